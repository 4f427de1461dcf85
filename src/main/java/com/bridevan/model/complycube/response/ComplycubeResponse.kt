/*
 * Top-level reply whose response key holds the ComplycubeDetails list, or null when the key is
 * missing.
 */
package com.bridevan.model.complycube.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ComplycubeResponse {
    @SerializedName(value = "response")
    var rESPONSE : List<ComplycubeDetails>? =null
}
