package services

import android.content.Context

/** Reads a value from the app's [Context], such as a library's version. */
fun interface ServiceFactory {
    /**
     * Must return a non-null String; ServiceComponentFactory uses it as the marker's namespace.
     */
    fun extract(context: Context): String
}
