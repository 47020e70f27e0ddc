package coroutines

import kotlinx.coroutines.Job

// Waits for each job in turn
suspend fun forEachSuspend(collection: Collection<Job>) {
    // An empty collection returns at once; join does not rethrow a job's failure.
    collection.forEach { it.join() }
}
