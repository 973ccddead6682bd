/*
 * Runs the search screen: it shows saved history tags and hot tags, runs a project search and a
 * news search together for one keyword, and shows the two result totals as tabs. A keyword comes
 * from the keyboard search action, the action button or a tapped tag. It passes through
 * submitSearch or submitKeyword into fetchSearchResults, which zips both searches and hands the
 * combined result to updateSearchResults. The searching flag is the shared state: it decides
 * whether the action button cancels or searches, and resetSearch clears it, hides the results and
 * reloads the tags. The binding is valid only between createContentView and onDestroyView.
 */
package mo.org.ugamm.app.fragment

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.base.StatefulFragment
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.trello.rxlifecycle4.android.FragmentEvent
import mo.org.ugamm.app.R
import app.databinding.FragmentSearchBinding
import app.dialog.ProgressDialogHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import app.log.AppLogger
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.data.AppSearchManager
import mo.org.ugamm.app.data.clearSearchHistory
import mo.org.ugamm.app.data.fetchProjectTags
import mo.org.ugamm.app.data.getSearchHistory
import mo.org.ugamm.app.data.saveSearchKey
import mo.org.ugamm.app.data.searchNews
import mo.org.ugamm.app.data.searchProjects
import mo.org.ugamm.app.data.domain.NewsContent
import mo.org.ugamm.app.data.domain.ProjectInfo
import app.net.BaseObserver
import paging.PagedData
import com.jakewharton.rxbinding4.view.clicks
import app.clockin.NewsSearchFragment
import app.clockin.ProjectSearchFragment

class SearchFragment : StatefulFragment(R.layout.fragment_search) {

    // region search for all fragments

    class SearchAllData : Serializable {
        /**
         * Either result may be null; createPagerItems then shows a total of "0" for that tab.
         */
        var projectData: PagedData<List<ProjectInfo>>? = null
        var newsData: PagedData<List<NewsContent>>? = null
    }

    // endregion

    private var _binding: FragmentSearchBinding? = null

    /**
     * Throws between onDestroyView and the next createContentView, so async callbacks must check
     * _binding before touching views.
     */
    private val binding get() = _binding!!

    private var searchEditText: AppCompatEditText? = null

    private var searchActionView: TextView? = null

    /**
     * Set true only inside the zip combiner, once both searches have emitted, and set false only
     * in resetSearch.
     */
    private var searching = false

    private var tabLayout: SmartTabLayout? = null

    private var viewPager: ViewPager? = null

    override fun onViewReady() {
        super.onViewReady()
        binding.etSearch?.apply {
            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    when (actionId) {
                        // Consumes the IME search action by returning true; every other action
                        // returns false so the default handling runs.
                        EditorInfo.IME_ACTION_SEARCH -> {
                            submitSearch()
                            return true
                        }
                    }
                    return false
                }
            })
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Emptying the field while results are shown returns to the tag view.
                    // resetSearch clears searching before it calls setText(""), so this watcher
                    // does not re-enter it.
                    if (searching && s?.length == 0) {
                        resetSearch()
                    }
                }
            })
        }
        binding.searchAction?.let {
            // Only the first click in each 500 ms window acts, and the subscription ends when the
            // view is destroyed.
            it.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    toggleSearch()
                }
        }
        binding.ivClear?.let {
            it.clicks().throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    clearHistory()
                }
        }
    }

    private fun clearHistory() {
        // Passing an empty list makes showHistoryTags hide the history group.
        clearSearchHistory(AppSearchManager.getInstance())
        showHistoryTags(ArrayList())
    }

    private fun toggleSearch() {
        if (searching) {
            resetSearch()
        } else {
            submitSearch()
        }
    }

    override fun createContentView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSearchBinding.inflate(inflater, container, false)
        adjustHeight(binding?.statusBar?.statusBarView)
        return binding.root
    }

    override fun initViews() {
        searchEditText = binding.etSearch
        searchActionView = binding.searchAction
        tabLayout = binding.tabLayout
        viewPager = binding.viewpager
        subscribeTags()
    }

    private fun subscribeTags() {
        // Throws if the fragment is not attached to an activity. Errors are ignored, so a failed
        // load leaves the tag section as it was. This also runs on every resetSearch, so the tags
        // refresh after each cancelled search.
        getSearchHistory(AppSearchManager.getInstance(), activity!!).observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(object : BaseObserver<List<String>>() {
                override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {

                }

                override fun onSuccess(result: List<String>) {
                    showHistoryTags(result)
                }
            })

        fetchProjectTags(AppSearchManager.getInstance()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(object : BaseObserver<List<String>>() {
                override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {

                }

                override fun onSuccess(result: List<String>) {
                    showHotTags(result)
                }
            })
    }

    private fun resetSearch() {
        // Must come before setText(""), so that the text watcher does not call resetSearch again.
        searching = false
        searchEditText?.clearFocus()
        searchEditText?.setText("")
        updateSearchResults()
        subscribeTags()
    }

    private fun submitSearch() {
        // Trims the text; a blank keyword does nothing, and the field keeps its focus.
        searchEditText?.text?.toString()?.trim()?.let { keyword ->
            if (keyword.isNotBlank()) {
                searchEditText?.clearFocus()
                submitKeyword(keyword)
            }
        }
    }

    /**
     * Trims again because tag clicks pass the raw tag text here.
     */
    private fun submitKeyword(keyword: String?) {
        keyword?.trim()?.let {
            if (it.isNotBlank()) {
                fetchSearchResults(it)
            }
        }
    }

    private fun fetchSearchResults(keyword: String) {
        ProgressDialogHelper.show(activity)
        val appSearchManager = AppSearchManager.getInstance()
        // Resets the manager before both searches start from the same instance.
        appSearchManager.reset()
        val projectSearch = searchProjects(AppSearchManager.getInstance(), keyword)
        val newsSearch = searchNews(AppSearchManager.getInstance(), keyword)
        // zip emits once each search has produced a result, and the combined stream fails if
        // either one fails. The keyword is saved and searching set only on success. It is bound
        // until DESTROY rather than DESTROY_VIEW, so a result can arrive after the view is gone.
        io.reactivex.rxjava3.core.Observable.zip(projectSearch,
            newsSearch,
            { projectData, newsData ->
                searching = true
                saveSearchKey(AppSearchManager.getInstance(), keyword)
                SearchAllData().apply {
                    this.projectData = projectData
                    this.newsData = newsData
                }
            }).observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : BaseObserver<SearchAllData>() {
                override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                    AppLogger.error(logTag, "searchData error >> ", e)
                    ProgressDialogHelper.dismiss()
                    this@SearchFragment.showToast(e?.message)
                }

                override fun onSuccess(result: SearchAllData) {
                    AppLogger.info(logTag, "searchData onResponse")
                    ProgressDialogHelper.dismiss()
                    // Results that arrive after the view is gone are not shown.
                    if (_binding != null) updateSearchResults(result)
                }
            })
    }

    private fun showHistoryTags(tags: List<String>) {
        if (tags.isEmpty()) {
            binding.clHistory?.visibility = View.GONE
            return
        }
        binding.clHistory?.visibility = View.VISIBLE

        // Starts at childCount, one past the last index, where getChildAt returns null, so the
        // first pass does nothing. Walking backwards keeps the lower indexes valid while views are
        // removed. Only children with a non-null tag, the ones added below, are removed.
        var index: Int = binding.clHistory!!.childCount

        // Remove the tag views added by an earlier call
        while (index > -1) {
            val currentView: View? = binding.clHistory!!.getChildAt(index)
            if (currentView?.tag != null) {
                binding.clHistory!!.removeView(currentView)
            }
            index--
        }
        val inflater = LayoutInflater.from(context)
        val tagIds = ArrayList<Int>()
        for (tag in tags) {
            // Each tag view needs its own id so the constraint helper can list it through
            // setReferencedIds.
            val tagViewId = View.generateViewId()
            // With a null parent the XML layout params are not applied, so WRAP_CONTENT params are
            // set explicitly.
            val view = inflater?.inflate(R.layout.tag_item, null, false) as? TextView
            val layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            view?.layoutParams = layoutParams
            view?.id = tagViewId
            view?.text = tag
            view?.tag = tag
            view?.let {
                binding.clHistory!!.addView(it)
                it.setOnClickListener { v ->
                    onHistoryTagClicked(v)
                }
            }
            tagIds.add(tagViewId)
        }
        // Replaces the helper's old id list. For tags ["a", "b"] it references the two ids just
        // generated, in order.
        binding.tagHistory.setReferencedIds(tagIds.toIntArray())
    }

    private fun onHistoryTagClicked(view: View) {
        (view.tag as? String)?.let { tag ->
            if (tag.isNotBlank()) {
                // The text is not empty, so the watcher's reset path is not triggered before the
                // search starts.
                searchEditText?.setText(tag)
                submitKeyword(tag)
            }
        }
    }

    private fun showHotTags(tags: List<String>) {
        if (tags.isEmpty()) {
            binding.clHot?.visibility = View.GONE
            return
        }
        binding.clHot?.visibility = View.VISIBLE

        // Same backward sweep as in showHistoryTags: only tagged children from an earlier call are
        // removed, and untagged children stay.
        var index: Int = binding.clHot!!.childCount

        // Remove the tag views added by an earlier call
        while (index > -1) {
            val currentView: View? = binding.clHot!!.getChildAt(index)
            if (currentView?.tag != null) {
                binding.clHot!!.removeView(currentView)
            }
            index--
        }
        val inflater = LayoutInflater.from(context)
        val tagIds = ArrayList<Int>()
        for (tag in tags) {
            // Gives each view a unique id so that tagHot can reference it.
            val tagViewId = View.generateViewId()
            val view = inflater?.inflate(R.layout.tag_item, null, false) as? TextView
            val layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            view?.layoutParams = layoutParams
            view?.id = tagViewId
            view?.text = tag
            view?.tag = tag
            view?.let {
                binding.clHot!!.addView(it)
                it.setOnClickListener { v ->
                    onHotTagClicked(v)
                }
            }
            tagIds.add(tagViewId)
        }
        // Lays out the new hot tag views by replacing the helper's id list.
        binding.tagHot.setReferencedIds(tagIds.toIntArray())
    }

    private fun onHotTagClicked(view: View) {
        (view.tag as? String)?.let { tag ->
            if (tag.isNotBlank()) {
                // Fills the field with the tapped tag and searches it directly.
                searchEditText?.setText(tag)
                submitKeyword(tag)
            }
        }
    }

    /**
     * Called with no result from resetSearch, where it only restores the label and hides the
     * results. Results are drawn only when searching is true and a result is given.
     */
    private fun updateSearchResults(result: SearchAllData? = null) {
        if (searching) {
            searchActionView?.text = getString(R.string.cancel)
            result?.let {
                showResultTabs(it)
            }
        } else {
            searchActionView?.text = getString(R.string.search_done)
            binding.lyContent?.visibility = View.GONE
        }
    }

    private fun showResultTabs(result: SearchFragment.SearchAllData) {
        binding.lyContent?.visibility = View.VISIBLE
        // A new adapter is made for each search, so the pages of the previous search are replaced.
        // The child fragment manager keeps the pages owned by this fragment.
        viewPager?.adapter = FragmentPagerItemAdapter(childFragmentManager, createPagerItems(result))
        tabLayout?.setViewPager(viewPager)
    }

    private fun createPagerItems(result: SearchFragment.SearchAllData): FragmentPagerItems {
        // Each tab title includes its result total, or "0" when the data or its total is null.
        // Both pages get an empty Bundle.
        return FragmentPagerItems.with(activity)
            .add(
                getString(
                    R.string.search_tab_project, result.projectData?.total?.toString() ?: "0"
                ), ProjectSearchFragment::class.java, Bundle()
            ).add(
                getString(
                    R.string.search_tab_news, result.newsData?.total?.toString() ?: "0"
                ), NewsSearchFragment::class.java, Bundle()
            ).create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so views are not held after destruction; the search callback checks
        // for this null.
        _binding = null
    }

}
