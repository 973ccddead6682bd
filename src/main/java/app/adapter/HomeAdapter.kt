/*
 * Builds the home screen list, where each MenuGroup's view type picks a layout in
 * onCreateViewHolder and a render method in bindItem. The render methods cover a header whose
 * controls depend on login state, a mini-app grid, an ad slideshow, a single ad image, project
 * pairs and news rows. Ads and mini-apps are held in lists owned by this adapter and replaced
 * through setAds and setMiniApps. The mini-app grid adapter and the banner pager are each built on
 * the first bind that finds data, and later binds only refresh them. Taps go to the optional
 * HomeListener, and startAutoPlay and stopAutoPlay act only once a banner has been bound.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.BannerPagerAdapter
import app.ui.grid.GridSpacingDecoration
import app.glide.NonBlankRequestListener
import app.image.ImageUrls
import app.log.AppLogger
import app.res.DimenRes
import app.res.DrawableRes
import app.res.IdRes
import app.res.IntegerRes
import app.res.LayoutRes
import app.res.StringRes
import com.bumptech.glide.Glide
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.adapter.MenuGroup
import mo.org.ugamm.app.adapter.ViewType
import mo.org.ugamm.app.data.AppWebManager
import mo.org.ugamm.app.data.domain.Advertisement
import mo.org.ugamm.app.data.domain.MiniAppInfo
import mo.org.ugamm.component.recyclerview.KtBaseAdapter
import mo.org.ugamm.core.widget.slide.SlideShowView
import util.ScreenUtils

/**
 * The list passed as list seeds the mini-app data at construction. Later changes go through
 * setMiniApps. The listener may be null, in which case every tap is ignored.
 */
class HomeAdapter(
    private val activity: FragmentActivity,
    private val listener: HomeListener?,
    datas: MutableList<MenuGroup>,
    list: List<MiniAppInfo>? = null,
) : KtBaseAdapter<MenuGroup>(LayoutRes.home_news_item, datas) {

    /**
     * Holds the nested grid adapter once renderMiniApps has built it. While it is non-null, binds
     * refresh the grid instead of rebuilding it.
     */
    private var miniAppAdapter: MiniAppAdapter? = null
    /**
     * Holds the slideshow pager once renderBanner has built it. While it is null, the next banner
     * bind does the full setup.
     */
    private var bannerAdapter: BannerPagerAdapter<Advertisement>? = null
    /**
     * Holds the slideshow view found in the banner row. startAutoPlay, stopAutoPlay and
     * configureBanner act on it, so they do nothing until the banner row has been bound with ads.
     */
    private var banner: SlideShowView? = null
    /**
     * Holds the single advertisement shown by the AD row. It is set through setAd and is separate
     * from the slideshow's ads list.
     */
    private var ad: Advertisement? = null
    private val miniApps: MutableList<MiniAppInfo> = ArrayList()

    /**
     * Holds the slideshow's ads. This same list object is given to the pager, and setAds replaces
     * its contents in place.
     */
    private val ads: MutableList<Advertisement> = ArrayList()

    /**
     * Copies any initial mini-apps so that later changes to the caller's list do not touch this
     * one.
     */
    init {
        list?.let { miniApps.addAll(it) }
    }

    /**
     * Wires the nested grid on first use. Every later bind calls notifyDataSetChanged so that data
     * set through setMiniApps is shown.
     */
    private fun renderMiniApps(holder: KtViewHolder) {
        val adapter = miniAppAdapter
        if (adapter == null) {
            // With no mini-apps, setup is put off, so a later bind after setMiniApps still builds
            // the grid.
            if (miniApps.isEmpty()) return
            //miniApp
            val spanCount = activity.resources.getInteger(IntegerRes.main_spanCount)
            val layoutManager = GridLayoutManager(activity, spanCount)

            val recyclerView = holder.findViewById<RecyclerView>(IdRes.app_recyclerview)

            recyclerView.layoutManager = layoutManager
            val newAdapter = MiniAppAdapter(activity, miniApps)

            miniAppAdapter = newAdapter

            // The click handler looks the item up from miniAppAdapter at tap time, so the position
            // is resolved against the current data.
            newAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(holder: RecyclerView.ViewHolder, position: Int) {
                    val item = miniAppAdapter?.getItem(position)
                    listener?.onMiniAppClick(item)
                }
            })

            recyclerView.adapter = newAdapter

            val spacingInPixels =
                activity.resources.getDimensionPixelOffset(DimenRes.dp_8)
            // The decoration is added only in this first-time branch, so spacing is not stacked on
            // later binds.
            recyclerView.addItemDecoration(GridSpacingDecoration(spanCount, spacingInPixels, false))
        } else {
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * On the first bind with ads, this sizes the view, builds the pager and starts playback. Later
     * binds either collapse the row when ads are empty, or restore its height and reconfigure it.
     */
    private fun renderBanner(holder: KtViewHolder) {
        //banner
        val slide = bannerAdapter
        if (slide == null) {
            // With no ads and no pager, nothing is set up, so a later bind with ads still runs the
            // full setup.
            if (ads.isEmpty()) return
            // The banner height is the screen width times a fixed ratio. For example, a
            // 1080-pixel-wide screen gives 414.64, which toInt truncates to 414 pixels.
            val dimensionRatio = ScreenUtils.getScreenWidth(activity) * 0.38392857142857145

            banner = holder.findViewById<SlideShowView>(IdRes.banner)
            val layoutParams = banner?.layoutParams
            layoutParams?.height = dimensionRatio.toInt()
            banner?.layoutParams = layoutParams

            // Binds each page's image and click. A missing ad id or modified time is replaced by
            // "NULL" or an empty string before the URL is built.
            val bannerPagerAdapter = object : BannerPagerAdapter<Advertisement>(
                activity,
                LayoutRes.home_banner_item,
                ads
            ) {
                override fun bindItem(item: View?, position: Int, data: Advertisement?) {
                    val image = item?.findViewById<ImageView>(IdRes.image)
                    image?.let {
                        val id = data?.id ?: "NULL"
                        val modifiedTime = data?.modifiedTime ?: ""
                        val url = ImageUrls.getAdUrl(id, modifiedTime)
                        Glide.with(activity).load(url)
                            .placeholder(DrawableRes.ic_defaut_cover)
                            .error(DrawableRes.ic_defaut_cover)
                            .addListener(NonBlankRequestListener(url))
                            .into(it)
                    }
                    // The click sends this page's advertisement, which may be null, to the
                    // listener.
                    item?.setOnClickListener {
                        listener?.onAdClick(data)
                    }
                }
            }

            // The chained calls use ?., so if the banner view is missing, the pager is still
            // stored but nothing is configured.
            bannerAdapter = bannerPagerAdapter
            banner
                ?.setSlideAdapter(bannerPagerAdapter)
                ?.setIndicatorMargin(activity.resources.getDimensionPixelOffset(DimenRes.dp_16))
                ?.setIndicatorSpacing(activity.resources.getDimensionPixelOffset(DimenRes.dp_8))
                ?.setIndicatorStyle(
                    intArrayOf(
                        DrawableRes.shape_circle_normal,
                        DrawableRes.shape_circle_selected
                    ), activity.resources.getDimensionPixelOffset(DimenRes.dp_10)
                )

            configureBanner(ads)

        } else {
            // When the ads become empty after setup, playback stops, the view is reset and its
            // height is set to 0, which hides the row without removing it from the list.
            if (ads.isEmpty()) {
                stopAutoPlay()
                banner?.reset()
                val layoutParams = banner?.layoutParams
                layoutParams?.height = 0
                banner?.layoutParams = layoutParams
                return
            }

            // 恢复banner的高度
            var layoutParams = banner?.layoutParams
            // The height is restored only when an earlier empty state collapsed it to 0, using the
            // same ratio as the first setup.
            if (layoutParams != null && layoutParams.height == 0) {
                val dimensionRatio = ScreenUtils.getScreenWidth(activity) * 0.38392857142857145
                layoutParams.height = dimensionRatio.toInt()
                banner?.layoutParams = layoutParams
            }

            // reset runs before configureBanner, so the loop and paging flags and autoplay are
            // applied afresh for the current ads count.
            banner?.reset()
            // 重新配置banner
            configureBanner(ads)
        }
    }

    /**
     * Sets the status bar spacer's height, then shows either the signed-in controls or the login
     * and register buttons. In each case the controls that are hidden have their click listeners
     * cleared.
     */
    private fun renderHeader(holder: KtViewHolder) {
        //header
        val status = holder.findViewById<View>(IdRes.statusBar)
        val params = status?.layoutParams
        params?.height = ScreenUtils.getStatusBarHeight(activity)
        // requestLayout is needed because the height was changed on the existing layout params
        // object without assigning it back to the view.
        status?.requestLayout()


        //登录之后的
        AppLogger.info("", "renderHeader >>>>>")
        if (UserManager.instance.isLoggedIn()) {
            holder.findViewById<View>(IdRes.tv_login)?.apply {
                visibility = View.GONE
                // Clearing the listener keeps a hidden, recycled view from still firing the login
                // callback.
                setOnClickListener(null)
            }
            holder.findViewById<View>(IdRes.tv_register)?.apply {
                visibility = View.GONE
                setOnClickListener(null)
            }

            //设置profile
            val profile = UserManager.instance.profile
            // If logged in but the profile is null, none of the profile views below are updated.
            profile?.let {
                holder.setText(IdRes.tv_nameCn, it.displayName)
                holder.setText(
                    IdRes.tv_point,
                    activity.getString(StringRes.account_mypoint) + it.getPointText()
                )

                holder.findViewById<View>(IdRes.tv_point)?.apply {
                    setOnClickListener {
                        listener?.onPointClick()
                    }
                }
                holder.findViewById<View>(IdRes.iv_scan)?.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        listener?.onScanClick()
                    }
                }
                holder.findViewById<View>(IdRes.iv_qrcode)?.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        listener?.onQrCodeClick()
                    }
                }

                //tv_tag
                val iv_news = holder.findViewById<AppCompatImageView>(IdRes.iv_news)
                val tv_tag = holder.findViewById<AppCompatTextView>(IdRes.tv_tag)
                // Shows the badge only for a positive unread count, so zero or less hides it.
                val unreadCount = AppWebManager.instance.unreadCount
                if (unreadCount > 0) {
                    tv_tag?.visibility = View.VISIBLE
                    tv_tag?.text = AppWebManager.instance.unreadCount.toString()
                } else {
                    tv_tag?.visibility = View.GONE
                }
                iv_news?.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        listener?.onNewsClick()
                    }
                }

                //avatar
                holder.findViewById<ImageView>(IdRes.iv_avatar)?.apply {
                    // The avatar is always the fixed drawable here and is not loaded from the
                    // profile.
                    setImageResource(DrawableRes.ic_avatar)
                    setOnClickListener {
                        listener?.onAvatarClick()
                    }
                }
            }
        } else {
            //登录
            holder.findViewById<View>(IdRes.iv_scan)?.apply {
                visibility = View.GONE
                setOnClickListener(null)
            }
            holder.findViewById<View>(IdRes.iv_qrcode)?.apply {
                visibility = View.GONE
                setOnClickListener(null)
            }
            holder.findViewById<View>(IdRes.iv_news)?.apply {
                visibility = View.GONE
                setOnClickListener(null)
            }

            // Login and register are made visible again because the signed-in branch sets them to
            // GONE on this same header view.
            holder.findViewById<View>(IdRes.tv_login)?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    listener?.onLoginClick()
                }
            }
            holder.findViewById<View>(IdRes.tv_register)?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    listener?.onRegisterClick()
                }
            }
        }
    }

    /**
     * Shows the section title only on the group whose order is 0, then fills in the title, date
     * and cover image when the group has news. When the news is null, the views keep whatever they
     * held before.
     */
    private fun renderNews(holder: KtViewHolder, position: Int, data: MenuGroup) {
        holder.findViewById<View>(IdRes.cl_topTitle)?.apply {
            visibility = if (data.getOrder() == 0) View.VISIBLE else View.GONE
        }

        val tv_title = holder.findViewById<AppCompatTextView>(IdRes.tv_title)
        val tv_time = holder.findViewById<AppCompatTextView>(IdRes.tv_time)
        val icon = holder.findViewById<AppCompatImageView>(IdRes.icon)

        val newsInfo = data.getNews()
        if (newsInfo != null) {
            tv_title?.text = newsInfo.title
            tv_time?.text = newsInfo.getIssueDateText()

            //icon
            val url = ImageUrls.getNewsUrl(newsInfo.id, newsInfo.modifiedTime)
            Glide.with(activity).load(url)
                .placeholder(DrawableRes.ic_defaut_cover)
                .error(DrawableRes.ic_defaut_cover)
                .addListener(NonBlankRequestListener(url))
                .into(icon)
        }
    }

    /**
     * Fills two project slots from the group's first and last entries. When there is a first entry
     * but no last one, the second slot is kept in the layout but hidden.
     */
    private fun renderProjects(holder: KtViewHolder, position: Int, data: MenuGroup) {
        holder.findViewById<View>(IdRes.cl_topTitle)?.apply {
            visibility = if (data.getOrder() == 0) View.VISIBLE else View.GONE
        }

        val item1 = data.getFirst()
        item1?.let { info ->
            holder.findViewById<View>(IdRes.cl_item1)?.apply {
                setOnClickListener {
                    listener?.onProjectClick(info)
                }
            }

            holder.setText(IdRes.tv_name1, info.nameCn)
            holder.setText(IdRes.tv_time1, info.dateStrOrEmpty)

            val tv_location1 = holder.findViewById<AppCompatTextView>(IdRes.tv_location1)
            if (info.organizer.isNullOrBlank()) {
                tv_location1?.visibility = View.GONE
            } else {
                tv_location1?.text = info.organizer
                tv_location1?.visibility = View.VISIBLE
            }

            //icon
            val icon1 = holder.findViewById<AppCompatImageView>(IdRes.icon1)
            val url = ImageUrls.projectCoverUrl(info.id, info.modifiedTime)
            Glide.with(activity).load(url)
                .placeholder(DrawableRes.ic_defaut_cover)
                .error(DrawableRes.ic_defaut_cover)
                .addListener(NonBlankRequestListener(url))
                .into(icon1)
        }

        val item2 = data.getLast()
        item2?.let { info ->
            holder.findViewById<View>(IdRes.cl_item2)?.apply {
                // The slot is set VISIBLE because a recycled holder may still be INVISIBLE from a
                // group that had no second project.
                visibility = View.VISIBLE
                setOnClickListener {
                    listener?.onProjectClick(info)
                }
            }

            holder.setText(IdRes.tv_name2, info.nameCn)
            holder.setText(IdRes.tv_time2, info.dateStrOrEmpty)

            val tv_location2 = holder.findViewById<AppCompatTextView>(IdRes.tv_location2)
            if (info.organizer.isNullOrBlank()) {
                tv_location2?.visibility = View.GONE
            } else {
                tv_location2?.text = info.organizer
                tv_location2?.visibility = View.VISIBLE
            }

            val icon2 = holder.findViewById<AppCompatImageView>(IdRes.icon2)
            val url = ImageUrls.projectCoverUrl(info.id, info.modifiedTime)
            Glide.with(activity).load(url)
                .placeholder(DrawableRes.ic_defaut_cover)
                .error(DrawableRes.ic_defaut_cover)
                .addListener(NonBlankRequestListener(url))
                .into(icon2)
        }
        // INVISIBLE rather than GONE keeps the first slot at its usual width.
        if (item2 == null) {
            // No second project: keep the slot's space but hide it
            holder.findViewById<View>(IdRes.cl_item2)?.apply {
                visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Replaces the slideshow data in place and does not notify. The change shows on the next bind
     * of the banner row.
     */
    fun setAds(adData: List<Advertisement>) {
        ads.clear()
        ads.addAll(adData)
    }

    /**
     * Replaces the mini-app data in place and does not notify. The grid picks it up on the next
     * bind of its row.
     */
    fun setMiniApps(miniAppData: List<MiniAppInfo>) {
        miniApps.clear()
        miniApps.addAll(miniAppData)
    }

    /**
     * The new advertisement appears only when the AD row is next bound.
     */
    fun setAd(ad: Advertisement) {
        this.ad = ad
    }

    /**
     * Starts playback only when a banner exists and is not already playing, so repeat calls do not
     * restart it.
     */
    fun startAutoPlay() {
        val current = banner
        current?.let {
            if (!it.isPlaying()) {
                it.startPlay(5000L)
            }
        }
    }

    /**
     * Stops only a banner that is playing. Before the banner row is bound, this does nothing.
     */
    fun stopAutoPlay() {
        val current = banner
        current?.let {
            if (it.isPlaying()) {
                it.stopPlay()
            }
        }
    }

    /**
     * Each known view type inflates its own row layout without attaching it to the parent. Any
     * other type falls through to the base class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KtViewHolder {
        if (viewType == ViewType.Header.getValue()) {
            return KtViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    LayoutRes.home_recycler_header,
                    parent, false
                )
            )
        } else if (viewType == ViewType.MiniApp.getValue()) {
            return KtViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    LayoutRes.home_recycler_miniapp,
                    parent, false
                )
            )
        } else if (viewType == ViewType.Banner.getValue()) {
            return KtViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    LayoutRes.home_recycler_slide,
                    parent, false
                )
            )
        } else if (viewType == ViewType.AD.getValue()) {
            return KtViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    LayoutRes.home_recycler_ad,
                    parent, false
                )
            )
        } else if (viewType == ViewType.ProjectLeft.getValue()) {
            // ProjectLeft and ProjectRight both use the same project layout and are bound by the
            // same method.
            return KtViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    LayoutRes.home_project_item,
                    parent, false
                )
            )
        } else if (viewType == ViewType.ProjectRight.getValue()) {
            return KtViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    LayoutRes.home_project_item,
                    parent, false
                )
            )
        }

        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * A null item is reported as ViewType.Item, which bindItem handles through its else branch.
     */
    override fun getItemViewType(position: Int): Int {
        val item = this.getItem(position)
        if (item != null) {
            return item.getViewType().getValue()
        } else {
            return ViewType.Item.getValue()
        }
    }

    /**
     * Dispatches on the group's view type. Any type not matched here, including Item, is rendered
     * as news.
     */
    override fun bindItem(holder: KtViewHolder, position: Int, data: MenuGroup) {
        when (data.getViewType()) {
            ViewType.Header -> {
                renderHeader(holder)
            }

            ViewType.MiniApp -> {
                renderMiniApps(holder)
            }

            ViewType.Banner -> {
                renderBanner(holder)
            }

            ViewType.AD -> {
                renderAd(holder)
            }

            ViewType.ProjectLeft, ViewType.ProjectRight -> {
                renderProjects(holder, position, data)
            }

            else -> {
                renderNews(holder, position, data)
            }

        }
    }

    /**
     * Looping, auto-turning and manual swiping are all enabled only when there is more than one
     * ad. For example, with a single ad the banner stays fixed.
     */
    private fun configureBanner(data: List<Advertisement>) {
        banner?.setCanLoop(data.size > 1)
        banner?.setCanTurn(data.size > 1)
        banner?.setManualPageable(data.size > 1)
        // 重新启动自动播放
        startAutoPlay()
    }

    // 状态检查方法
    fun isAdsEmpty(): Boolean = ads.isEmpty()
    fun isMiniAppsEmpty(): Boolean = miniApps.isEmpty()

    /**
     * Loads the single ad's image when one has been set. The click handler reads ad at tap time,
     * so it sends whatever ad is current, which may be null.
     */
    private fun renderAd(holder: KtViewHolder) {
        val icon = holder.findViewById<ImageView>(IdRes.image)
        icon?.let { icon ->
            ad?.let {
                val url = ImageUrls.getAdUrl(it.id, it.modifiedTime)
                Glide.with(activity).load(url)
                    .placeholder(DrawableRes.ic_defaut_cover)
                    .error(DrawableRes.ic_defaut_cover)
                    .addListener(NonBlankRequestListener(url))
                    .into(icon)
            }

            icon.setOnClickListener {
                listener?.onAdClick(ad)
            }
        }
    }
}
