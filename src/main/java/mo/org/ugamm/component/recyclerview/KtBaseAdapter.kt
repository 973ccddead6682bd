/*
 * RecyclerView adapter base that inflates one layout for every row, holds a possibly null item
 * list, and passes each item in range to the subclass's bindItem. An optional click listener is
 * attached to rows as they are bound, and KtViewHolder caches view lookups by id.
 */
package mo.org.ugamm.component.recyclerview

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

abstract class KtBaseAdapter<T : Any>(
    private var layoutRes: Int,
    private var items: List<T>?
) : RecyclerView.Adapter<KtBaseAdapter.KtViewHolder>() {

    fun interface OnItemClickListener {
        fun onItemClick(holder: RecyclerView.ViewHolder, position: Int)
    }

    private var listener: OnItemClickListener? = null

    abstract fun bindItem(holder: KtViewHolder, position: Int, item: T)
    override fun onBindViewHolder(holder: KtViewHolder, position: Int) {
        getItem(position)?.also {
            bindItem(holder, position, it)
        }

        // Checked at bind time, so a listener set later reaches a row only once that row is bound
        // again.
        if (listener != null) {
            holder.itemView.setOnClickListener {
                // The holder's current position, not the one captured at bind time, so rows moved
                // by later inserts or removals report where they are now.
                val current = holder.bindingAdapterPosition
                if (current != RecyclerView.NO_POSITION) listener?.onItemClick(holder, current)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KtViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutRes, parent, false)
        return KtViewHolder(view)
    }

    open fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Only the upper bound is checked: position 2 of a two-item list gives null, and so does any
     * position when the list is null.
     */
    open fun getItem(position: Int): T? =
        if (getItemCount() > position) items?.get(position) else null

    override fun getItemCount(): Int = if (items != null) items!!.size else 0


    open class KtViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // Views already looked up, keyed by id
        private val views: Lazy<SparseArray<View>> = lazy {
            SparseArray<View>()
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : View> findViewById(idRes: Int): T {
            val view: View?
            if (null != views.value[idRes]) {
                view = views.value[idRes]
            } else {
                view = itemView.findViewById(idRes)
                // A null result is stored too, but the null check above means that id is looked up
                // again next time.
                views.value.put(idRes, view)
            }
            return view as T
        }

        /**
         * Returns the holder, so calls chain.
         */
        fun setText(idRes: Int, text: String?) = apply {
            val tv = findViewById<TextView>(idRes)
            tv.text = text
        }

    }

}
