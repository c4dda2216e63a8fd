/*
 * A lazy double-checked singleton over one private preferences file; it keeps the application
 * context, not the context passed in.
 */
package com.norvoTro.eventreporter.storage

import android.content.Context

/** The reporter's own flags, kept in SharedPreferences. */
class StorageUtils private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("event_reporter", Context.MODE_PRIVATE)

    companion object {
        @Volatile
        private var instance: StorageUtils? = null

        fun getInstance(context: Context): StorageUtils =
            instance ?: synchronized(this) {
                instance ?: StorageUtils(context.applicationContext).also { instance = it }
            }
    }

    fun contains(key: String): Boolean = prefs.contains(key)

    fun putString(key: String, value: String) {
        // apply updates memory at once and writes to disk later, so contains sees the key straight
        // away.
        prefs.edit().putString(key, value).apply()
    }
}
