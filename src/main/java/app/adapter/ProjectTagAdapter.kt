/*
 * Shows ProjectType entries as tag buttons with a single selection, tracked by id in selectedTag.
 * The constructor reads the normal and selected colors once from the activity and preselects the
 * first entry. Clicking a different tag stores its id, redraws every row so the old and new tags
 * swap colors, and then calls OnTagSelectedListener.
 */
package app.adapter

import android.text.TextUtils
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.res.ColorRes
import app.res.IdRes
import app.res.LayoutRes
import mehdi.sakout.fancybuttons.FancyButton
import mo.org.ugamm.app.data.domain.ProjectType
import mo.org.ugamm.component.recyclerview.KtBaseAdapter

class ProjectTagAdapter(
    activity: FragmentActivity,
    datas: List<ProjectType>,
) : KtBaseAdapter<ProjectType>(LayoutRes.tag_recycler_item, datas) {

    var activity: FragmentActivity
    var listener: OnTagSelectedListener? = null

    @JvmField
    @ColorInt
    var tagBorderColor: Int
    @JvmField
    @ColorInt
    var backgroundColor: Int
    @JvmField
    @ColorInt
    var textColor: Int
    @JvmField
    @ColorInt
    var selectedBorderColor: Int
    @JvmField
    @ColorInt
    var selectedBackgroundColor: Int
    @JvmField
    @ColorInt
    var selectedTextColor: Int

    /**
     * The id is compared with TextUtils.equals, so null matches null: with an empty list
     * selectedTag stays null, and any item whose id is null would be drawn as selected.
     */
    var selectedTag: String? = null

    init {
        this.activity = activity
        this.tagBorderColor = ContextCompat.getColor(activity, ColorRes.app_color_tag_border)
        this.backgroundColor = ContextCompat.getColor(activity, ColorRes.white)
        this.textColor = ContextCompat.getColor(activity, ColorRes.app_color_tag_normal)

        this.selectedBorderColor = ContextCompat.getColor(activity, ColorRes.app_color_tag_press)
        this.selectedBackgroundColor = ContextCompat.getColor(activity, ColorRes.app_color_tag_press)
        this.selectedTextColor = ContextCompat.getColor(activity, ColorRes.purple_500)

        //默认选择第一个
        if (datas.isNotEmpty()) {
            // The first entry is selected only here, with no callback; the listener is called only
            // on later clicks.
            selectedTag = datas[0]?.id
        }
    }

    override fun bindItem(
        holder: KtViewHolder,
        position: Int,
        item: ProjectType
    ) {
        val btn = holder.findViewById(IdRes.btn_tag) as FancyButton
        btn.setText(item.nameCn)
        btn.setOnClickListener(View.OnClickListener { v: View? ->
            val id: String? = item.id
            // Clicking the tag that is already selected returns early, with no redraw and no
            // callback.
            if (TextUtils.equals(
                    id,
                    this@ProjectTagAdapter.selectedTag
                )
            ) {
                return@OnClickListener
            }
            this@ProjectTagAdapter.selectedTag = id
            // selectedTag is updated before notifyDataSetChanged, so the redraw already uses the
            // new id when it colors the rows.
            this@ProjectTagAdapter.notifyDataSetChanged()
            if (this@ProjectTagAdapter.listener != null) {
                this@ProjectTagAdapter.listener!!.onTagSelected(id)
            }
        })

        // Both branches set all three colors, so a recycled button never keeps the selected look
        // from an earlier row.
        if (TextUtils.equals(this.selectedTag, item.id)) {
            btn.setBorderColor(this.selectedBorderColor)
            btn.setBackgroundColor(this.selectedBackgroundColor)
            btn.setTextColor(this.selectedTextColor)
        } else {
            btn.setBorderColor(this.tagBorderColor)
            btn.setBackgroundColor(this.backgroundColor)
            btn.setTextColor(this.textColor)
        }
    }
}

/**
 * tagId is the clicked ProjectType's id and can be null.
 */
interface OnTagSelectedListener {
    fun onTagSelected(tagId: String?)
}
