package engine

import display.DisplayMetricsCallback

/** The embedding engine's native side, which the host hands in. */
fun interface FlutterJni {
    /**
     * Passes one display's width, height and density to the native side.
     */
    fun updateDisplayMetrics(displayId: Int, width: Float, height: Float, density: Float)
}

/** Hosts the embedding engine and passes display metrics on to it. */
class FlutterEngineHost(@JvmField val flutterJni: FlutterJni) : DisplayMetricsCallback
