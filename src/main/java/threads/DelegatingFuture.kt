package threads

import futures.ResolvableFuture

/** The future a `callbacks.Completer` completes. */
class DelegatingFuture : ResolvableFuture()
