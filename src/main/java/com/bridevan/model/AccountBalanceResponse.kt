/*
 * Balance reply filled by Gson; the response code and description have private setters, so other
 * code can read them but not change them.
 */
package com.bridevan.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AccountBalanceResponse {
    @SerializedName("AccountBalance")
    var accountBalance: String? = null
    @SerializedName("ResponseCode")
    var responseCode: String? = null
        private set
    @SerializedName("ResponseDesc")
    var responseDesc: String? = null
        private set
}
