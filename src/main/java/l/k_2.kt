/*
 * Holds an outcome in one value field, which is either a result or a b wrapping a Throwable; as an
 * inline class it is usually represented by that field alone.
 */
package l

import java.io.Serializable

inline class k_2<out T>
@PublishedApi
internal constructor(
        @PublishedApi
        internal val value: Any?
) : Serializable {

    companion object a

    /**
     * Compares by its Throwable, so two failures are equal when their exceptions are equal.
     */
    class b(
            @JvmField
            val j: Throwable
    ) : Serializable {
        override fun equals(other: Any?): Boolean = other is b && j == other.j
        override fun hashCode(): Int = j.hashCode()
        override fun toString(): String = "Failure($j)"
    }
}
