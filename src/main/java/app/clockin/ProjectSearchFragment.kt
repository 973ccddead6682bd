/*
 * Shows project search results from AppSearchManager in a two-column grid, with a "load more"
 * footer spanning the full row while more pages exist. initViews takes the manager's last-page
 * flag, resets the page counter and fills items from the manager's projects, then setupRecycler
 * builds ProjectAdapter on that list and adds the footer if needed. A throttled footer click calls
 * loadNextPage, which fetches page + 1 via fetchProjectList; on success the results are appended,
 * page advances and the footer is dropped at the last page. ProjectAdapter treats the last
 * position as the footer while footerView is set and widens that cell through a span-size lookup.
 */
package app.clockin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mo.org.ugamm.app.R
import app.base.StatefulFragment
import app.databinding.SearchProjectRecyclerBinding
import app.dialog.ProgressDialogHelper
import app.glide.NonBlankRequestListener
import app.image.ImageUrls
import app.intent.AppIntentBuilder
import app.net.BaseObserver
import app.ui.grid.GridSpacingDecoration
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding4.view.clicks
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.api.response.PageResponse
import mo.org.ugamm.app.data.AppSearchManager
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.app.data.domain.ProjectInfo
import mo.org.ugamm.app.data.fetchProjectList
import mo.org.ugamm.component.recyclerview.KtBaseAdapter

class ProjectSearchFragment : StatefulFragment(R.layout.search_project_recycler) {

    /**
     * Valid only between createContentView and onDestroyView; the binding getter throws a
     * NullPointerException outside that span.
     */
    private  var _binding: SearchProjectRecyclerBinding? = null
    private val binding get() = _binding!!

    var recyclerView: RecyclerView? = null
    var adapter: ProjectAdapter? = null

    var items: MutableList<ProjectInfo> = arrayListOf()
    /**
     * True by default, so the footer is added only when the manager says more pages remain.
     */
    private var isLastPage = true
    /**
     * Pages appended by this fragment; requests ask for page + 1, so the first click after
     * initViews asks for page 1.
     */
    private var page = 0


    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy so the fragment does not keep it after the view is
        // destroyed.
        _binding = null
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root is returned unattached, since attachToParent is false.
        _binding = SearchProjectRecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViews() {
        // Paging restarts from the manager's current state on each setup.
        isLastPage = AppSearchManager.getInstance().isProjectsLastPage
        page = 0

        setupRecycler()
    }

    private fun setupRecycler() {
        // Cleared before copying so that running setup again does not duplicate projects.
        items.clear()
        items.addAll(AppSearchManager.getInstance().projects)

        recyclerView = binding.recycler

        // activity!! throws if the fragment is detached; the click lambda uses the fragment's
        // adapter property, set once apply returns.
        adapter = ProjectAdapter(activity!!, items).apply {
            setOnItemClickListener { holder, position ->
                val item = adapter?.getItem(position)
                openItem(item)
            }
        }

        val spacing = resources.getDimensionPixelSize(R.dimen.dp_10)
        // Two columns; the decoration takes the same count so its spacing matches the grid.
        recyclerView?.layoutManager = GridLayoutManager(activity, 2)
        recyclerView?.addItemDecoration(GridSpacingDecoration(2, spacing, false))
        recyclerView?.adapter = adapter

        // The footer is a "load more" button, shown while further pages exist.
        if (!isLastPage) {
            // addFooter creates the button and registers it with the adapter.
            recyclerView?.let { addFooter(it) }
        }

    }

    private fun addItems(list: List<ProjectInfo>) {
        items.addAll(list)
        // Rebinds everything, which also moves the footer behind the appended rows.
        adapter?.notifyDataSetChanged()
    }

    private fun updateFooter() {
        // The footer is only removed here; re-adding happens only through setupRecycler.
        if (isLastPage) {
            adapter?.removeFooter()
        }
    }

    private fun addFooter(recycler: RecyclerView) {
        // The recycler supplies layout params for the footer without attaching it.
        val footerView = LayoutInflater.from(activity).inflate(R.layout.view_recycler_footer, recycler, false)

        // throttleFirst passes the first click of each one-second window and drops the others, so
        // rapid taps start one load; bindToLifecycle ties the subscription to the fragment.
        footerView.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .compose(bindToLifecycle())
            .subscribe {
                loadNextPage()
            }

        adapter?.setFooter(footerView)
    }

    private fun loadNextPage() {
        // Both callbacks below dismiss this dialog.
        ProgressDialogHelper.show(activity)

        // Callbacks run on the main thread because they update views; the request is disposed when
        // the fragment reaches DESTROY.
        fetchProjectList(AppSearchManager.getInstance(), page + 1)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : BaseObserver<PageResponse<ProjectInfo>>() {
                // Nothing changes on error, so the footer stays and a retry requests the same
                // page.
                override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                    ProgressDialogHelper.dismiss()
                    showToast(e?.message)
                }

                override fun onSuccess(response: PageResponse<ProjectInfo>) {
                    ProgressDialogHelper.dismiss()
                    val list = response.getContent()
                    // Example: 8 rows at page 0 plus 8 more, not last, gives 16 rows and page 1
                    // with the footer kept.
                    if (list !== null) {
                        addItems(list)
                        isLastPage = response.isLast()
                        page++

                    } else {
                        // A response without content ends paging: the footer is removed and page
                        // stays as it was.
                        isLastPage = true
                    }

                    updateFooter()
                }
            })

    }

    /**
     * Binds project cards from datas through KtBaseAdapter, with an optional footer row appended
     * after them.
     */
    class ProjectAdapter(private val activity: FragmentActivity, datas: List<ProjectInfo>) : KtBaseAdapter<ProjectInfo>(R.layout.search_project_item, datas) {
        var footerView: View? = null
        private val typeFooter = 1
        private val typeItem = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KtViewHolder {
            // A footer type gets a holder wrapping the single footer view; after removeFooter it
            // falls back to a normal item holder.
            if (viewType == typeFooter && footerView !== null) {
                return KtViewHolder(footerView!!)
            }
            return super.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: KtViewHolder, position: Int) {
            // The footer slot has no project behind it, so it is not bound.
            if (getItemViewType(position) == typeFooter) {
                return
            }
            super.onBindViewHolder(holder, position)
        }

        override fun bindItem(holder: KtViewHolder, position: Int, item: ProjectInfo) {
            holder.setText(R.id.tv_name1, item.nameCn)
            holder.setText(R.id.tv_time1, item.dateStrOrEmpty)

            val tvLocation = holder.findViewById(R.id.tv_location1) as AppCompatTextView?
            val organizer = item.organizer
            // The location line shows the organizer and is hidden when the organizer is null or
            // blank, so recycled rows do not keep an earlier value.
            if (!organizer.isNullOrBlank()) {
                tvLocation?.text = item.organizer
                tvLocation?.visibility = View.VISIBLE
            } else {
                tvLocation?.visibility = View.GONE
            }

            // A non-null cast, so a layout without icon1 fails here.
            val icon = holder.findViewById(R.id.icon1) as AppCompatImageView

            // Cover URL from id and modifiedTime; the default cover is used both while loading and
            // on failure.
            val url = ImageUrls.projectCoverUrl(item.id, item.modifiedTime)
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
                // With footerView set, itemCount - 1 is the footer's slot: 8 projects give
                // itemCount 9 and an insert at 8.
                notifyItemInserted(itemCount - 1)
            }
        }

        fun removeFooter() {
            if (footerView != null) {
                // Taken before footerView is cleared, since itemCount shrinks by one right after;
                // with 8 projects this is 8.
                val footerPosition = itemCount - 1
                footerView = null
                notifyItemRemoved(footerPosition)
            }
        }

        override fun getItemCount(): Int {
            // The footer adds one row only while it is set.
            return if (footerView != null) super.getItemCount() + 1 else super.getItemCount()
        }

        override fun getItemViewType(position: Int): Int {
            // With a footer, only the last position is typeFooter; every other position, and all
            // positions without a footer, are items.
            return if (footerView == null) {
                typeItem

            } else if (position == itemCount - 1) {
                typeFooter

            } else {
                typeItem
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)

            // The footer spans the whole row of the grid.
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is GridLayoutManager) {
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // With two columns, the footer takes span 2 and each project takes span 1.
                        return if (getItemViewType(position) == typeFooter) layoutManager.spanCount else 1
                    }
                }
            }
        }

    }

    /**
     * A null item opens nothing.
     */
    fun openItem(item: ProjectInfo?) {
        item ?: return
        // activity!! throws if detached; the project id goes to the detail page under "id".
        AppIntentBuilder.openWebCode(activity!!, WebCode.PUBLIC_PROJECT_DETAIL, mapOf("id" to item.id))
    }

}
