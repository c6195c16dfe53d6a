package splash

/** Splash state once a splash screen has finished or gone away. */
object SplashAdClosed
