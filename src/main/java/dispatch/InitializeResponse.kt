package dispatch

/** What initializing an app answers: its name, options, data-collection flag and plugin constants. */
class InitializeResponse {
    /**
     * Each field stays null until it is filled in.
     */
    var name: String? = null
    var options: Map<String, String>? = null
    var dataCollectionEnabled: Boolean? = null
    var pluginConstants: Map<String, Any>? = null
}
