package app.clockin

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import java.util.concurrent.CompletableFuture
import mehdi.sakout.fancybuttons.FancyButton
import mo.org.ugamm.app.AppTestBase
import mo.org.ugamm.app.R
import mo.org.ugamm.app.data.ApplicantDataManager
import mo.org.ugamm.app.data.db.AppDataBase
import mo.org.ugamm.app.data.withServerChange
import mo.org.ugamm.app.fragment.layOut
import mo.org.ugamm.app.fragment.logInDemo
import mo.org.ugamm.app.fragment.logOutIfNeeded
import mo.org.ugamm.app.fragment.nextStarted
import mo.org.ugamm.app.fragment.pull
import mo.org.ugamm.app.fragment.startMain
import mo.org.ugamm.app.fragment.tab
import mo.org.ugamm.app.fragment.webUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class ClockInPagerFragmentTest : AppTestBase() {

    @After
    fun tearDown() = logOutIfNeeded()

    private fun storedTypes() = CompletableFuture.supplyAsync {
        ApplicantDataManager.instance.getProjectTypes(RuntimeEnvironment.getApplication()).size
    }.get()

    /** Opens the clock-in tab for the demo user once the project types are stored (or cleared, with clearTypes). */
    private fun openPage(index: Int, clearTypes: Boolean = false): ClockInPagerFragment {
        logInDemo(server)
        val main = startMain()
        idleUntil({ storedTypes() == 3 }, 5000)
        if (clearTypes) CompletableFuture.runAsync { AppDataBase.getInstance(RuntimeEnvironment.getApplication()).projectTypeDao.run { deleteAll(getAll()) } }.get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_clockin
        idleUntil({ main.tab("CLOCKIN")?.view != null }, 5000)
        val root = main.tab("CLOCKIN")!!.requireView()
        val pager = root.findViewById<ViewPager>(R.id.viewpager)
        pager.currentItem = index
        layOut(root)
        idleUntil({ (pager.adapter as FragmentPagerItemAdapter).getPage(index)?.view != null }, 5000)
        return (pager.adapter as FragmentPagerItemAdapter).getPage(index) as ClockInPagerFragment
    }

    private fun ClockInPagerFragment.list(id: Int = R.id.recycler_view): RecyclerView =
        requireView().findViewById<RecyclerView>(id).also { layOut(it) }

    private fun ClockInPagerFragment.sessionNames(): List<String> {
        val list = list()
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_name)?.text?.toString() }
    }

    private fun ClockInPagerFragment.tag(position: Int): FancyButton =
        list(R.id.tag_recycler_view).findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.btn_tag)

    private val FancyButton.label: TextView get() = getChildAt(0) as TextView

    @Test
    fun typesShowAsTagsWithTheFirstSelectedAndATagFiltersTheWaitingSessions() {
        val page = openPage(0)
        idleUntil({ page.sessionNames() == listOf("第一場", "第二場") }, 5000)
        assertEquals(3, page.list(R.id.tag_recycler_view).adapter!!.itemCount)
        assertEquals("活動", page.tag(0).label.text.toString())
        val selected = page.tag(0).label.currentTextColor
        assertTrue(selected != page.tag(1).label.currentTextColor)
        page.tag(1).performClick()
        idleUntil({ page.sessionNames() == listOf("第一課") }, 5000)
        assertEquals(selected, page.tag(1).label.currentTextColor)
    }

    @Test
    fun attendedSessionsArePagedByTwentyWithALoadMoreRow() {
        val extra = (1..20).map { JsonObject().apply {
            addProperty("username", "demo"); addProperty("sessionId", "s3")
            addProperty("attendanceDateTime", "2020-01-01T00:00:00.000+0800"); addProperty("checkInChannel", "TEST")
        } }
        extra.forEach { server.add("attendances", it) }
        try {
            val page = openPage(1)
            idleUntil({ page.list().adapter!!.itemCount == 21 }, 5000)
            assertEquals(20, page.sessionNames().size)
            page.list().findViewHolderForAdapterPosition(20)!!.itemView.findViewById<View>(R.id.text_view).performClick()
            idleUntil({ page.list().adapter!!.itemCount == 22 && page.sessionNames().size == 22 }, 5000)
        } finally {
            synchronized(server) { server.data().getAsJsonArray("attendances").removeAll { it.toString().contains("TEST") } }
        }
    }

    @Test
    fun pullToRefreshReloadsAndTheEmptyViewSyncsMissingTypes() {
        val page = openPage(0, clearTypes = true)
        assertEquals(0, page.list(R.id.tag_recycler_view).adapter!!.itemCount)
        val empty = page.requireView().findViewById<View>(R.id.empty_view)
        assertEquals(View.VISIBLE, empty.visibility)
        empty.performClick()
        idleUntil({ page.list(R.id.tag_recycler_view).adapter!!.itemCount == 3 }, 5000)

        page.tag(0).performClick()
        idleUntil({ page.sessionNames() == listOf("第一場", "第二場") }, 5000)
        withServerChange(server, "sessions", "s2", "nameCn", "第二場（改期）") {
            page.requireView().findViewById<SwipeRefreshLayout>(R.id.pullRefresh).pull()
            idleUntil({ page.sessionNames() == listOf("第一場", "第二場（改期）") }, 5000)
        }
    }

    @Test
    fun checkInShowsTheSessionQrCodeAndClosingReloads() {
        val page = openPage(0)
        idleUntil({ page.sessionNames().isNotEmpty() }, 5000)
        val row = page.list().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.GONE, page.list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btn_checkin).visibility)
        row.findViewById<View>(R.id.btn_checkin).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val code = dialog.findViewById<ImageView>(R.id.iv_code)
        layOut(dialog.window!!.decorView)
        idleUntil({ code.drawable is BitmapDrawable }, 10000)
        assertEquals("""{"sessionId":"s1","associatorId":"A1001"}""", decode((code.drawable as BitmapDrawable).bitmap))
        dialog.findViewById<View>(R.id.iv_close).performClick()
        idleUntil({ !dialog.isShowing }, 5000)
    }

    @Test
    fun aSessionRowOpensItsDetailPage() {
        val page = openPage(0)
        idleUntil({ page.sessionNames().isNotEmpty() }, 5000)
        page.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val url = nextStarted()!!.webUrl!!
        assertTrue(url, url.contains("/pages/SESSION_APPLICANT_DETAIL") && url.contains("id=p1") && url.contains("sessionId=s1"))
    }

    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
