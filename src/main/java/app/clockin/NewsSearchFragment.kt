/*
 * Shows news search results held by AppSearchManager as a vertical list, with a "load more" footer
 * while more pages are available. initViews reads the manager's last-page flag, resets the page
 * counter and copies the manager's news into items before building NewsAdapter on that list. A
 * footer click, throttled to once per second, calls loadNextPage, which asks fetchNewsList for
 * page + 1 on the main thread. On success the new items are appended, the counter advances and the
 * footer is removed once the response says it is the last page. NewsAdapter adds the footer as one
 * extra last position while footerView is set.
 */
package app.clockin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mo.org.ugamm.app.R
import app.base.StatefulFragment
import app.databinding.ViewRecyclerBinding
import app.dialog.ProgressDialogHelper
import app.glide.NonBlankRequestListener
import app.image.ImageUrls
import app.intent.AppIntentBuilder
import app.net.BaseObserver
import app.ui.decor.SpacingItemDecoration
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding4.view.clicks
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.api.response.PageResponse
import mo.org.ugamm.app.data.AppSearchManager
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.app.data.domain.NewsContent
import mo.org.ugamm.app.data.fetchNewsList
import mo.org.ugamm.component.recyclerview.KtBaseAdapter

class NewsSearchFragment : StatefulFragment(R.layout.view_recycler) {

    /**
     * Set in createContentView and cleared in onDestroyView, so reaching binding outside that
     * window throws a NullPointerException.
     */
    private var _binding: ViewRecyclerBinding? = null
    private val binding get() = _binding!!

    var recyclerView: RecyclerView? = null
    var adapter: NewsAdapter? = null

    var items: MutableList<NewsContent> = arrayListOf()
    /**
     * Starts as true, so no footer appears unless the manager reports more pages.
     */
    private var isLastPage = true
    /**
     * Counts pages appended by this fragment; the next request asks for page + 1, so after
     * initViews the first click requests page 1.
     */
    private var page = 0


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false; the fragment attaches the returned root itself.
        _binding = ViewRecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViews() {
        // Both paging values are reset here, so a fresh setup follows the manager's current state,
        // not earlier loads.
        isLastPage = AppSearchManager.getInstance().isNewsLastPage
        page = 0

        setupRecycler()
    }

    private fun setupRecycler() {
        // Clearing first keeps a repeated setup from listing the manager's news twice.
        items.clear()
        items.addAll(AppSearchManager.getInstance().news)

        recyclerView = binding.recycler

        // activity!! throws if the fragment is not attached. The click lambda reads the fragment's
        // adapter property, which is assigned by the time a click can arrive.
        adapter = NewsAdapter(activity!!, items).apply {
            setOnItemClickListener { holder, position ->
                val item = adapter?.getItem(position)
                openNewsDetail(item)
            }
        }

        val spacing = resources.getDimensionPixelSize(R.dimen.dp_10)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.addItemDecoration(SpacingItemDecoration(spacing))
        recyclerView?.adapter = adapter

        // The footer is a "load more" button, shown while further pages exist.
        if (!isLastPage) {
            // Only reached while more pages exist; addFooter both builds the button and inserts it
            // into the adapter.
            recyclerView?.let { addFooter(it) }
        }

    }

    private fun addItems(list: List<NewsContent>) {
        items.addAll(list)
        // A full refresh rebinds every row, including the footer position that follows the new
        // items.
        adapter?.notifyDataSetChanged()
    }

    private fun updateFooter() {
        // Removes the footer once the last page is reached; nothing in this class adds it back
        // except setupRecycler.
        if (isLastPage) {
            adapter?.removeFooter()
        }
    }

    fun openNewsDetail(item: NewsContent?) {
        // A null item, such as when getItem returns none, opens nothing.
        item ?: return
        // The detail page is opened by web code, with the news id passed under the key "id".
        AppIntentBuilder.openWebCode(activity, WebCode.NEWS_DETAIL, mapOf("id" to item.id))
    }


    private fun addFooter(recycler: RecyclerView) {
        // The recycler is passed only so the footer gets its layout params; it is not attached
        // here.
        val footerView = LayoutInflater.from(activity).inflate(R.layout.view_recycler_footer, recycler, false)

        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a double tap starts one request; bindToLifecycle ends the subscription with the
        // fragment.
        footerView.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .compose(bindToLifecycle())
            .subscribe {
                loadNextPage()
            }

        adapter?.setFooter(footerView)
    }

    private fun loadNextPage() {
        // The dialog is dismissed in both callbacks below.
        ProgressDialogHelper.show(activity)

        // observeOn moves the callbacks onto the main thread because they touch views;
        // bindUntilEvent disposes the request if the fragment is destroyed first.
        fetchNewsList(AppSearchManager.getInstance(), page + 1)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : BaseObserver<PageResponse<NewsContent>>() {
                // page and isLastPage stay unchanged, so the footer remains and the next click
                // asks for the same page again.
                override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                    ProgressDialogHelper.dismiss()
                    showToast(e?.message)
                }

                override fun onSuccess(response: PageResponse<NewsContent>) {
                    ProgressDialogHelper.dismiss()
                    val list = response.getContent()
                    // With 10 rows and page 0, a response of 10 items that is not last gives 20
                    // rows, page 1 and a kept footer.
                    if (list !== null) {
                        addItems(list)
                        isLastPage = response.isLast()
                        page++

                    } else {
                        // Null content is treated as the end, so updateFooter removes the button
                        // and page does not advance.
                        isLastPage = true
                    }

                    updateFooter()
                }
            })

    }

    /**
     * Data rows are bound from datas through KtBaseAdapter; a non-null footerView adds one footer
     * row after them.
     */
    class NewsAdapter(private val activity: FragmentActivity, datas: List<NewsContent>) : KtBaseAdapter<NewsContent>(R.layout.search_news_item, datas) {
        var footerView: View? = null

        private val typeFooter = 1
        private val typeItem = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KtViewHolder {
            // The footer holder wraps the single footer view; once removeFooter has cleared it, a
            // footer type falls through to the normal item holder.
            if (viewType == typeFooter && footerView !== null) {
                return KtViewHolder(footerView!!)
            }
            return super.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: KtViewHolder, position: Int) {
            // The footer position has no data item, so binding is skipped.
            if (getItemViewType(position) == typeFooter) {
                return
            }
            super.onBindViewHolder(holder, position)
        }

        override fun bindItem(holder: KtViewHolder, position: Int, item: NewsContent) {
            // Title and time are looked up as nullable and skipped when missing, while a missing
            // icon fails the cast.
            val tvTitle = holder.findViewById(R.id.tv_title) as AppCompatTextView?
            val tvTime = holder.findViewById(R.id.tv_time) as AppCompatTextView?
            val icon = holder.findViewById(R.id.icon) as AppCompatImageView

            tvTitle?.text = item.title
            tvTime?.text = item.getIssueDateText()

            // The URL is built from id and modifiedTime; the same cover drawable serves as
            // placeholder and error image.
            val url = ImageUrls.getNewsUrl(item.id, item.modifiedTime)
            Glide.with(activity)
                .load(url)
                .placeholder(R.drawable.ic_defaut_cover)
                .error(R.drawable.ic_defaut_cover)
                .addListener(NonBlankRequestListener(url))
                .into(icon)
        }

        fun setFooter(footerView: View) {
            this.footerView = footerView
            if (footerView != null) {
                // Once footerView is set, itemCount - 1 is the footer slot: with 10 items
                // itemCount is 11 and position 10 is inserted.
                notifyItemInserted(itemCount - 1)
            }
        }

        fun removeFooter() {
            if (footerView != null) {
                // The position is read before clearing footerView, because itemCount drops by one
                // afterwards; with 10 items it is 10.
                val footerPosition = itemCount - 1
                footerView = null
                notifyItemRemoved(footerPosition)
            }
        }

        override fun getItemCount(): Int {
            // The footer counts as one extra row only while it is set.
            return if (footerView != null) super.getItemCount() + 1 else super.getItemCount()
        }

        override fun getItemViewType(position: Int): Int {
            // Only the final position is the footer, and only while footerView is set; every other
            // position is an item.
            return if (footerView == null) {
                typeItem
            } else if (position == itemCount - 1) {
                typeFooter
            } else {
                typeItem
            }
        }

    }

}
