/*
 * Receives errors from the picture-saving subscription and writes them to the debug log.
 */
package com.bridevan.custom.camera

import app.analytics.AppLog
import io.reactivex.functions.Consumer

internal object PictureErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        AppLog.logDebug("CameraPic","Error while saving on previewing $t")
    }
}
