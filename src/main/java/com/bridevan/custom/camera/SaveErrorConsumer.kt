/*
 * Logs any error raised while saving or showing the captured image; nothing is shown to the user.
 */
package com.bridevan.custom.camera

import app.analytics.AppLog
import io.reactivex.functions.Consumer

object SaveErrorConsumer:Consumer<Throwable>{
  override fun accept(error: Throwable?) {
      AppLog.logDebug("CameraPic","Error while saving on previewing ${error.toString()}")
  }
}
