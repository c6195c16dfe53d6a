package activitydelegates

import androidx.activity.ComponentActivity

/** The two producers behind the player screen's view-model lazy: 5 its ViewModelStore, 6 its default factory. */
class ActivityLazyInitializer(private val activity: ComponentActivity, private val which: Int) : () -> Any {
    override fun invoke(): Any = when (which) {
        5 -> activity.viewModelStore
        6 -> activity.defaultViewModelProviderFactory
        else -> throw IllegalArgumentException("no initializer $which")
    }
}
