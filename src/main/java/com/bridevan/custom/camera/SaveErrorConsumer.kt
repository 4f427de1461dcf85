package com.bridevan.custom.camera

import app.analytics.AppLog
import j.a.m.c

/**
 * Receives failures from the saveImage chain and only logs them.
 */
object SaveErrorConsumer:c<Throwable>{
  override fun a(ie: Throwable?) {
      AppLog.logDebug("CameraPic","Error while saving on previewing ${ie.toString()}")
  }
}
