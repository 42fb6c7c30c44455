// Stands in for the Flutter shared_preferences plug-in's channel error: a code, a message and details.
package io.flutter.plugins.sharedpreferences

class SharedPreferencesError(@JvmField val code: String, override val message: String?, @JvmField val details: Any?) :
    Throwable(message)
