/*
 * Fragment that shows two clock-in tabs, both backed by ClockInPagerFragment. The second tab is
 * created with the flag true. createContentView inflates the view binding. initViews then reads
 * the binding to wire the tab layout to the view pager. The binding must be set before initViews
 * runs, or the binding getter throws.
 */
package mo.org.ugamm.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import app.base.StatefulFragment
import app.clockin.ClockInPagerFragment
import app.databinding.FragmentClockinBinding
import app.res.LayoutRes
import app.res.StringRes
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class ClockinFragment  : StatefulFragment(LayoutRes.fragment_clockin) {

	private var _binding: FragmentClockinBinding? = null
	/**
	 * checkNotNull throws IllegalStateException when this is read before inflation or after
	 * onDestroyView.
	 */
	val binding: FragmentClockinBinding get() = checkNotNull(_binding)


	var tabLayout: SmartTabLayout? = null
	var viewPager: ViewPager? = null

	// Tabs: sessions waiting for sign-in and sessions already signed
	 fun buildPagerItems(): FragmentPagerItems {
		return FragmentPagerItems.with(activity).run {
			add(getString(StringRes.project_wait_signed), ClockInPagerFragment::class.java, Bundle())
			// Only this tab gets arguments from createArguments(true). The first tab gets an empty
			// Bundle.
			add(getString(StringRes.project_signed), ClockInPagerFragment::class.java,
				ClockInPagerFragment.createArguments(true))
		}.create()
	}

	fun setupViewPager() {
		// Using childFragmentManager ties the tab pages to this fragment's lifecycle.
		val tabAdapter = FragmentPagerItemAdapter(childFragmentManager, buildPagerItems())
		viewPager?.adapter = tabAdapter
		// setViewPager builds the tabs from the pager's adapter, so the adapter is assigned on the
		// line above first.
		tabLayout?.setViewPager(viewPager)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drop the binding so the destroyed view isn't kept; later access through binding throws.
		_binding = null
	}

	override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
	   _binding = FragmentClockinBinding.inflate(inflater, container, false)

		adjustHeight(binding.statusBar?.root)
		return binding.root
	}

	override fun initViews() {
		tabLayout = binding.tabLayout
		viewPager = binding.viewpager
		setupViewPager()
	}


}
