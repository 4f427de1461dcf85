/*
 * Logs any error from the background image save under a debug tag and otherwise ignores it.
 */
package com.bridevan.custom.camera

import app.analytics.AppLog
import io.reactivex.functions.Consumer

object CameraSaveErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        AppLog.logDebug("CameraPic", "Error while saving on previewing $error")
    }
}
