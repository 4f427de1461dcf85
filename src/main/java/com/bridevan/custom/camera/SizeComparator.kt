package com.bridevan.custom.camera

import android.util.Size
import java.util.Comparator

/**
 * Returns the larger width, e.g. 1920 for widths 1920 and 1280.
 */
object SizeComparator : Comparator<Size> {
    override fun compare(sizeImage1: Size, sizeImage2: Size) =
        if (sizeImage1.width >= sizeImage2.width) sizeImage1.width else sizeImage2.width
}
