package countdown

import com.welveno.android.ad.core.reward.CountDownViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/** Ticks the view model's counter down once a second until it reaches 0; [start] sets it. */
class CountDownTask(private val owner: CountDownViewModel, unused: Any?) : suspend (CoroutineScope) -> Unit {
    fun start(seconds: Int) {
        owner.remaining.value = seconds
    }

    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            owner.remaining.first { it > 0 }
            delay(1000)
            owner.remaining.update { maxOf(it - 1, 0) }
        }
    }
}
