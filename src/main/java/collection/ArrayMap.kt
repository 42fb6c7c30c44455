package collection

/** A map that keeps its entries in insertion order. */
class ArrayMap<K, V> : LinkedHashMap<K, V>()
