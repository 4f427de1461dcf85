/*
 * One entry of the country list reply, with country code and name, a name, post ID, publish status
 * and two option values.
 */
package com.bridevan.model.complycube.response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class ComplycubeDetails {
    /**
     * Every value here, including post_id and last_modified, is a String, so callers parse numbers
     * or dates themselves.
     */
    @SerializedName(value = "comply_cube")
    var complyCube: String? = null

    /**
     * Gson's string adapter also accepts JSON numbers and booleans, so a numeric code still lands
     * here as text.
     */
    @SerializedName(value ="country_code")
    var countryCode: String? = null

    @SerializedName(value ="country_name")
    var countryName: String? = null

    @SerializedName(value ="last_modified")
    var lastModified: String? = null

    @SerializedName(value ="name")
    var name: String? = null

    @SerializedName(value ="post_id")
    var postId: String? = null

    @SerializedName(value ="publish_status")
    var publishStatus: String? = null

    @SerializedName(value ="single_checkout")
    var singleCheckout: String? = null

}
