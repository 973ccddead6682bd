package app.fragment

import androidx.annotation.LayoutRes
import com.trello.rxlifecycle4.components.support.RxFragment

/**
 * A lifecycle-aware fragment (RxLifecycle's bindUntilEvent / bindToLifecycle) built on a layout id.
 */
abstract class LayoutFragment(@LayoutRes layoutResId: Int) : RxFragment(layoutResId)
