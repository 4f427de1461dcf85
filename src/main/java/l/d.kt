/*
 * Represents a three-part version that equals, hashes and orders by one packed integer; toString
 * prints the stored parts back as major.minor.patch.
 */
package l

class d(major: Int, minor: Int, patch: Int) : Comparable<d> {

    // Packs the three components into one comparable number, one byte each.
    private fun j(major: Int, minor: Int, patch: Int): Int {
        // A component outside 0..255 makes construction throw IllegalArgumentException before any
        // field is set.
        require(major in 0..255 && minor in 0..255 && patch in 0..255) { "Version components are out of range: $major.$minor.$patch" }
        // For 1.2.3: 1 shl 16 = 65536, 2 shl 8 = 512, plus 3 gives 66051.
        return major.shl(16) + minor.shl(8) + patch
    }

    private val j = j(major, minor, patch)

    private val k: Int = major
    private val l_3: Int = minor
    private val m: Int = patch

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is d) return false

        return j == other.j
    }

    /**
     * Packed values stay below 2^24, so this subtraction cannot overflow and its sign gives the
     * order.
     */
    override fun compareTo(other: d) = j - other.j

    override fun hashCode() = j

    override fun toString() = "$k.$l_3.$m"

    companion object {
        @JvmField
        val n: d = e.a()
    }
}
