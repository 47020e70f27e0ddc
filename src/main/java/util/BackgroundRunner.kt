package util

import java.util.concurrent.Executors

/** Runs work off the main thread, one piece after another. */
class BackgroundRunner {
    fun execute(work: () -> Unit) {
        EXECUTOR.execute(work)
    }

    companion object {
        private val EXECUTOR = Executors.newSingleThreadExecutor()
    }
}
