/*
 * Creates a lazy value backed by m_2 with no lock passed, so it synchronizes on the m_2 instance
 * itself.
 */
@file:JvmName("h_2")

package l

fun <T> a(initializer: () -> T): Lazy<T> = m_2(initializer)
