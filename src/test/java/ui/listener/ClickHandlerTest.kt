/*
 * Tests ClickHandler's listener factories against real adapters from the com.chad adapter library.
 * Row clicks are routed to a binder's or provider's onClick together with the item and its
 * position, and a holder that no adapter has bound produces no call. The snackbar listener runs
 * its action and then dismisses the bar. When storage is already granted, the storage "go"
 * listener shows an explanation dialog and then closes both it and the calling dialog. All tests
 * share one themed FragmentActivity and one clicks list.
 */
package ui.listener

import android.app.Dialog
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.*
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.*
import com.chad.library.adapter.base.*
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder as VH
import com.google.android.material.snackbar.Snackbar
import com.welveno.android.humming.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ClickHandlerTest {
    /**
     * The theme is set before setup(), so views created later in the tests use AppTheme.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java)
        .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
    /**
     * Records (item, position) pairs from the onClick overrides.
     */
    private val clicks = mutableListOf<Any>()

    /**
     * Measures and lays out an 800×800 list so that holders for the first rows exist; the cast
     * fails if the row was never laid out.
     */
    private fun holderAt(a: RecyclerView.Adapter<*>, p: Int) = RecyclerView(activity).run {
        layoutManager = LinearLayoutManager(activity); adapter = a; measure(0, 0); layout(0, 0, 800, 800)
        findViewHolderForAdapterPosition(p) as VH
    }

    @Test
    fun adapterClicksReachBinderOrProvider() {
        val binders = BaseBinderAdapter().addItemBinder(String::class.java, object : BaseItemBinder<String, VH>() {
            override fun onCreateViewHolder(g: ViewGroup, t: Int) = VH(View(g.context))
            override fun convert(h: VH, d: String) {}
            override fun onClick(h: VH, v: View, d: String, p: Int) { clicks += d to p }
        })
        binders.setList(listOf("a", "b"))
        val providers = object : BaseProviderMultiAdapter<String>(mutableListOf("c", "d", "e")) {
            override fun getItemType(d: List<String>, p: Int) = 0
        }
        providers.addItemProvider(object : BaseItemProvider<String>() {
            override val itemViewType = 0
            override val layoutId = 0
            override fun onCreateViewHolder(g: ViewGroup, t: Int) = VH(View(g.context))
            override fun convert(h: VH, d: String) {}
            override fun onClick(h: VH, v: View, d: String, p: Int) { clicks += d to p }
        })
        // A holder that no adapter has bound; the assertion shows that clicks through it add
        // nothing.
        val none = VH(View(activity))
        // Only the bound holder at position 1 records anything, giving ("b", 1); the provider run
        // below gives ("e", 2).
        for (h in listOf(holderAt(binders, 1), none)) ClickHandler.makeSingleTypeClicker(h, binders).onClick(h.itemView)
        for (h in listOf(holderAt(providers, 2), none)) ClickHandler.makeProviderClicker(h, providers).onClick(h.itemView)
        assertEquals(listOf("b" to 1, "e" to 2), clicks)
    }

    @Test
    fun snackbarActionThenDismiss() {
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val bar = Snackbar.make(root, "x", Snackbar.LENGTH_INDEFINITE).apply { show() }
        var ran = false
        // The listener is built and fired straight away; the view argument is not what triggers
        // the action.
        ClickHandler.makeSnackbarActionListener(bar) { ran = true }.onClick(root)
        // Two seconds lets the dismiss finish, so the bar is no longer shown or queued.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(ran)
        assertFalse(bar.isShownOrQueued)
    }

    @Test
    fun storageDialogThenGrantedCloses() {
        // Granted up front, so the listener shows the explanation without requesting the
        // permission.
        shadowOf(activity.application).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
        val caller = Dialog(activity).apply { show() }
        // A null view is passed, because the listener acts on the activity and the calling dialog.
        ClickHandler.makeStorageDialogGoListener(activity, caller).onClick(null)
        shadowOf(getMainLooper()).idle()
        val explain = ShadowDialog.getLatestDialog()
        assertEquals("存储权限使用说明：", explain.findViewById<TextView>(R.id.title).text)
        assertEquals("为您提供客服功能服务", explain.findViewById<TextView>(R.id.title_2).text)
        // After one idle, both the explanation and the calling dialog have closed.
        assertFalse(explain.isShowing || caller.isShowing)
    }
}
