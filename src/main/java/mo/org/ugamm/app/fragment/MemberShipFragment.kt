/*
 * Shows the user's membership cards as an overlapping stack of coloured cards and keeps that list
 * in sync with AppDataManager. The first load runs from initViews, and later loads come from
 * pull-to-refresh, from a tap on the empty view, or from onResume after the add-card web page was
 * opened. Every load goes through syncData, which fetches on an IO thread, delivers on the main
 * thread and hands the results to setShips. The ships list is the single store of cards: setShips
 * fills it, the adapter is built from it, and ItemSpacingDecoration reads its size to find the
 * last card. createContentView must run before initViews, because binding is only valid between it
 * and onDestroyView.
 */
package mo.org.ugamm.app.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.trello.rxlifecycle4.android.FragmentEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import app.base.StatefulFragment
import app.databinding.FragmentMembershipBinding
import app.intent.AppIntentBuilder
import app.log.AppLogger
import app.net.BaseObserver
import mo.org.ugamm.app.R
import app.ui.decor.SpacingItemDecoration
import mo.org.ugamm.app.activity.MemberShipActivity
import mo.org.ugamm.app.api.exception.ExceptionHandle
import mo.org.ugamm.app.data.AppDataManager
import mo.org.ugamm.app.data.WebCode
import mo.org.ugamm.app.data.domain.MemberShip
import mo.org.ugamm.component.recyclerview.KtBaseAdapter
import com.jakewharton.rxbinding4.view.clicks

class MemberShipFragment : StatefulFragment(R.layout.fragment_membership) {

    /**
     * Set by onAddClick and cleared by onResume, so that exactly one reload follows the user's
     * return from the add-card page.
     */
    private var syncPending = false

    private var membershipList: RecyclerView? = null
    private var membershipRefresh: SwipeRefreshLayout? = null
    private var _binding: FragmentMembershipBinding? = null
    /**
     * Throws if read before createContentView has set _binding or after onDestroyView has cleared
     * it.
     */
    private val binding get() = _binding!!

    private var adapter: KtBaseAdapter<MemberShip>? = null
    /**
     * Always mutated in place and never reassigned, so the adapter and the decoration keep working
     * on the same instance.
     */
    private val ships: MutableList<MemberShip> = mutableListOf()

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMembershipBinding.inflate(inflater, container, false)
        adjustHeight(binding.statusBar?.statusBarView)
        return binding.root
    }

    override fun initViews() {
        // throttleFirst lets only the first tap in each one-second window reach onAddClick, so a
        // double tap opens the web page once. bindToLifecycle ends the subscription with the
        // fragment's lifecycle.
        binding.tvCard?.clicks()
            ?.throttleFirst(1, TimeUnit.SECONDS)
            ?.compose(bindToLifecycle())
            ?.subscribe { onAddClick(it) }
        initRecyclerView()
        // This is a non-refresh load, so the loading view shows while the list is still empty.
        syncData()
    }

    private fun initRecyclerView() {
        membershipList = binding.recyclerView
        membershipRefresh = binding.pullRefresh
        membershipRefresh?.setOnRefreshListener { onRefresh() }
        // activity!! throws if the fragment is not attached. The tapped position is turned into
        // its item before onItemClick is called.
        adapter = MembershipAdapter(activity!!, ships).apply {
            setOnItemClickListener(object : KtBaseAdapter.OnItemClickListener {
                override fun onItemClick(holder: RecyclerView.ViewHolder, position: Int) {
                    this@MemberShipFragment.onItemClick(adapter?.getItem(position), position)
                }
            })
        }
        // The 110dp height is not a card size: ItemSpacingDecoration uses it as a negative bottom
        // offset, so each card slides up under the next one.
        val margin = resources.getDimensionPixelSize(R.dimen.dp_15)
        val height = resources.getDimensionPixelSize(R.dimen.dp_110)
        membershipList?.layoutManager = LinearLayoutManager(activity)
        membershipList?.addItemDecoration(ItemSpacingDecoration(margin, this, height))
        membershipList?.adapter = adapter
    }

    private fun isShipsEmpty() = ships.isEmpty()

    /**
     * Replaces the contents without swapping the list object, then notifies the adapter, then
     * picks the empty or content view from the new size.
     */
    private fun setShips(ships: List<MemberShip>) {
        this.ships.clear()
        this.ships.addAll(ships)
        adapter?.notifyDataSetChanged()
        if (isShipsEmpty()) showEmptyDefault() else hideEmpty()
    }

    private fun onItemClick(item: MemberShip?, adapterPosition: Int) {
        // A position with no item is ignored. Otherwise the card id and its list position are
        // passed to the detail screen.
        item?.let {
            MemberShipActivity.start(activity, item.id, adapterPosition)
        }
    }

    /**
     * The event value is unused. The flag defers the reload to onResume, because the card is added
     * outside this screen.
     */
    private fun onAddClick(event: Unit) {
        AppIntentBuilder.openWebCode(activity, WebCode.ADD_MEMBER_SHIP)
        syncPending = true
    }

    /**
     * Retrying from the empty view uses the non-refresh path, so the loading view replaces the
     * empty view while the request runs.
     */
    override fun onEmptyClick() {
        syncData(false)
    }

    /**
     * With isRefresh true no loading view is shown, since the swipe spinner already marks
     * progress. The callbacks stop that spinner.
     */
    private fun onRefresh() {
        syncData(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * On the first resume syncPending is still false, so this does not repeat the load started by
     * initViews.
     */
    override fun onResume() {
        super.onResume()
        if (syncPending) {
            syncPending = false
            AppLogger.info(logTag, "syncMemberShip >>>>> ")
            syncData()
        }
    }

    /**
     * isRefresh chooses the indicator: false shows the loading view, but only when there are no
     * cards yet, while true relies on the swipe spinner. For example, a non-refresh call with
     * three cards on screen shows no loading view and simply swaps the list when results arrive.
     */
    fun syncData(
        isRefresh: Boolean = false
    ) {
        if (!isRefresh && isShipsEmpty()) {
            hideEmpty()
            showLoading()
        }
        // The subscription is disposed at DESTROY_VIEW, so no callback runs against a view that
        // has been torn down.
        AppDataManager.instance.getMemberShipsWithCache(activity!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(object : BaseObserver<List<MemberShip>>() {
                override fun onSuccess(results: List<MemberShip>) {
                    if (!isRefresh) hideLoading()
                    membershipRefresh?.isRefreshing = false
                    // An empty result clears the list and shows the empty view.
                    setShips(results)
                    AppLogger.info(logTag, "syncMemberShip count >> ${results.size}")
                }

                // On failure the cards already loaded stay on screen. A toast reports the error,
                // and both indicators are stopped.
                override fun onApiError(code: Int, e: ExceptionHandle.ApiException?) {
                    AppLogger.error(logTag, "syncMemberShip error >> ", e)
                    showToast(e?.message)
                    if (!isRefresh) hideLoading()
                    membershipRefresh?.isRefreshing = false
                    // With nothing to show, the empty view offers the retry.
                    if (isShipsEmpty()) showEmptyDefault()
                }
            })
    }

    /**
     * Binds the centre's Chinese and English names and the member code onto each card, and colours
     * the card by its position.
     */
    class MembershipAdapter(
        private val activity: FragmentActivity, datas: List<MemberShip>
    ) : KtBaseAdapter<MemberShip>(R.layout.membership_recycler_item, datas) {
        override fun bindItem(holder: KtViewHolder, position: Int, item: MemberShip) {
            holder.setText(R.id.tv_nameCn, item.center?.nameCn)
            holder.setText(R.id.tv_nameEn, item.center?.nameEn)
            holder.setText(R.id.tv_code, item.memberCode)
            val tvCode = holder.findViewById<AppCompatTextView>(R.id.tv_code)
            val tvCn = holder.findViewById<AppCompatTextView>(R.id.tv_nameCn)
            val tvEn = holder.findViewById<AppCompatTextView>(R.id.tv_nameEn)
            tvCode?.text = item.memberCode
            tvCn?.text = item.center?.nameCn
            tvEn?.text = item.center?.nameEn
            val cardView = holder.findViewById<CardView>(R.id.card_view)
            val colorBlack = ContextCompat.getColor(activity, R.color.black)
            val colorWhite = ContextCompat.getColor(activity, R.color.white)
            // Cards cycle through ten background colours; the darker ones get white text.
            when (position % 10) {
                0 -> {
                    tvCode?.setTextColor(colorBlack)
                    tvCn?.setTextColor(colorBlack)
                    tvEn?.setTextColor(colorBlack)
                    cardView?.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card01))
                }
                1 -> {
                    tvCode?.setTextColor(colorBlack)
                    tvCn?.setTextColor(colorBlack)
                    tvEn?.setTextColor(colorBlack)
                    cardView?.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card02))
                }
                2 -> {
                    tvCode?.setTextColor(colorBlack)
                    tvCn?.setTextColor(colorBlack)
                    tvEn?.setTextColor(colorBlack)
                    cardView?.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card03))
                }
                3 -> {
                    tvCode?.setTextColor(colorWhite)
                    tvCn?.setTextColor(colorWhite)
                    tvEn?.setTextColor(colorWhite)
                    cardView?.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card04))
                }
                4 -> {
                    tvCode?.setTextColor(colorWhite)
                    tvCn?.setTextColor(colorWhite)
                    tvEn?.setTextColor(colorWhite)
                    cardView?.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card05))
                }
                5 -> {
                    tvCode?.setTextColor(colorWhite)
                    tvCn?.setTextColor(colorWhite)
                    tvEn?.setTextColor(colorWhite)
                    cardView?.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card06))
                }
                6 -> {
                    tvCode?.setTextColor(colorWhite)
                    tvCn?.setTextColor(colorWhite)
                    tvEn?.setTextColor(colorWhite)
                    cardView?.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card07))
                }
                7 -> {
                    tvCode?.setTextColor(colorWhite)
                    tvCn?.setTextColor(colorWhite)
                    tvEn?.setTextColor(colorWhite)
                    cardView?.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card08))
                }
                8 -> {
                    tvCode?.setTextColor(colorWhite)
                    tvCn?.setTextColor(colorWhite)
                    tvEn?.setTextColor(colorWhite)
                    cardView?.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card09))
                }
                9 -> {
                    tvCode?.setTextColor(colorBlack)
                    tvCn?.setTextColor(colorBlack)
                    tvEn?.setTextColor(colorBlack)
                    cardView?.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.card10))
                }
            }
        }
    }

    /**
     * Keeps the base spacing on every side, then overlaps the cards by giving each one a negative
     * bottom offset.
     */
    class ItemSpacingDecoration(
        spacing: Int, private val fragment: MemberShipFragment, private val bottomSpacing: Int
    ) : SpacingItemDecoration(spacing) {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // The base offsets are applied first; only outRect.bottom is overwritten afterwards.
            super.getItemOffsets(outRect, view, parent, state)
            // The position comes from the adapter, but the last-card test below reads
            // fragment.ships, so the two must hold the same data.
            val position = parent.getChildAdapterPosition(view)
            // Every card but the last is pulled up so the cards overlap like a stack.
            if (position != fragment.ships.size - 1)
                // With four cards, positions 0 to 2 get a bottom offset of -bottomSpacing and
                // position 3 keeps the base spacing. A view with no adapter position (-1) also
                // gets the overlap, unless the list is empty.
                outRect.bottom = -bottomSpacing
        }
    }
}
