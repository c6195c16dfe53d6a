package j

import android.content.res.Resources

import com.allen.library.shape.AttributeSetData
import com.welveno.android.ad.repository.model.InsertBean
import com.welveno.android.ad.util.AdViews

/** Writes an ad's button style into the button's shape attributes; [kind] 4 is the insert ad's button. */
class ButtonStyleApplier(private val bean: InsertBean, private val kind: Int) : (AttributeSetData) -> Unit {
    override fun invoke(data: AttributeSetData) {
        when (kind) {
            4 -> {
                AdViews.parseColor(bean.buttonColor)?.let { data.solidColor = it }
                if (bean.buttonRadius > 0) data.cornersRadius = bean.buttonRadius * Resources.getSystem().displayMetrics.density
            }
        }
    }
}
