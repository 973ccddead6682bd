package term

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import app.callback.ResultCallback
import app.res.LayoutRes
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import mo.org.ugamm.app.R
import mo.org.ugamm.app.common.activity.BaseActivity

/**
 * Shows the terms text in a dialog that only its two buttons close: agree gives onResult(true),
 * disagree onResult(false). A dialog that cannot be shown reports onError.
 */
object TermDialogHelper {

    fun show(activity: BaseActivity, title: String?, text: String?, callback: ResultCallback<Boolean>) {
        try {
            val dialog = MaterialDialog(activity).apply {
                customView(LayoutRes.dialog_term, scrollable = false, noVerticalPadding = true, dialogWrapContent = true)
                cancelable(false)
                cancelOnTouchOutside(false)
            }
            val titleView = dialog.view.findViewById<TextView>(R.id.tv_title)
            val contentView = dialog.view.findViewById<TextView>(R.id.tv_content)
            titleView.text = title
            titleView.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
            contentView.text = text
            contentView.movementMethod = ScrollingMovementMethod()
            dialog.view.findViewById<View>(R.id.btn_agree).setOnClickListener {
                dialog.dismiss()
                callback.onResult(true)
            }
            dialog.view.findViewById<View>(R.id.btn_disagree).setOnClickListener {
                dialog.dismiss()
                callback.onResult(false)
            }
            dialog.show()
        } catch (e: Exception) {
            callback.onError(e)
        }
    }
}
