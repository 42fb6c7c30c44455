package qualifiers

/** Marks the executor for general background work. */
annotation class DefaultQualifier

/** Marks the executor for blocking I/O. */
annotation class IoQualifier

/** Marks the executor for CPU-bound work. */
annotation class ComputeQualifier

/** Marks the executor of the main thread. */
annotation class UiQualifier
