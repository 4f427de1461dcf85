/*
 * Status reply for a check that has run; it carries the same fields as CheckResponse and adds
 * entityName and a nested Result. Gson fills every field from its JSON key, and callers read the
 * outcome through getmResult().getmOutcome(). All ids and timestamps stay as unparsed strings, and
 * any missing key gives null.
 */
package com.bridevan.model.complycube.checkstatus;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class RunCheckResultResponse {

    @SerializedName("clientId")
    private String mClientId;
    @SerializedName("createdAt")
    private String mCreatedAt;
    @SerializedName("documentId")
    private String mDocumentId;
    @SerializedName("entityName")
    private String mEntityName;
    @SerializedName("id")
    private String mId;
    @SerializedName("message")
    private String mMessage;
    /**
     * Null when the reply has no result object, so check it before reading the outcome.
     */
    @SerializedName("result")
    private Result mResult;
    /**
     * Free-form status string; nothing here compares it against known values.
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

    public String getmEntityName() {
        return mEntityName;
    }

    public String getmId() {
        return mId;
    }

    public String getmMessage() {
        return mMessage;
    }

    public Result getmResult() {
        return mResult;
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

    public void setmEntityName(String mEntityName) {
        this.mEntityName = mEntityName;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setmResult(Result mResult) {
        this.mResult = mResult;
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
