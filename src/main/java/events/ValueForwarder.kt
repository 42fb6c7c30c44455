package events

import java.util.function.Consumer

/** Forwards each value it is given to its [sink]. */
class ValueForwarder(@JvmField val sink: Consumer<Any?>)
