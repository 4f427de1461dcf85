/*
 * Reply to a check request, read by Gson from the JSON keys named on each field. Every value,
 * including the createdAt and updatedAt timestamps, is kept as an unparsed string, and a key
 * missing from the reply leaves its getter returning null. The setters let an instance be built
 * without JSON.
 */
package com.bridevan.model.complycube.checks;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
// type
// id
// clientId
// documentId
// createdAt
// updatedAt
// status
// message
public class CheckResponse {

    @SerializedName("clientId")
    private String mClientId;
    @SerializedName("createdAt")
    private String mCreatedAt;
    @SerializedName("documentId")
    private String mDocumentId;
    /**
     * Read from the plain id key, kept apart from the clientId and documentId values that the same
     * reply also carries.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("message")
    private String mMessage;
    /**
     * Status and message are free strings; nothing here compares them against known values or maps
     * them to constants.
     */
    @SerializedName("status")
    private String mStatus;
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

    public String getmDocumentId() {
        return mDocumentId;
    }

    public String getmId() {
        return mId;
    }

    public String getmMessage() {
        return mMessage;
    }

    public String getmStatus() {
        return mStatus;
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

    public void setmDocumentId(String mDocumentId) {
        this.mDocumentId = mDocumentId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setmUpdatedAt(String mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }


}
