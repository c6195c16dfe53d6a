package splashstate

/** Splash states the manager holds; [splash.SplashAdClosed] is the fourth. */
object SplashIdle

object SplashLoading

object SplashShowing

/** Marks the cold splash activity: its creation resets the splash state to Idle. */
interface SplashScreen
