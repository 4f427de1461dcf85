/*
 * Reply describing a created client, read by Gson. It reuses PersonDetails from the request
 * package, so the person fields have the same keys in both directions. The id, message and
 * timestamps are kept as unparsed strings, and any key the reply lacks leaves its getter returning
 * null. The setters let an instance be built without JSON.
 */
package com.bridevan.model.complycube.clients.Response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.bridevan.model.complycube.clients.Request.PersonDetails;

@Keep
public class ClientResponse {

    @SerializedName("createdAt")
    private String mCreatedAt;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("id")
    private String mId;
    @SerializedName("message")
    private String mMessage;
    /**
     * Null when the reply has no personDetails object, so read its fields only after checking it.
     */
    @SerializedName("personDetails")
    private PersonDetails mPersonDetails;
    @SerializedName("type")
    private String mType;
    @SerializedName("updatedAt")
    private String mUpdatedAt;


    public String getmCreatedAt() {
        return mCreatedAt;
    }

    public String getmEmail() {
        return mEmail;
    }

    public String getmId() {
        return mId;
    }

    public String getmMessage() {
        return mMessage;
    }

    public PersonDetails getmPersonDetails() {
        return mPersonDetails;
    }

    public String getmType() {
        return mType;
    }

    public String getmUpdatedAt() {
        return mUpdatedAt;
    }


    public void setmCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setmPersonDetails(PersonDetails mPersonDetails) {
        this.mPersonDetails = mPersonDetails;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public void setmUpdatedAt(String mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }

}
