/*
 * Passes reads through to the wrapped DataStore and freezes the MutablePreferences that each
 * update block returns before storing it.
 */
package app.transaction

import datastore.DataStore
import flow.Flow

class TransactionDelegate(private val delegate: DataStore<Preferences>) : DataStore<Preferences> {

    override fun data(): Flow<Preferences> {
        return delegate.data()
    }

    /**
     * The block must return MutablePreferences, or the cast throws.
     */
    override suspend fun updateData(block: suspend (Preferences) -> Preferences): Preferences {
        return delegate.updateData {
            val result = block(it)
            (result as MutablePreferences).freeze()
            result
        }
    }

}
