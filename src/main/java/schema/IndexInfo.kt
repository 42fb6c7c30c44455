package schema

/** An index of a table: its columns, in index order, and the sort order of each. */
data class IndexInfo(val name: String, val unique: Boolean, val columns: List<String>, val orders: List<String>)

/** One column pair of a foreign key, ordered by key [id] and then by its [sequence] in the key. */
data class ForeignKeyRow(val from: String, val id: Int, val sequence: Int, val to: String) : Comparable<ForeignKeyRow> {
    /**
     * Groups each key's columns in order, e.g. (id 1, seq 0), (1, 1), (2, 0).
     */
    override fun compareTo(other: ForeignKeyRow): Int = compareValuesBy(this, other, { it.id }, { it.sequence })
}
