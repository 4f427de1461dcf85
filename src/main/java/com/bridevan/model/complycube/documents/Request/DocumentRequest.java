/*
 * Gson-mapped request body carrying a client id, an issuing country and a document type. Callers
 * fill it through the setters, and Gson writes each field under the JSON key named in its
 * @SerializedName.
 */
package com.bridevan.model.complycube.documents.Request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DocumentRequest {

    @SerializedName("clientId")
    private String mClientId;
    @SerializedName("issuingCountry")
    private String mIssuingCountry;
    @SerializedName("type")
    private String mType;

    public String getmClientId() {
        return mClientId;
    }

    public String getmIssuingCountry() {
        return mIssuingCountry;
    }

    public String getmType() {
        return mType;
    }

    public void setmClientId(String mClientId) {
        this.mClientId = mClientId;
    }

    public void setmIssuingCountry(String mIssuingCountry) {
        this.mIssuingCountry = mIssuingCountry;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }
}
