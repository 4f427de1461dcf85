/*
 * Middle level of the registration reply, holding the object found under the respCode key.
 */
package com.bridevan.model.DoRegistrationITG.Response;

import com.google.gson.annotations.SerializedName;

public class RespCodeWrapper {

    @SerializedName("respCode")
    private RespCode respCode;

    public RespCode getRespCode() {
        return respCode;
    }


}
