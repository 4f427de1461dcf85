/*
 * Carries the version data Gson reads from the app version reply: the latest version, message and
 * force-upgrade value for Android and for iOS, plus a name.
 */
package com.bridevan.model.getappversion.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class AppVersionDetails {
    @SerializedName("android_version")
    var androidVersion: String? = null

    @SerializedName("android_message")
    var androidMessage: String? = null

    @SerializedName("ios_version")
    var iosVersion: String? = null

    @SerializedName("ios_force_upgrade")
    var iosForceUpgrade: String? = null

    /**
     * This is a String rather than a Boolean, so callers must interpret its text themselves.
     */
    @SerializedName("android_force_upgrade")
    var androidForceUpgrade: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("ios_message")
    var iosMessage: String? = null

}
