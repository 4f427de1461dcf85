package l

import java.io.Serializable

/**
 * Immutable pair of two values; two pairs are equal when both values are equal.
 */
class j_2<out A, out B>(
        first: A,
        second: B
) : Serializable {
    private val j: A = first
    private val k: B = second

    /**
     * c and a both return the first value; d and b return the second.
     */
    fun c(): A = j

    fun d(): B = k

    override fun toString(): String = "($j, $k)"

    fun a(): A = j

    fun b(): B = k

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is j_2<*, *>) return false
        return j == other.j && k == other.k
    }

    /**
     * Nulls hash as 0; example ("a", null) gives 97 * 31 + 0 = 3007.
     */
    override fun hashCode(): Int = (j?.hashCode() ?: 0) * 31 + (k?.hashCode() ?: 0)
}
