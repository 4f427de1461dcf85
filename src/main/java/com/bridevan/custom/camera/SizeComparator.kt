package com.bridevan.custom.camera

import android.hardware.Camera.Size

/**
 * Compares camera sizes by width to order pickBestSize's candidates.
 */
internal object SizeComparator : Comparator<Size> {
    override fun compare(o1: Size, o2: Size): Int {
        return if(o1.width <= o2.width) {
            o2.width
        }else {
            o1.width
        }
    }
}
