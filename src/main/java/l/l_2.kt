/*
 * a wraps a Throwable in a k_2.b failure marker, and b rethrows that Throwable when it is given
 * such a marker; otherwise b returns normally.
 */
@file:JvmName("l_2")

package l

fun a(exception: Throwable): Any = k_2.b(exception)

fun b(value: Any?) {
    if (value is k_2.b) throw value.j
}
