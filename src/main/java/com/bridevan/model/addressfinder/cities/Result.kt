/*
 * A Gson-mapped wrapper holding one postal-code result's Address, read from the Address key.
 */
package com.bridevan.model.addressfinder.cities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class Result : Serializable {
    @SerializedName("Address")
    var address: Address? = null
}
