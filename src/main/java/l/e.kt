/*
 * Builds the d instance that d's companion exposes as n, from fixed components.
 */
package l

internal object e {
    @JvmStatic
    fun a(): d = d(1, 4, 32)
}
