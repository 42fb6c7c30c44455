// Stands in for Play services' cloud-messaging Rpc, which asks the Play services app over IPC. There is
// no such app here: each request succeeds at once.
package com.google.android.gms.cloudmessaging

import com.google.android.gms.tasks.Task

open class Rpc {
    open fun setRetainProxiedNotifications(retain: Boolean): Task<Void?> = Task<Void?>().apply { setResult(null) }
}
