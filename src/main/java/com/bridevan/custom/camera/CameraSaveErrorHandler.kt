package com.bridevan.custom.camera

import app.analytics.AppLog
import j.a.m.c

/**
 * Error handler for saveImageAsync; only logs, leaving the capture screen unchanged.
 */
object CameraSaveErrorHandler : c<Throwable> {
    override fun a(error: Throwable?) {
        AppLog.logDebug("CameraPic", "Error while saving on previewing $error")
    }
}
