/*
 * Shows ProjectSession rows and renders items flagged isPlaceholder as a footer instead of a
 * session. getItemViewType picks the type, onCreateViewHolder inflates project_recycler_footer for
 * the footer type, and bindItem either wires the footer click or hands off to bindSession. In
 * session rows, which check-in controls appear depends on the adapter-wide checkedIn flag and each
 * session's inProgress. Clicks reach callers only through the optional SessionListener.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.glide.NonBlankRequestListener
import app.image.ImageUrls
import app.res.DrawableRes
import app.res.IdRes
import app.res.LayoutRes
import com.bumptech.glide.Glide
import mehdi.sakout.fancybuttons.FancyButton
import mo.org.ugamm.app.data.domain.ProjectSession
import mo.org.ugamm.component.recyclerview.KtBaseAdapter

class ProjectSessionAdapter(
    activity: FragmentActivity,
    checkedIn: Boolean,
    datas: List<ProjectSession>,
) : KtBaseAdapter<ProjectSession>(LayoutRes.project_recycler_item, datas) {
    /**
     * These two codes are the only values getItemViewType returns; onCreateViewHolder
     * special-cases footerType and sends every other type to super.onCreateViewHolder.
     */
    val itemType: Int = 2561
    val footerType: Int = 2562
    var activity: FragmentActivity
    /**
     * checkedIn is read at bind time, so changing it only shows after the rows are bound again.
     */
    var checkedIn: Boolean
    var checkinEnabled: Boolean = true
    /**
     * The listener is looked up when a click happens, not at bind time; while it is null, footer
     * and check-in clicks do nothing.
     */
    var listener: SessionListener? = null
    /**
     * onFooterClick comes from the placeholder row's text_view; onCheckIn receives the session
     * bound to the clicked btn_checkin.
     */
    interface SessionListener {
        fun onFooterClick()
        fun onCheckIn(projectSession: ProjectSession)
    }
    init {
        this.activity = activity
        this.checkedIn = checkedIn
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): KtViewHolder {
        if (viewType == footerType) {
            val v: View = LayoutInflater.from(parent.context).inflate(
                LayoutRes.project_recycler_footer, parent, false
            )
            return KtViewHolder(v)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * A null item gets itemType just like a normal session; only a non-null item with
     * isPlaceholder true gets footerType.
     */
    override fun getItemViewType(position: Int): Int {
        val item: ProjectSession? = getItem(position)
        if (item != null && item.isPlaceholder) {
            return footerType
        }
        return itemType
    }

    override fun bindItem(
        holder: KtViewHolder,
        position: Int,
        item: ProjectSession
    ) {
        // If the footer layout has no text_view, binding stops here and the footer gets no click
        // handler.
        if (item.isPlaceholder) {
            val tvMore = holder.findViewById(IdRes.text_view) as AppCompatTextView? ?: return
            tvMore.setOnClickListener(View.OnClickListener { v: View? ->
                if (this@ProjectSessionAdapter.listener != null) {
                    this@ProjectSessionAdapter.listener!!.onFooterClick()
                }
            })
            return
        }
        bindSession(holder, position, item)
    }

    fun bindSession(
        holder: KtViewHolder,
        position: Int,
        item: ProjectSession
    ) {
        holder.setText(IdRes.tv_name, item.nameCn)
        holder.setText(IdRes.tv_time, item.getDateTimeStrOrEmpty())
        // tv_location is hidden for a null or blank location; the else branch must set VISIBLE
        // again because a recycled row may have been hidden by an earlier item.
        val tvLocation = holder.findViewById(IdRes.tv_location) as AppCompatTextView?
        // 地址
        if (item.location.isNullOrBlank()) {
            tvLocation?.visibility = View.GONE
        } else {
            tvLocation?.text = item.location
            tvLocation?.visibility = View.VISIBLE
        }
        // btn_cancel is only changed in the checked-in branch; in the other branch it keeps
        // whatever visibility it already had.
        val btnQuit = holder.findViewById(IdRes.btn_cancel) as FancyButton?
        val btnCheckin = holder.findViewById(IdRes.btn_checkin) as FancyButton?
        val tvCheckin = holder.findViewById<View>(IdRes.tv_checkin)
        // Cases: checkedIn true shows tv_checkin and hides both buttons; checkedIn false with
        // inProgress true shows btn_checkin wired to onCheckIn(item); checkedIn false with
        // inProgress false hides every check-in control.
        if (this.checkedIn) {
            if (btnQuit != null) {
                btnQuit.visibility = View.GONE
            }
            if (btnCheckin != null) {
                btnCheckin.visibility = View.GONE
            }
            tvCheckin?.visibility = View.VISIBLE
            // Clearing the click listener stops a recycled holder from keeping a check-in handler
            // bound for an earlier row.
            btnCheckin!!.setOnClickListener(null)
        } else {
            // 签到/退出区域
            tvCheckin?.visibility = View.GONE
            if (item.inProgress) {
                btnCheckin?.visibility = View.VISIBLE
                // The lambda captures this row's item, so a rebind replaces it with the new
                // session's handler.
                btnCheckin!!.setOnClickListener(View.OnClickListener { v: View? ->
                    if (listener != null) {
                        listener!!.onCheckIn(item)
                    }
                })
            } else {
                btnCheckin?.visibility = View.GONE
                btnCheckin!!.setOnClickListener(null)
            }
        }
        // The cover is loaded the same way as the mini-app icons, but its URL comes from
        // ImageUrls.projectCoverUrl with projectId and modifiedTime.
        val cover = holder.findViewById(IdRes.iv1) as AppCompatImageView
        //封面
        val imageUrl: String = ImageUrls.projectCoverUrl(item.projectId, item.modifiedTime)
        Glide.with(activity)
            .load(imageUrl)
            .placeholder(DrawableRes.ic_defaut_cover)
            .error(DrawableRes.ic_defaut_cover)
            .addListener(NonBlankRequestListener(imageUrl))
            .into(cover)
    }

}
