/*
 * Gson-mapped reply for a document record. Gson fills each private field from the JSON key in its
 * @SerializedName, and callers read the values back through the getters.
 */
package com.bridevan.model.complycube.documents.Response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Kept from shrinking because Gson creates and fills it by reflection. A key missing from the JSON
 * leaves its field null.
 */
@Keep
public class DocumentResponse {

    @SerializedName("clientId")
    private String mClientId;
    /**
     * Timestamps stay as raw strings and nothing in this class parses them, so any date handling
     * falls to the caller.
     */
    @SerializedName("createdAt")
    private String mCreatedAt;
    @SerializedName("id")
    private String mId;
    @SerializedName("issuingCountry")
    private String mIssuingCountry;
    /**
     * Message is a separate key, so on a reply that lacks it this getter returns null.
     */
    @SerializedName("message")
    private String mMessage;
    @SerializedName("type")
    private String mType;
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    public String getmClientId() {
        return mClientId;
    }

    public String getmCreatedAt() {
        return mCreatedAt;
    }

    public String getmId() {
        return mId;
    }

    public String getmIssuingCountry() {
        return mIssuingCountry;
    }

    public String getmMessage() {
        return mMessage;
    }

    public String getmType() {
        return mType;
    }

    public String getmUpdatedAt() {
        return mUpdatedAt;
    }

    public void setmClientId(String mClientId) {
        this.mClientId = mClientId;
    }

    public void setmCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmIssuingCountry(String mIssuingCountry) {
        this.mIssuingCountry = mIssuingCountry;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setmUpdatedAt(String mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }
}
