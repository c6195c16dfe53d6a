package common

import android.text.SpannableString
import android.text.Spanned

object SpanFormatter {
    /** [text] with each of [spans] over all of it. */
    @JvmStatic
    fun format(text: CharSequence, spans: Array<Any>) = SpannableString(text).apply {
        for (span in spans) setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
