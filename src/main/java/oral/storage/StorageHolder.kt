/*
 * Wraps CipherManager for Kotlin callers. Every member fetches the singleton on each call and adds
 * no state of its own. Inside this class the nested CipherManager object hides the real class
 * name, which is why the import is aliased as Store.
 */
package oral.storage

import oral.storage.crypto.CipherManager as Store

/**
 * Kotlin face of the app's encrypted key-value store (oral.storage.crypto.CipherManager); Dart's
 * "Cache" calls and the native readers share its keys.
 */
class StorageHolder private constructor() {

    /** The decrypted value, or "" for a missing key. */
    fun read(key: String): String = Store.getInstance().getValue(key)

    /** The decrypted value, or null for a missing key. */
    fun get(key: String): String? = Store.getInstance().decodeString(key)

    fun put(key: String, value: String) = Store.getInstance().put(key, value)

    fun remove(key: String) = Store.getInstance().remove(key)

    /** Every stored key with its decrypted value. */
    val all: Map<String, String?> get() = Store.getInstance().allKeys().associateWith { get(it) }

    /** The store under the nested name some callers use. */
    object CipherManager {
        @JvmStatic
        fun getInstance(): Store = Store.getInstance()
    }

    companion object {
        val instance = StorageHolder()
    }
}
