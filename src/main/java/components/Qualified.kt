package components

/**
 * The key a component is published and looked up under: a type, with the qualifier annotation that
 * tells apart several components of that type.
 */
data class Qualified(val qualifier: Class<*>, val type: Class<*>) {
    /**
     * Private, so only unqualified() can build a key with this qualifier.
     */
    private annotation class Unqualified

    /**
     * Unqualified keys print just the type, e.g. java.lang.String.
     */
    override fun toString(): String =
        if (qualifier == Unqualified::class.java) type.name else "@${qualifier.name} ${type.name}"

    companion object {
        @JvmStatic
        fun unqualified(type: Class<*>): Qualified = Qualified(Unqualified::class.java, type)
    }
}

typealias QualifiedKey = Qualified
