package com.stripe.jvmcore.dagger

import javax.inject.Qualifier

/** The queue-file (Tape) logging pipeline. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Tape

/** The SQLite (SQLDelight) logging pipeline. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SqlDelight

/** Belongs to the client logger. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ClientLogger

/** Belongs to the application, such as its files directory. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ForApplication

/** The coroutine dispatcher for blocking input and output. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IO

/** Whether the device has a network connection now. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IsNetworkAvailable
