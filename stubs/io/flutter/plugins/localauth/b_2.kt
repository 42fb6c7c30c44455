// Stands in for the Flutter local-auth plugin's minified plugin class: it holds the activity its
// prompts show over.
package io.flutter.plugins.localauth

import android.app.Activity

class b_2(@JvmField val h_2: Activity)
