/*
 * Drives the home screen list: cached home data is shown first, then refreshed from the network,
 * and both results become one ordered list of rows. initViews builds the list and its header row,
 * subscribes to bus events, then starts loadInitialData. That call either draws cached data and
 * follows with a quiet syncAppData, or hands straight over to a blocking syncAppData when the
 * cache is empty. Each load zips five sources into a HomeData, which buildMenuGroups turns into
 * rows kept in menuGroups. Pull-to-refresh and returning from pause start quiet syncs, and bus
 * events redraw only the header row.
 */
package mo.org.ugamm.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.trello.rxlifecycle4.android.FragmentEvent
import app.event.BusEvent
import app.databinding.FragmentHomeBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.io.Serializable
import java.util.ArrayList
import cache.CacheResult
import app.base.BaseFragment
import app.adapter.HomeAdapter
import app.adapter.HomeListener
import app.net.BaseObserver
import mo.org.ugamm.app.R
import app.dialog.ProgressDialogHelper
import app.profile.refreshProfile
import app.intent.AppIntentBuilder
import app.log.AppLogger
import mo.org.ugamm.app.account.TokenManager
import mo.org.ugamm.app.activity.LoginActivity
import mo.org.ugamm.app.activity.MainActivity
import mo.org.ugamm.app.adapter.MenuGroup
import mo.org.ugamm.app.adapter.ViewType
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.data.AppDataManager
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.app.data.domain.Advertisement
import mo.org.ugamm.app.data.domain.MiniAppInfo
import mo.org.ugamm.app.data.domain.NewsContent
import mo.org.ugamm.app.data.domain.ProjectInfo
import mo.org.ugamm.app.manager.ScanQrCodeManager
import mo.org.ugamm.component.recyclerview.KtBaseAdapter
import mo.org.ugamm.component.rxbus.RxBus

/**
 * 首页
 */
class HomeFragment : BaseFragment(R.layout.fragment_home), HomeListener {
    /**
     * Set in createContentView and cleared in onDestroyView; getBinding depends on it being set
     * between those two calls.
     */
    private var binding: FragmentHomeBinding? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: HomeAdapter? = null
    /**
     * Rows currently on screen, in order. updateMenuGroups clears and refills this same list, and
     * row 0 is always the header.
     */
    private val menuGroups: MutableList<MenuGroup> = ArrayList()
    /**
     * Tracks whether onPause ran since the last onResume, so the first resume after creation does
     * not start a second sync while the initial load is running.
     */
    private var mIsPause = false

    override fun onPause() {
        super.onPause()
        mIsPause = true
        AppLogger.info(logTag, "onPause >>>>> mIsPause = $mIsPause")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.info(logTag, "onResume >>>>> mIsPause = $mIsPause")
        // Only a return from pause syncs, and it does so quietly, without a progress dialog.
        if (mIsPause) {
            syncAppData(true)
        }
        mIsPause = false
    }

    private fun subscribeEvents() {
        // Bound to DESTROY so the subscription ends with the fragment; the work is done in
        // doOnNext, and subscribe only starts the stream.
        RxBus.instance.observe(BusEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnNext { event ->
                when (event.code) {
                    // Login, profile and unread-count changes all show up in the header, which
                    // buildMenuGroups always puts at position 0, so only that row is redrawn.
                    EventCode.onAppLogin -> {
                        adapter?.notifyItemChanged(0)
                    }
                    EventCode.onUpdateUserProfile -> {
                        adapter?.notifyItemChanged(0)
                    }
                    EventCode.onUpdateUnReadMessage -> {
                        adapter?.notifyItemChanged(0)
                    }
                    else -> {
                    }
                }
            }.subscribe()
    }

    private fun initRecyclerView() {
        recyclerView = getBinding().recyclerView
        refreshLayout = getBinding().pullRefresh

        // A pull skips the progress dialog; syncAppData turns the spinner off again on success or
        // error.
        refreshLayout?.setOnRefreshListener { syncAppData(true) }

        // Seeds a header row so the header is visible before any data arrives.
        menuGroups.add(MenuGroup(ViewType.Header))
        val adapter = HomeAdapter(requireActivity(), this, menuGroups).also { this.adapter = it }
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.adapter = adapter

        adapter.setOnItemClickListener(object : KtBaseAdapter.OnItemClickListener {
            override fun onItemClick(holder: RecyclerView.ViewHolder, position: Int) {
                // Only news rows react here, opening the news detail page with the item's id; taps
                // on other row types, or on a news row without a news item, do nothing.
                this@HomeFragment.adapter?.getItem(position)?.let { item ->
                    if (item.getViewType() == ViewType.Item) {
                        item.getNews()?.let { news ->
                            AppIntentBuilder.openWebCode(
                                activity, WebCode.NEWS_DETAIL, mapOf(
                                    "id" to news.id
                                )
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Result of one load. A null field means that source gave no value, while an empty list means
     * it answered with nothing. isUpdated is set only by syncAppData, when mini apps, ads or the
     * random ad came back.
     */
    class HomeData : Serializable {
        var appList: MutableList<MiniAppInfo>? = null
        var adList: MutableList<Advertisement>? = null
        var randomAd: Advertisement? = null
        var newsList: MutableList<NewsContent>? = null
        var projectList: MutableList<ProjectInfo>? = null
        var isUpdated: Boolean = false

        /**
         * True only when all four lists are present and empty and there is no random ad; a null
         * list makes it false, so a HomeData with every field null is not empty.
         */
        fun isEmpty(): Boolean {
            return appList?.isEmpty() == true
                    && adList?.isEmpty() == true
                    && randomAd == null
                    && newsList?.isEmpty() == true
                    && projectList?.isEmpty() == true
        }
    }

    /**
     * The list is cast to non-null elements. The whole adapter is redrawn because rows can be
     * added, removed or reordered.
     */
    private fun updateMenuGroups(list: List<MenuGroup?>?) {
        menuGroups.clear()
        menuGroups.addAll(list as Collection<MenuGroup>)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Rows are built in a fixed order: header, mini apps, banner, one row per news item, random
     * ad, then project pairs. A provided mini-app or ad list is pushed into the adapter, and its
     * section is shown only if the list is non-empty. A null list keeps the section if the adapter
     * still holds earlier data. News, the random ad and projects appear only when present in data.
     */
    fun buildMenuGroups(data: HomeData) {
        val list: MutableList<MenuGroup> = mutableListOf()
        // Becomes true once any field of data was present; if none was, the screen keeps its
        // current rows.
        var needs = false
        list.add(MenuGroup(ViewType.Header))

        data.appList?.let {
            adapter?.setMiniApps(it)
            if (it.isNotEmpty()) {
                list.add(MenuGroup(ViewType.MiniApp))
            }
            needs = true
        }
        if (data.appList == null && adapter?.isMiniAppsEmpty() != true) {
            list.add(MenuGroup(ViewType.MiniApp))
        }

        data.adList?.let {
            adapter?.setAds(it)
            if (it.isNotEmpty()) {
                list.add(MenuGroup(ViewType.Banner))
            }
            needs = true
        }
        if (data.adList == null && adapter?.isAdsEmpty() != true) {
            list.add(MenuGroup(ViewType.Banner))
        }

        data.newsList?.let {
            // Each news item gets its own row, which carries its index within the news list.
            it.forEachIndexed { index, newsContent ->
                list.add(MenuGroup(ViewType.Item, index, news = newsContent))
            }
            needs = true
        }

        data.randomAd?.let {
            adapter?.setAd(it)
            list.add(MenuGroup(ViewType.AD))
            needs = true
        }

        // Projects are shown two per row; an odd count leaves the last row half empty.
        data.projectList?.let { projectList ->
            val projectCount = projectList.size
            // Odd count, for example 5: rows (0,1) and (2,3) are added, then at index 4 index+1
            // equals 5, so a row holding only the fifth project with a null second slot ends the
            // loop.
            if (projectCount % 2 != 0) {
                var index = 0
                while (index < projectCount) {
                    if ((index + 1) == projectCount) {
                        list.add(MenuGroup(index, first = projectList[index], null))
                        break
                    } else {
                        list.add(
                            MenuGroup(
                                index, first = projectList[index],
                                last = projectList[index + 1]
                            )
                        )
                        index += 2
                    }
                }
            } else {
                // Even count, for example 4: rows (0,1) and (2,3), and index+1 always stays in
                // range. An empty list adds no rows but still counts as present through needs.
                var index = 0
                while (index < projectCount) {
                    list.add(
                        MenuGroup(
                            index, first = projectList[index],
                            last = projectList[index + 1]
                        )
                    )
                    index += 2
                }
            }
            needs = true
        }

        if (needs) {
            updateMenuGroups(list)
        }
    }

    /**
     * The !! throws a NullPointerException if this is called before createContentView or after
     * onDestroyView.
     */
    fun getBinding(): FragmentHomeBinding {
        return binding!!
    }

    /**
     * Shows the progress dialog, reads the cached sources plus a random-ad fetch, and drops
     * unpublished ads and news before anything is drawn.
     */
    fun loadInitialData() {
        ProgressDialogHelper.show(requireActivity())
        val miniAppSource = AppDataManager.instance.readMiniApp(requireActivity())
        val adSource = AppDataManager.instance.readAd(requireActivity())
        val randomAdSource = AppDataManager.instance.fetchRandomAd()
        val newsSource = AppDataManager.instance.readNews(requireActivity())
        val projectSource = AppDataManager.instance.readProject(requireActivity())
        // zip calls this with one item from each source, paired in order; a source without a value
        // leaves its field null.
        val zipper = { appList: CacheResult<List<MiniAppInfo>>,
                       adList: CacheResult<List<Advertisement>>,
                       randomAd: CacheResult<Advertisement>,
                       newsList: CacheResult<List<NewsContent>>,
                       projectList: CacheResult<List<ProjectInfo>> ->
            val data = HomeData()
            if (appList.hasValue()) {
                data.appList = appList.value.toMutableList()
            }

            if (adList.hasValue()) {
                data.adList = ArrayList<Advertisement>().let { result ->
                    adList.value.forEach {
                        if (it.published) {
                            result.add(it)
                        }
                    }
                    result.toMutableList()
                }
            }
            if (randomAd.hasValue()) {
                data.randomAd = randomAd.value
            }

            if (newsList.hasValue()) {
                data.newsList = newsList.value.let { result ->
                    ArrayList<NewsContent>().let { list ->
                        result.forEach {
                            if (it.published) {
                                list.add(it)
                            }
                        }
                        list
                    }.toMutableList()
                }
            }

            if (projectList.hasValue()) {
                data.projectList = projectList.value.toMutableList()
            }

            data
        }
        // The zip waits until all five sources have emitted, and an error from any one of them
        // ends the whole stream.
        Observable.zip(
            miniAppSource,
            adSource,
            randomAdSource,
            newsSource,
            projectSource,
            zipper
        )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : BaseObserver<HomeData>() {
                // On failure the dialog is closed and no network sync follows.
                override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                    AppLogger.error(logTag, "readAppData error >> ", e)
                    ProgressDialogHelper.dismiss()
                }

                override fun onSuccess(data: HomeData) {
                    // An empty cache hands over to a blocking syncAppData, which closes a progress
                    // dialog when it finishes. Otherwise the cached rows are drawn at once and
                    // then refreshed quietly.
                    if (data.isEmpty()) {
                        syncAppData()
                    } else {
                        ProgressDialogHelper.dismiss()
                        buildMenuGroups(data)
                        syncAppData(true)
                    }
                }
            })
    }

    /**
     * Refreshes the profile and the unread count, then quietly reloads the home data.
     */
    fun clearSessionAndSync() {
        TokenManager.instance.refreshProfile()
        AppWebManager.instance.fetchUnreadCount()
        syncAppData(true)
    }

    /**
     * isRefresh true means a quiet reload, used by pull-to-refresh, resume and the cached start,
     * with no progress dialog. False shows the dialog, and both callbacks then close it.
     */
    fun syncAppData(isRefresh: Boolean = false) {
        AppLogger.info(logTag, "syncAppData >>>>> isRefresh = $isRefresh")

        if (!isRefresh) {
            ProgressDialogHelper.show(requireActivity())
        }

        // True when the adapter is missing or holds no mini apps or no ads; each value is passed
        // on to the matching sync call.
        val needsMiniApps = adapter?.isMiniAppsEmpty() ?: true
        val needsAds = adapter?.isAdsEmpty() ?: true
        val miniAppSource = AppDataManager.instance
            .syncMiniApps(requireActivity(), needsMiniApps)
        val adSource = AppDataManager.instance
            .syncAds(requireActivity(), needsAds)
        val randomAdSource = AppDataManager.instance.fetchRandomAd()
        val newsSource = AppDataManager.instance
            .syncNews(requireActivity())
        val projectSource = AppDataManager.instance.syncProjects(requireActivity())
        val zipper = { appList: CacheResult<List<MiniAppInfo>>,
                       adList: CacheResult<List<Advertisement>>,
                       randomAd: CacheResult<Advertisement>,
                       newsList: CacheResult<List<NewsContent>>,
                       projectList: CacheResult<List<ProjectInfo>> ->
            val data = HomeData()
            if (appList.hasValue()) {
                data.appList = appList.value.toMutableList()
                // isUpdated records that mini apps, ads or the random ad came back; news and
                // projects below check it.
                data.isUpdated = true
            }
            if (adList.hasValue()) {
                data.adList = ArrayList<Advertisement>().let { result ->
                    adList.value.forEach {
                        if (it.published) {
                            result.add(it)
                        }
                    }
                    result.toMutableList()
                }
                data.isUpdated = true
            }
            if (randomAd.hasValue()) {
                data.randomAd = randomAd.value
                data.isUpdated = true
            }
            // News and projects are also taken over whenever anything above changed.
            if (newsList.hasValue() || data.isUpdated) {
                data.newsList = newsList.value.let { result ->
                    ArrayList<NewsContent>().let { list ->
                        result.forEach {
                            if (it.published) {
                                list.add(it)
                            }
                        }
                        list
                    }.toMutableList()
                }
            }
            if (projectList.hasValue() || data.isUpdated) {
                data.projectList = projectList.value.toMutableList()
            }
            data
        }
        Observable.zip(
            miniAppSource,
            adSource,
            randomAdSource,
            newsSource,
            projectSource,
            zipper
        )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : BaseObserver<HomeData>() {
                override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                    AppLogger.error(logTag, "syncAppData error >> ", e)
                    // Mirrors the check at the top: the dialog is closed only when this call
                    // opened it.
                    if (!isRefresh) {
                        ProgressDialogHelper.dismiss()
                    }
                    // The pull-to-refresh spinner is turned off whether or not a pull started this
                    // sync.
                    refreshLayout?.isRefreshing = false
                    showToast(e?.message)
                }

                override fun onSuccess(data: HomeData) {
                    AppLogger.info(logTag, "syncAppData onResponse")
                    if (!isRefresh) {
                        ProgressDialogHelper.dismiss()
                    }
                    refreshLayout?.isRefreshing = false
                    buildMenuGroups(data)
                }
            })

        // Runs on every call, apart from the zip and whatever its outcome.
        AppWebManager.instance.fetchUnreadCount()
    }

    override fun onQrCodeClick() {
        AppIntentBuilder.openWebCode(activity, WebCode.MY_QRCODE)
    }

    override fun onRegisterClick() {
        AppIntentBuilder.openWebCode(activity, WebCode.USER_REG)
    }

    override fun onScanClick() {
        ScanQrCodeManager.instance.startScan(requireActivity())
    }

    override fun onPointClick() {
        AppIntentBuilder.openWebCode(activity, WebCode.USER_POINT_LEVEL_LIST)
    }

    /**
     * Acts only when the host activity is MainActivity; otherwise the tap is ignored.
     */
    override fun onMiniAppClick(miniAppInfo: MiniAppInfo?) {
        (activity as? MainActivity)?.let { AppIntentBuilder.openMiniApp(it, miniAppInfo) }
    }

    override fun onLoginClick() {
        LoginActivity.startForResult(activity, 1000)
    }

    override fun onNewsClick() {
        AppIntentBuilder.openWebCode(activity, WebCode.PUSH_LIST)
    }

    /**
     * Like onMiniAppClick, this does nothing unless the host activity is MainActivity.
     */
    override fun onAdClick(ad: Advertisement?) {
        (activity as? MainActivity)?.let { AppIntentBuilder.openAdvertisement(it, ad) }
    }

    override fun onAvatarClick() {
        AppIntentBuilder.openWebCode(activity, WebCode.USER_INFO)
    }

    override fun onProjectClick(info: ProjectInfo) {
        info?.let { project ->
            AppIntentBuilder.openWebCode(
                requireActivity(), WebCode.PUBLIC_PROJECT_DETAIL, mapOf(
                    "id" to project.id
                )
            )
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching to container, since the returned root is attached by the
        // fragment machinery.
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    /**
     * Order matters: the header row and adapter must exist before loadInitialData, because
     * buildMenuGroups and syncAppData read the adapter.
     */
    override fun initViews() {
        initRecyclerView()
        subscribeEvents()
        loadInitialData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view is not held; getBinding throws after this
        // point.
        binding = null
    }
}
