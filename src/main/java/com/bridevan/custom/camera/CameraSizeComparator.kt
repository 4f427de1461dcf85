package com.bridevan.custom.camera

import android.util.Size

import java.util.Comparator

/**
 * Used by chooseOptimalSize to order sizes that fit under the limits, largest area first.
 */
object CameraSizeComparator : Comparator<Size> {

    override fun compare(size1: Size, size2: Size): Int {
        return java.lang.Long.signum(size2.width.toLong() * size2.height - size1.width.toLong() * size1.height)
    }
}
