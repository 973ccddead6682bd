/*
 * Runs onFirstVisible exactly once, as soon as the view has been created and the user-visible hint
 * is true, whichever of those two happens last.
 */
package app.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes

/**
 * Fragment 的懒加载实现
 */
abstract class LazyLoadFragment(@LayoutRes layoutResId: Int) : StatefulFragment(layoutResId) {
    // 判断是否加载过数据的标志
    private var loaded = false
    // view 是否已创建的标志
    private var viewCreated = false

    /**
     * 第一次显示时回调的方法
     */
    abstract fun onFirstVisible()

    fun dispatchLazyLoad() {
        // userVisibleHint 为 true 表示真正用户可见
        if (userVisibleHint && viewCreated && !loaded) {
            // Set first so that later hint changes or view re-creation never call onFirstVisible
            // again.
            loaded = true
            onFirstVisible()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewCreated = true
        dispatchLazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        dispatchLazyLoad()
    }
}
