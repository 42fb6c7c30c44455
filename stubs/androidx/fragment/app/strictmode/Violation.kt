// Stands in for androidx.fragment's strict-mode Violation (an AAR): a breach of a fragment policy.
package androidx.fragment.app.strictmode

open class Violation(message: String?) : RuntimeException(message)
