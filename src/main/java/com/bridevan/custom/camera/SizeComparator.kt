package com.bridevan.custom.camera

import android.hardware.Camera.Size

/**
 * Compares camera sizes by width to order pickBestSize's candidates, widest first.
 */
internal object SizeComparator : Comparator<Size> {
    override fun compare(o1: Size, o2: Size): Int {
        return o2.width.compareTo(o1.width)
    }
}
