package mo.org.ugamm.core.widget.slide

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A banner: a pager of slides with a row of dot indicators at the bottom, turned automatically every
 * interval while playing. canTurn allows the automatic turn, canLoop lets it wrap from the last slide
 * back to the first, manualPageable lets the user swipe.
 */
class SlideShowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val pager = SlidePager(context)
    private val indicators = LinearLayout(context)
    private val handler = Handler(Looper.getMainLooper())
    private var adapter: PagerAdapter? = null
    private var indicatorDrawables: IntArray? = null
    private var indicatorSize = 0
    private var indicatorSpacing = 0
    private var canLoop = false
    private var canTurn = false
    private var playing = false
    private var interval = 0L

    private val turnTask = object : Runnable {
        override fun run() {
            if (!playing) return
            turnNext()
            handler.postDelayed(this, interval)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicators.orientation = LinearLayout.HORIZONTAL
        indicators.gravity = Gravity.CENTER
        addView(
            indicators,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        )
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectIndicator(position)
            }
        })
    }

    fun setSlideAdapter(adapter: PagerAdapter): SlideShowView {
        this.adapter = adapter
        pager.adapter = adapter
        buildIndicators()
        return this
    }

    fun setIndicatorMargin(margin: Int): SlideShowView {
        val params = indicators.layoutParams as LayoutParams
        params.bottomMargin = margin
        indicators.layoutParams = params
        return this
    }

    fun setIndicatorSpacing(spacing: Int): SlideShowView {
        indicatorSpacing = spacing
        buildIndicators()
        return this
    }

    /**
     * styles holds the normal and the selected dot drawables; size is the dot edge in pixels.
     */
    fun setIndicatorStyle(styles: IntArray, size: Int): SlideShowView {
        indicatorDrawables = styles
        indicatorSize = size
        buildIndicators()
        return this
    }

    fun setCanLoop(canLoop: Boolean) {
        this.canLoop = canLoop
    }

    fun setCanTurn(canTurn: Boolean) {
        this.canTurn = canTurn
    }

    fun setManualPageable(pageable: Boolean) {
        pager.pageable = pageable
    }

    fun isPlaying(): Boolean = playing

    fun startPlay(interval: Long) {
        this.interval = interval
        playing = true
        handler.removeCallbacks(turnTask)
        handler.postDelayed(turnTask, interval)
    }

    fun stopPlay() {
        playing = false
        handler.removeCallbacks(turnTask)
    }

    /**
     * Re-reads the adapter's data, goes back to the first slide and redraws the indicators.
     */
    fun reset() {
        adapter?.notifyDataSetChanged()
        pager.setCurrentItem(0, false)
        buildIndicators()
    }

    private fun turnNext() {
        val count = adapter?.count ?: 0
        if (!canTurn || count < 2) return
        val next = pager.currentItem + 1
        if (next < count) {
            pager.currentItem = next
        } else if (canLoop) {
            pager.setCurrentItem(0, false)
        }
    }

    private fun buildIndicators() {
        indicators.removeAllViews()
        val styles = indicatorDrawables ?: return
        val count = adapter?.count ?: 0
        if (count < 2 || styles.size < 2) return
        for (i in 0 until count) {
            val dot = ImageView(context)
            val params = LinearLayout.LayoutParams(indicatorSize, indicatorSize)
            params.leftMargin = if (i == 0) 0 else indicatorSpacing
            indicators.addView(dot, params)
        }
        selectIndicator(pager.currentItem)
    }

    private fun selectIndicator(position: Int) {
        val styles = indicatorDrawables ?: return
        for (i in 0 until indicators.childCount) {
            (indicators.getChildAt(i) as ImageView).setImageResource(if (i == position) styles[1] else styles[0])
        }
    }

    private class SlidePager(context: Context) : ViewPager(context) {
        var pageable = true

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = pageable && super.onInterceptTouchEvent(ev)

        override fun onTouchEvent(ev: MotionEvent): Boolean = pageable && super.onTouchEvent(ev)
    }
}
