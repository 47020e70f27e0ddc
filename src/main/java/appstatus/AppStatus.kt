package appstatus

/** The launch's navigation status for the back rules of the wait and no-internet screens. */
class AppStatus {
    companion object {
        /** Set once the main screen has been shown in this launch. */
        @JvmStatic
        var mainScreenShown = false

        /** Back leaves the app while there is no main screen to go back to. */
        fun shouldExitOnBack(): Boolean = !mainScreenShown
    }
}
