package com.jalrorel.baseconfig.app

/** App-wide state of this run. */
object App {
    @JvmStatic
    var userIsLoggedIn = false
}
