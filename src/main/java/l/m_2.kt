/*
 * Computes a value once, on first access, using double-checked locking, then returns the stored
 * result without locking.
 */
package l

import java.io.Serializable

internal class m_2<out T>(
        initializer: () -> T,
        lock: Any? = null
) : Lazy<T>, Serializable {
    private var j: (() -> T)? = initializer
    // Holds the sentinel p_2.a until the initializer has run.
    @Volatile private var k: Any? = p_2.a
    private val l_3 = lock ?: this

    override val value: T
        get() {
            // Fast path: a single volatile read returns an already stored result without taking
            // the lock.
            val _v1 = k
            if (_v1 !== p_2.a) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            // Checks again inside the lock, because another thread may have stored the result
            // between the first read and acquiring l_3.
            return synchronized(l_3) {
                val _v2 = k
                if (_v2 !== p_2.a) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    // If the initializer throws, k keeps the sentinel and j stays set, so the next
                    // access runs the initializer again.
                    val typedValue = j!!()
                    k = typedValue
                    // Clearing the initializer lets whatever it captured be garbage collected.
                    j = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = k !== p_2.a

    /**
     * Reads value only when it is already initialized, so printing never runs the initializer.
     */
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
