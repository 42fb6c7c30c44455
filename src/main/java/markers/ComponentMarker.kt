package markers

/** A component that announces a library by [name] under a [namespace]. */
data class ComponentMarker(val name: String, val namespace: String)
