/*
 * Shows a horizontal row of project-type tags above a list of sessions for the selected tag, built
 * lazily the first time the page becomes visible. The construction argument chooses the mode:
 * check-in mode loads a paged list, where a placeholder row fetches the next page, while the other
 * mode loads one unpaged waiting list. Tag selection, pull-to-refresh, the empty view and closing
 * the QR dialog all go through loadSessions, which uses the shared typeId and typePage. Both list
 * results pass through replaceSessions or appendSessions, which rebuild the shared sessions list
 * the adapter reads. A bus event reloads the tags from the data manager in place.
 */
package app.clockin

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.bumptech.glide.Glide
import com.trello.rxlifecycle4.android.FragmentEvent

import app.util.Pairs
import app.databinding.FragmentClockinPagerBinding
import app.base.LazyLoadFragment
import app.net.BaseObserver
import app.res.DimenRes
import app.res.IdRes
import app.res.LayoutRes
import app.intent.AppIntentBuilder
import app.adapter.ProjectSessionAdapter
import app.adapter.ProjectTagAdapter
import app.adapter.OnTagSelectedListener
import app.log.AppLogger
import app.dialog.ProgressDialogHelper
import app.ui.decor.SpacingItemDecoration

import app.event.BusEvent
import app.qrcode.QrCodeEncoder

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.api.response.PageResponse
import mo.org.ugamm.app.common.event.EventCode
import mo.org.ugamm.app.data.ApplicantDataManager
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.app.data.domain.ProjectSession
import mo.org.ugamm.app.data.domain.ProjectType
import mo.org.ugamm.component.recyclerview.KtBaseAdapter
import mo.org.ugamm.component.rxbus.RxBus

/**
 * The layout resource is passed to the base class, but the view actually returned comes from
 * createContentView through view binding.
 */
class ClockInPagerFragment : LazyLoadFragment(LayoutRes.fragment_clockin_pager) {
    /**
     * Set in createContentView and cleared in onDestroyView, so the binding getter throws outside
     * that window.
     */
    private var mBinding: FragmentClockinPagerBinding? = null

    private var typeRecycler: RecyclerView? = null
    /**
     * Last page number loaded in check-in mode; the next page requested is always typePage + 1.
     */
    private var typePage = 0
    private var typeAdapter: ProjectTagAdapter? = null
    /**
     * The same list instance is handed to the tag adapter, so it is only cleared and refilled,
     * never replaced.
     */
    private var types = ArrayList<ProjectType>()

    private var sessionRecycler: RecyclerView? = null
    private var sessionAdapter: ProjectSessionAdapter? = null
    /**
     * Shared with the session adapter by reference, so every change must be followed by
     * notifyDataSetChanged.
     */
    private var sessions = ArrayList<ProjectSession>()
    private var refreshLayout: SwipeRefreshLayout? = null

    private var checkInOnly: Boolean = false
    /**
     * Empty until a tag is selected; while blank, loadSessions shows the empty view instead of
     * fetching.
     */
    private var typeId: String = ""

    companion object {
        /**
         * The key written here is the one initViews reads; a missing argument means waiting-list
         * mode.
         */
        fun createArguments(isCheckIn: Boolean): Bundle {
            val args = Bundle()
            args.putBoolean("EXTRA_PROJECT_IS_CHECKIN", isCheckIn)
            return args
        }

    }

    /**
     * Retries the session load and, if no tags were ever loaded, asks the data manager to sync
     * them.
     */
    override fun onEmptyClick() {
        loadSessions()
        if (types.isEmpty()) {
            ApplicantDataManager.instance.syncProjectTypes(requireActivity())
        }
    }

    /**
     * Views are set up before subscribing, so any tag update posted before the first visibility is
     * not observed here.
     */
    override fun onFirstVisible() {
        initViews()
        subscribeEvents()
    }

    /**
     * Listens on the main thread until DESTROY and reacts only to onUpdateProjectType; all other
     * codes are ignored.
     */
    private fun subscribeEvents() {
        RxBus.instance.observe(BusEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnNext {
                when (it.code) {
                    EventCode.onUpdateProjectType -> {
                        notifyTypeChanged()
                    }
                    else -> {}
                }
            }
            .subscribe()
    }

    private val binding: FragmentClockinPagerBinding
        get() = mBinding!!

    /**
     * Reads the cached project types from the data manager for the current activity.
     */
    private fun loadTypes(): List<ProjectType> {
        return ApplicantDataManager.instance.getProjectTypes(requireActivity())
    }

    /**
     * Must run after checkInOnly is read, because the adapter receives the mode when it is
     * constructed.
     */
    private fun setupSessionList() {
        sessionAdapter = ProjectSessionAdapter(requireActivity(), checkInOnly, sessions)

        val mSpace = resources.getDimensionPixelSize(DimenRes.dp_15)
        sessionRecycler?.layoutManager = LinearLayoutManager(context)
        sessionRecycler?.addItemDecoration(SpacingItemDecoration(mSpace))
        sessionRecycler?.adapter = sessionAdapter
        sessionAdapter?.listener = object : ProjectSessionAdapter.SessionListener {
            override fun onCheckIn(session: ProjectSession) {
                showQrCodeDialog(session) // 显示二维码
            }

            override fun onFooterClick() {
                loadMoreAttendances(typePage + 1) // 加载更多
            }
        }
        // A placeholder row loads the next page instead of opening details; any other row opens
        // its detail page.
        sessionAdapter?.setOnItemClickListener(object : KtBaseAdapter.OnItemClickListener {
            override fun onItemClick(holder: RecyclerView.ViewHolder, position: Int) {
                val session: ProjectSession? = sessionAdapter?.getItem(position)
                if (session != null && session.isPlaceholder) {
                    loadMoreAttendances(typePage + 1) // 加载更多
                } else {
                    openSessionDetail(sessionAdapter?.getItem(position)) // 转到详情
                }
            }
        })
    }

    /**
     * Filling types before creating the adapter lets the adapter report its default selectedTag,
     * which becomes the initial typeId.
     */
    private fun setupTypeList() {
        types.addAll(loadTypes())

        // 设置标签列表
        typeAdapter = ProjectTagAdapter(requireActivity(), types)
        typeAdapter?.listener = object : OnTagSelectedListener {
            // Blank tag ids are ignored, so the current list stays as it is; otherwise the list is
            // cleared at once so rows from the old tag are not shown while the new ones load.
            override fun onTagSelected(tagId: String?) {
                // 更新选中的标签ID, 并清空session列表
                if (!tagId.isNullOrBlank()) {
                    typeId = tagId
                    typePage = 0
                    replaceSessions(ArrayList())
                    loadSessions() // 更新选中标签的列表
                }
            }
        }
        // 使用分类列表中的默认Tag id
        typeId = typeAdapter?.selectedTag ?: ""
        typePage = 0

        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        typeRecycler?.layoutManager = manager
        typeRecycler?.adapter = typeAdapter
        typeRecycler?.visibility = View.VISIBLE
    }

    /**
     * 加载当前选中分类下的场次列表
     * <p>
     * 选中的Tag id为空时显示空页面
     */
    private fun loadSessions(isRefresh: Boolean = false) {
        // A refresh started by the swipe gesture or the QR dialog skips the full loading view,
        // since the swipe indicator is shown instead.
        if (typeId.isNotBlank()) {
            if (!isRefresh) {
                hideEmpty()
                showLoading()
            }
            // Check-in mode always restarts from page 0, e.g. after reaching page 2, a refresh
            // drops typePage back to 0 and later "load more" asks for page 1 again.
            if (checkInOnly) {
                typePage = 0
                syncCheckInAttendances(isRefresh) // 加载CheckIn列表
            } else {
                syncWaitAttendances(isRefresh) // 加载WaitCheckIn列表
            }
        } else {
            showEmptyDefault()
        }
    }

    /**
     * Always uses the paged check-in endpoint and shows a blocking progress dialog that both
     * outcomes dismiss.
     */
    private fun loadMoreAttendances(pageNo: Int) {
        ProgressDialogHelper.show(requireActivity())
        ApplicantDataManager.instance.fetchAttendances(requireActivity(), pageNo, typeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : BaseObserver<PageResponse<ProjectSession>>() {
                override fun onSuccess(data: PageResponse<ProjectSession>) {
                    val resList: List<ProjectSession> =
                        data.getContent() ?: ArrayList()
                    // 显示数据
                    typePage = data.getPage() // 更新页码
                    appendSessions(resList, data.isLast())
                    ProgressDialogHelper.dismiss()
                    AppLogger.info(logTag, "loadMoreAttendances count >> " + resList.size)
                }

                override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                    AppLogger.error(logTag, "loadMoreAttendances error >> ", e)
                    showToast(e?.message)
                    ProgressDialogHelper.dismiss()
                }
            })
    }

    /**
     * The default isLastPage of true matches the unpaged waiting list, so no placeholder is added
     * and check-in stays enabled.
     */
    private fun replaceSessions(
        list: List<ProjectSession>,
        isLastPage: Boolean = true
    ) {
        // 显示数据
        sessions.clear()
        sessions.addAll(list)
        // A placeholder session with id "-100" becomes the last row, standing for the "load more"
        // footer.
        if (!isLastPage) { // 不是最后一页时添加加载更多的占位项
            val fakeSession = ProjectSession()
            fakeSession.id = "-100"
            sessions.add(fakeSession)
        }
        // Check-in is enabled only once the last page is shown, and disabled while more pages
        // remain.
        sessionAdapter?.checkinEnabled = isLastPage
        sessionAdapter?.notifyDataSetChanged()
        // 判断是否需要显示列表/或非数据视图
        if (sessionAdapter != null && sessionAdapter!!.itemCount > 0) {
            hideEmpty()
        } else {
            showEmptyDefault()
        }
    }

    /**
     * 更新数据
     *
     * @param list 新数据
     */
    private fun appendSessions(list: List<ProjectSession>, isLastPage: Boolean) {
        // 显示数据
        val oldSession =
            sessions.filter { it.isPlaceholder }.singleOrNull()
        oldSession?.apply {
            sessions.remove(this)
        }
        // New rows are added after the existing ones, e.g. 20 rows plus a page of 20 gives 40,
        // plus a new placeholder if more pages remain.
        sessions.addAll(list)
        if (!isLastPage) { // 不是最后一个分页
            // 显示加载更多
            val fakeSession = ProjectSession()
            fakeSession.id = "-100"
            sessions.add(fakeSession)
        }
        sessionAdapter?.checkinEnabled = isLastPage
        sessionAdapter?.notifyDataSetChanged()
        // 判断是否需要显示列表/或非数据视图
        if (sessionAdapter != null && sessionAdapter!!.itemCount > 0) {
            hideEmpty()
        } else {
            showEmptyDefault()
        }
    }

    /**
     * 更新Tag列表
     */
    private fun notifyTypeChanged() {
        AppLogger.info(logTag, " notifyTypeChanged >>> ")
        if (typeAdapter != null) {
            types.clear()
            types.addAll(loadTypes())
            typeAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 显示二维码弹窗
     */
    private fun showQrCodeDialog(session: ProjectSession?) {
        // Sessions that produce a null or blank JSON payload show no dialog.
        val data = session?.toSessionJson()
        if (data.isNullOrBlank()) return

        val dlg = MaterialDialog(requireActivity(), BottomSheet(LayoutMode.WRAP_CONTENT))
        dlg.customView(
            LayoutRes.project_qrcode,
            scrollable = false,
            noVerticalPadding = true,
            dialogWrapContent = false
        )
        // 禁止外部取消
        dlg.cancelable(false)
        dlg.cancelOnTouchOutside(false)
        // Ties the dialog to this fragment's lifecycle so it is dismissed with the fragment.
        dlg.lifecycleOwner(this)
        dlg.show()
        // The custom view exists only after show(), so the image and close views are looked up
        // afterwards.
        dlg.getCustomView().apply {
            val iCode =
                findViewById<AppCompatImageView>(IdRes.iv_code)
            val iClose =
                findViewById<AppCompatImageView>(IdRes.iv_close)
            iClose?.setOnClickListener { view -> // 关闭弹窗
                onQrCloseClicked(dlg, view) // 刷新列表
            }

            // Encoding runs on a new thread and the bitmap is shown on the main thread; the chain
            // is dropped on DESTROY.
            Observable.just<String>(data)
                .map { content -> encodeQrBitmap(content) }
                .compose(bindUntilEvent<Bitmap>(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bitmap -> showQrBitmap(iCode, bitmap) }
        }
    }

    /**
     * Uses the refresh path so the swipe indicator state is used instead of the full loading view.
     */
    private fun onQrCloseClicked(dlg: MaterialDialog, view: View) {
        dlg.dismiss()
        loadSessions(true)
    }

    /**
     * The bitmap size in pixels is the dp_180 dimension converted for the current screen density.
     */
    private fun encodeQrBitmap(content: String): Bitmap {
        return QrCodeEncoder.encode(
            content, resources.getDimension(DimenRes.dp_180).toInt()
        )
    }

    /**
     * A null image view is skipped, so a layout without iv_code shows no code.
     */
    private fun showQrBitmap(imageView: AppCompatImageView?, bitmap: Bitmap) {
        imageView?.apply {
            Glide.with(this@ClockInPagerFragment)
                .load(bitmap)
                .into(this)
        }
    }

    /**
     * Releases the binding so the destroyed view hierarchy is not kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mBinding = null
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentClockinPagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Handles the unpaged waiting-list result; it holds the fragment directly, and the DESTROY
     * binding in syncWaitAttendances ends the subscription.
     */
    private class SyncWaitCallback(
        private val isRefresh: Boolean,
        private val fragment: ClockInPagerFragment
    ) : BaseObserver<List<ProjectSession>>() {
        override fun onSuccess(data: List<ProjectSession>) {
            // Hides the loading view only when loadSessions showed it, and always stops the swipe
            // indicator.
            if (!isRefresh) fragment.hideLoading()
            // 刷新状态
            fragment.refreshLayout?.isRefreshing = false
            // Replaces the whole list with the default last-page flag, so waiting rows never get a
            // placeholder.
            fragment.replaceSessions(data)
            AppLogger.info(
                fragment.logTag,
                "syncWaitAttendances count >> " + data.size
            )
        }

        /**
         * On failure the current rows stay as they are, and the user sees the error message as a
         * toast.
         */
        override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
            AppLogger.error(
                fragment.logTag,
                "syncWaitAttendances error >> ", e
            )
            fragment.showToast(e?.message)
            if (!isRefresh) fragment.hideLoading() // 隐藏加载状态
            // 刷新状态
            fragment.refreshLayout?.isRefreshing = false
        }
    }

    /**
     * Handles the first page in check-in mode; typePage is not updated here, so it stays at the 0
     * set in loadSessions.
     */
    private class SyncCheckInCallback(
        private val isRefresh: Boolean,
        private val fragment: ClockInPagerFragment
    ) : BaseObserver<PageResponse<ProjectSession>>() {
        override fun onSuccess(data: PageResponse<ProjectSession>) {
            if (!isRefresh) fragment.hideLoading()
            // 刷新状态
            fragment.refreshLayout?.isRefreshing = false
            // A null page content is treated as an empty list, which leads to the empty view.
            val resList: List<ProjectSession> =
                data.getContent() ?: ArrayList()
            // 显示数据
            fragment.replaceSessions(
                resList,
                data.isLast()
            )
            AppLogger.info(
                fragment.logTag,
                "syncCheckInAttendances count >> " + resList.size
            )
        }

        /**
         * Same error handling as SyncWaitCallback: a toast, and the loading and swipe states are
         * cleared.
         */
        override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
            AppLogger.error(
                fragment.logTag,
                "syncCheckInAttendances error >> ", e
            )
            fragment.showToast(e?.message)
            if (!isRefresh) fragment.hideLoading() // 隐藏加载状态
            // 刷新状态
            fragment.refreshLayout?.isRefreshing = false
        }
    }

    /**
     * Requests page typePage, which loadSessions has just reset to 0, for the selected tag.
     */
    private fun syncCheckInAttendances(isRefresh: Boolean) {
        ApplicantDataManager.instance.fetchAttendances(requireActivity(), typePage, typeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(SyncCheckInCallback(isRefresh, this))
    }

    /**
     * The waiting list takes no page number; the whole list comes back at once.
     */
    private fun syncWaitAttendances(isRefresh: Boolean) {
        ApplicantDataManager.instance.fetchWaitAttendances(requireActivity(), typeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(SyncWaitCallback(isRefresh, this))
    }

    /**
     * A null session passes null ids into the map given to the web page.
     */
    private fun openSessionDetail(session: ProjectSession?) {
        AppIntentBuilder.openWebCode(
            requireActivity(),
            WebCode.SESSION_APPLICANT_DETAIL, mapOf(
                Pairs.create("id", session?.projectId),
                Pairs.create("sessionId", session?.id)
            )
        )
    }

    /**
     * Order matters: the mode must be known before the adapters are built, the recycler views must
     * be assigned before they are set up, and typeId must come from setupTypeList before the first
     * loadSessions.
     */
    override fun initViews() {
        checkInOnly = arguments?.getBoolean("EXTRA_PROJECT_IS_CHECKIN", false) ?: false
        typeRecycler = binding.tagRecyclerView
        sessionRecycler = binding.recyclerView
        refreshLayout = binding.pullRefresh
        refreshLayout?.setOnRefreshListener {
            loadSessions(true)
        }
        setupTypeList()
        setupSessionList()

        loadSessions()
    }
}
