package components

/**
 * A component: the keys it provides, the keys it depends on and the factory that makes it. A [type]
 * of 0 is a value component, the only provider of its keys; other types may share them.
 */
class ComponentDefinition(
    val name: String?,
    val interfaces: Set<Qualified>,
    val dependencies: Set<Dependency>,
    val instantiation: Int,
    val type: Int,
    val factory: ComponentFactory,
    val events: Set<Class<*>>,
) {
    /**
     * Prints only the provided keys, e.g. Component[java.lang.String]; name and dependencies are
     * left out.
     */
    override fun toString(): String = "Component$interfaces"
}

/** A dependency on [key]: [dependencyType] 0 optional, 1 required, 2 the set of all; [injectionType] 0 direct. */
class Dependency(val key: Qualified, val dependencyType: Int, val injectionType: Int) {
    companion object {
        /**
         * Required (1), injected directly (0), on the unqualified key of type.
         */
        @JvmStatic
        fun required(type: Class<*>): Dependency = Dependency(Qualified.unqualified(type), 1, 0)
    }
}

/** A provided key, and whether it is provided by set components rather than by one value component. */
data class DependencyKey(val key: Qualified, val set: Boolean)

/** A component in the dependency graph; equal only to itself, so it can change while in a set. */
class ComponentNode(val definition: ComponentDefinition) {
    /**
     * HashSet relies on the identity equality above, so nodes can gain edges while they are in
     * other sets.
     */
    val dependents: MutableSet<ComponentNode> = HashSet()
    val dependencies: MutableSet<ComponentNode> = HashSet()
}

/** Makes a component's instance, reading what it needs from [container]. */
fun interface ComponentFactory {
    /**
     * Reads what it needs through container and must return a non-null instance.
     */
    fun create(container: ComponentContainer): Any
}

/** Where a component factory finds the instances published under a key. */
fun interface ComponentContainer {
    /**
     * Returns null when nothing is published under key.
     */
    fun get(key: QualifiedKey): Any?
}
