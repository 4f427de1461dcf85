package com.bridevan.custom.camera

import android.util.Size

import java.util.Comparator

/**
 * Used by chooseOptimalSize to order sizes that fit under the limits.
 */
object CameraSizeComparator : Comparator<Size> {

    override fun compare(size1: Size, size2: Size): Int {
        val largerSize = if (size1.width >= size2.width) size1.width else size2.width

        return largerSize
    }
}
