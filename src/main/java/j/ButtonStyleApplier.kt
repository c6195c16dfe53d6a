/*
 * Copies an insert ad's button colour and corner radius into the shape attributes of its button;
 * only kind 4 does anything.
 */
package j

import android.content.res.Resources

import com.allen.library.shape.AttributeSetData
import com.welveno.android.ad.repository.model.InsertBean
import com.welveno.android.ad.util.AdViews

/** [kind] 4: the insert ad's button colour and corners into its shape attributes. */
class ButtonStyleApplier(private val bean: InsertBean, private val kind: Int) : (AttributeSetData) -> Unit {
    override fun invoke(data: AttributeSetData) {
        when (kind) {
            4 -> {
                // A colour that AdViews cannot parse leaves the shape's solid colour as it was.
                AdViews.parseColor(bean.buttonColor)?.let { data.solidColor = it }
                // The radius is scaled by screen density: 8 at density 3 gives 24 pixels. Zero or
                // less keeps the shape's own corners.
                if (bean.buttonRadius > 0) data.cornersRadius = bean.buttonRadius * Resources.getSystem().displayMetrics.density
            }
        }
    }
}
