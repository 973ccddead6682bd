/*
 * Binds each MiniAppInfo to the app_recycler_item row by putting nameCn in text1 and loading the
 * icon into icon1 with Glide. The icon URL is built by ImageUrls.miniAppIconUrl from the app id
 * and modifiedTime. ic_defaut_cover shows while the image loads and again if the load fails.
 */
package app.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.glide.NonBlankRequestListener
import app.image.ImageUrls
import app.res.DrawableRes
import app.res.IdRes
import app.res.LayoutRes
import com.bumptech.glide.Glide
import mo.org.ugamm.app.data.domain.MiniAppInfo
import mo.org.ugamm.component.recyclerview.KtBaseAdapter

class MiniAppAdapter(
    var activity: FragmentActivity,
    datas: List<MiniAppInfo>,
) : KtBaseAdapter<MiniAppInfo>(LayoutRes.app_recycler_item, datas) {
    override fun bindItem(
        holder: KtViewHolder,
        position: Int,
        item: MiniAppInfo
    ) {
        val tvName = holder.findViewById(IdRes.text1) as AppCompatTextView
        val cover = holder.findViewById(IdRes.icon1) as AppCompatImageView
        tvName.text = item.nameCn
        // 封面显示
        val imageUrl: String = ImageUrls.miniAppIconUrl(item.id, item.modifiedTime)
        // Glide.with(activity) ties the request to the activity's lifecycle, and into(cover)
        // replaces any earlier request still held by a recycled ImageView.
        Glide.with(activity)
            .load(imageUrl)
            .placeholder(DrawableRes.ic_defaut_cover)
            .error(DrawableRes.ic_defaut_cover)
            .addListener(NonBlankRequestListener(imageUrl))
            .into(cover)
    }

}
