/*
 * Keeps one playlist and one MediaPlayer, and exposes everything the screens draw as a single
 * PlayerState flow that each action updates. playAt is the hub: it releases the old player, resets
 * the state for the new index, fetches lyrics in the background and prepares a fresh MediaPlayer
 * asynchronously. That player's callbacks then start playback, advance on completion or stop on
 * error. The prepared flag gates start, pause and seek until preparation ends. All work runs in
 * MainScope, so callbacks and coroutines change the state on the main thread.
 */
package playback

import android.media.MediaPlayer
import com.welveno.android.humming.views.lyrics.LrcLine
import com.welveno.android.humming.views.lyrics.LrcParser
import com.welveno.android.repository.network.api.model.Song
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import user.auth.ApiServices

enum class PlayMode { LIST_LOOP, SINGLE_LOOP, SHUFFLE }

/** What the screens show; [playing] is what the user asked for, also while the song is preparing. */
data class PlayerState(
    val playlist: List<Song> = emptyList(),
    val index: Int = -1,
    val playing: Boolean = false,
    val position: Int = 0,
    val duration: Int = 0,
    val mode: PlayMode = PlayMode.LIST_LOOP,
    val lyrics: List<LrcLine> = emptyList(),
) {
    /**
     * getOrNull makes index -1, or any index out of range, read as no song.
     */
    val song: Song? get() = playlist.getOrNull(index)
}

/** The app's one player (a Koin single): a playlist played through MediaPlayer on the main thread. */
class PlayerHolder(private val api: ApiServices) {
    val state = MutableStateFlow(PlayerState())
    private val scope = MainScope()
    private var player: MediaPlayer? = null
    private var prepared = false
    private var ticker: Job? = null

    /** Makes [songs] the playlist and plays the one at [index]. */
    fun play(songs: List<Song>, index: Int) {
        // toList copies the caller's list, so later changes to it leave the playlist alone.
        state.update { it.copy(playlist = songs.toList()) }
        playAt(index)
    }

    fun toggle() {
        val s = state.value
        if (s.song == null) return
        // stopped by an error: try the song again
        if (player == null) return playAt(s.index)
        state.update { it.copy(playing = !s.playing) }
        // Before preparation only the wanted state flips; the prepared listener reads it and
        // starts playback only if it is still true.
        if (prepared) if (s.playing) player?.pause() else player?.start()
        tick()
    }

    fun next() = step(1)

    fun previous() = step(-1)

    fun seekTo(ms: Int) {
        if (!prepared) return
        player?.seekTo(ms)
        state.update { it.copy(position = ms) }
    }

    /**
     * Steps through the enum in declaration order and wraps: SHUFFLE has ordinal 2, 2 + 1 = 3, and
     * 3 % 3 = 0 gives LIST_LOOP.
     */
    fun cycleMode() = state.update { it.copy(mode = PlayMode.entries[(it.mode.ordinal + 1) % PlayMode.entries.size]) }

    fun close() {
        release()
        scope.cancel()
    }

    private fun release() {
        ticker?.cancel()
        player?.release()
        player = null
        prepared = false
    }

    private fun step(direction: Int) {
        val s = state.value
        val size = s.playlist.size
        if (size == 0) return
        // With 5 songs at index 0, previous gives (0 - 1 + 5) % 5 = 4, the last song. Shuffle
        // picks any other index at random, while a one-song playlist falls to the wraparound and
        // replays index 0.
        playAt(if (s.mode == PlayMode.SHUFFLE && size > 1) (s.playlist.indices - s.index).random() else (s.index + direction + size) % size)
    }

    private fun playAt(index: Int) {
        val song = state.value.playlist.getOrNull(index) ?: return
        release()
        state.update { it.copy(index = index, playing = true, position = 0, duration = 0, lyrics = emptyList()) }
        if (song.lrcUrl.isNotEmpty()) scope.launch {
            val lines = runCatching { LrcParser.parse(api.songService.lyrics(song.lrcUrl)) }.getOrDefault(emptyList())
            // Checked because the user may have moved to another song while the lyrics loaded; a
            // fetch or parse failure leaves the lyrics empty.
            if (state.value.song == song) state.update { it.copy(lyrics = lines) }
        }
        val mp = MediaPlayer()
        player = mp
        mp.setOnPreparedListener {
            prepared = true
            state.update { s -> s.copy(duration = it.duration) }
            // Respects a pause pressed while the song was preparing.
            if (state.value.playing) it.start()
            tick()
        }
        mp.setOnCompletionListener { if (state.value.mode == PlayMode.SINGLE_LOOP) it.start() else next() }
        // stop returns true, so MediaPlayer treats the error as handled and does not also call the
        // completion listener.
        mp.setOnErrorListener { _, _, _ -> stop() }
        try {
            mp.setDataSource(song.audioUrl)
            mp.prepareAsync()
        } catch (e: Exception) {
            stop()
        }
    }

    /** A song that cannot be played stops the player; it stays shown. */
    private fun stop(): Boolean {
        release()
        state.update { it.copy(playing = false, position = 0) }
        return true
    }

    /** Follows the position while playing. */
    private fun tick() {
        ticker?.cancel()
        // Runs only while prepared and playing; since each call and release cancel the previous
        // job first, at most one poll loop runs.
        if (prepared && state.value.playing) ticker = scope.launch {
            while (true) {
                state.update { it.copy(position = player?.currentPosition ?: 0) }
                delay(200)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): PlayerHolder = GlobalContext.get().get()
    }
}
