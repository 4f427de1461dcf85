package com.bridevan.model.ValidateITGRegistration.Response

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Response {

    // Filled by Gson through the field; the setter deliberately ignores its argument.
    @SerializedName("VALIDATE_REGISTRATION_RESPONSE")
    var vALIDATEREGISTRATIONRESPONSE: ValidateRegistrationResponseWrapper? = null
        set(value) {}
}
