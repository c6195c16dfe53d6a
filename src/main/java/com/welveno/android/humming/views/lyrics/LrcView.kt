/*
 * Draws lyric lines centred on the view, with the current line at the vertical middle and the
 * others spaced a fixed line height above and below. The player feeds it times through updateTime,
 * which picks the current line. A vertical drag shifts the drawing, and on release it either
 * counts as a click or reports the start time of the line it reached to lrcViewListener.
 */
package com.welveno.android.humming.views.lyrics

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.welveno.android.humming.R
import lyricsapi.LrcViewListener
import kotlin.math.abs
import kotlin.math.roundToInt

/** Timed lyrics, the current line highlighted in the middle; a drag picks another line and reports it, a tap is a click. */
class LrcView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    @JvmField
    var lrcViewListener: LrcViewListener? = null
    var lines: List<LrcLine> = emptyList()
        private set
    /**
     * -1 means no line has started yet, or no lyrics are set.
     */
    var currentLine = -1
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
    }
    /**
     * One step between drawn lines, also used to turn a drag distance into a count of lines.
     */
    private val lineHeight = paint.fontSpacing * 1.6f
    private var downY = 0f
    /**
     * The finger's travel since ACTION_DOWN; positive when dragged upward, which brings later
     * lines to the middle.
     */
    private var dragOffset = 0f

    fun setLyrics(list: List<LrcLine>) {
        // Handing in an equal list keeps the highlighted line instead of resetting it to -1.
        if (list == lines) return
        lines = list
        currentLine = -1
        invalidate()
    }

    /** Highlights the last line that has started at [time] ms. */
    fun updateTime(time: Long) {
        // This assumes the list is sorted by time, as LrcParser returns it. With times 0, 5000 and
        // 9000 and a time of 6000, index 1 is chosen; any time before 0 gives -1.
        val line = lines.indexOfLast { it.time <= time }
        if (line != currentLine) {
            currentLine = line
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f - dragOffset
        paint.color = Color.GRAY
        if (lines.isEmpty()) canvas.drawText(context.getString(R.string.player_no_lyrics), width / 2f, y, paint)
        lines.forEachIndexed { i, line ->
            paint.color = if (i == currentLine) context.getColor(R.color.color_main) else Color.GRAY
            // With no current line, the first line sits at the middle.
            canvas.drawText(line.text, width / 2f, y + (i - currentLine.coerceAtLeast(0)) * lineHeight, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.y
            MotionEvent.ACTION_MOVE -> dragOffset = downY - event.y
            MotionEvent.ACTION_CANCEL -> dragOffset = 0f
            MotionEvent.ACTION_UP -> {
                // A drag shorter than half a line counts as a click, so small finger jitter does
                // not seek.
                if (abs(dragOffset) < lineHeight / 2) performClick()
                else if (lines.isNotEmpty()) {
                    // With the current line at 3 and a drag of 2.4 line heights upward, the
                    // rounding gives 2 and the target is 5. The result is clamped so a long drag
                    // stops at the first or last line.
                    val target = (currentLine.coerceAtLeast(0) + (dragOffset / lineHeight).roundToInt()).coerceIn(lines.indices)
                    lrcViewListener?.onLineSelected(this, lines[target].time)
                }
                dragOffset = 0f
            }
        }
        invalidate()
        // Returning true for every event, ACTION_DOWN included, keeps the move and up events
        // coming to this view.
        return true
    }
}
