package app.dialog

import androidx.annotation.CheckResult
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog

/** Returns a list adapter if the dialog is using one, or null. */
@CheckResult fun MaterialDialog.getListAdapter(): RecyclerView.Adapter<*>? {
    // Null when the content layout has no recycler view or it has no adapter.
    return view.contentLayout.recyclerView?.adapter
}
