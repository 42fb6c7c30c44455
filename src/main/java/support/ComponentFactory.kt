package support

import components.ComponentContainer

/** A component factory that hands out the given [value]; [kind] is the factory's variant (3: a constant). */
class ComponentFactory(@JvmField val value: Any, @JvmField val kind: Int) : components.ComponentFactory {
    /**
     * Ignores container; every call returns the same value instance.
     */
    override fun create(container: ComponentContainer): Any = value
}
