package splashstate

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

/** Creates the process lifecycle's scope, in which hot splash loads run. */
object ScopeInitializer : () -> LifecycleCoroutineScope {
    override fun invoke(): LifecycleCoroutineScope = ProcessLifecycleOwner.get().lifecycleScope
}
