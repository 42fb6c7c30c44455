package com.stripe.jvmcore.dagger

import dagger.Lazy

/**
 * A [Lazy] of [transform] applied to this one's value; neither is resolved before the first
 * [Lazy.get], and both only once.
 */
fun <T, R> Lazy<T>.lazilyMap(transform: (T) -> R): Lazy<R> {
  // Kotlin's lazy is synchronized by default, so transform runs once across threads.
  val mapped = lazy { transform(get()) }
  return Lazy { mapped.value }
}
