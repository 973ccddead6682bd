/*
 * A ViewPager adapter in which each page's View is also its key object: instantiateItem inflates,
 * binds and attaches a view and returns it, isViewFromObject matches by identity, and destroyItem
 * detaches it again.
 */
package app.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of a banner: each page is inflated from layoutRes and filled by bindItem. The data list is
 * read live, so a caller that changes it calls notifyDataSetChanged (SlideShowView.reset does).
 */
abstract class BannerPagerAdapter<T>(
    private val activity: FragmentActivity,
    @LayoutRes private val layoutRes: Int,
    private val data: List<T>
) : PagerAdapter() {

    abstract fun bindItem(item: View?, position: Int, data: T?)

    override fun getCount(): Int = data.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(activity).inflate(layoutRes, container, false)
        // getOrNull gives bindItem null when position is past the end of the list, so
        // implementations must handle a null item.
        bindItem(view, position, data.getOrNull(position))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The cast holds because instantiateItem always returns the View it added.
        container.removeView(obj as View)
    }

    // Pages are rebuilt on notifyDataSetChanged so changed data shows.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
