package splash

import splashstate.SplashScreen

/** The cold-splash marker under the name the launcher activity uses. */
typealias SplashAdHost = SplashScreen
