package pathparser

/**
 * One command of vector path data: its letter and its numbers.
 */
class PathSegment(@JvmField val type: Char, @JvmField val params: FloatArray) {
    /** A deep copy of [other]. */
    constructor(other: PathSegment) : this(other.type, other.params.copyOf())
}
