package com.welveno.android.humming.views.lyrics

/** One timed lyric line; [time] in ms from the song's start. */
data class LrcLine(val time: Long, val text: String)

/** Reads LRC text: each line may carry several `[mm:ss.xx]` tags; lines without a time tag (e.g. `[ar:..]`) are dropped. */
object LrcParser {
    private val TAG = Regex("""\[(\d{1,3}):(\d{1,2})(?:[.:](\d{1,3}))?]""")

    @JvmStatic
    fun parse(text: String): List<LrcLine> = text.lineSequence().flatMap { raw ->
        val line = raw.trim()
        var pos = 0
        val times = ArrayList<Long>()
        while (true) {
            val m = TAG.find(line, pos)?.takeIf { it.range.first == pos } ?: break
            val (min, sec, frac) = m.destructured
            times += (min.toLong() * 60 + sec.toLong()) * 1000 + frac.padEnd(3, '0').toLong()
            pos = m.range.last + 1
        }
        val words = line.substring(pos).trim()
        times.map { LrcLine(it, words) }
    }.sortedBy { it.time }.toList()
}
