/*
 * Runs the block on a mutable copy of the current preferences and stores that copy.
 */
package app.transaction

import datastore.DataStore

suspend fun DataStore<Preferences>.withTransaction(block: suspend MutablePreferences.() -> Unit): Preferences {
    return updateData {
        val preferences = it.toMutablePreferences()
        preferences.block()
        preferences
    }
}
