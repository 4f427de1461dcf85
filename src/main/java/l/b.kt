@file:JvmName("b")

package l

/** Records [exception] as suppressed by this throwable unless both are the same instance. */
fun Throwable.a(exception: Throwable) {
    // Java's Throwable refuses self-suppression, so the same instance is skipped.
    if (this !== exception) {
        l.v.b.a.a(this, exception)
    }
}
