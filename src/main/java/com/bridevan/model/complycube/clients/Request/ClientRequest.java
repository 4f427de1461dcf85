/*
 * Request body for creating a client: an email, a type string and a PersonDetails object, written
 * by Gson under the keys named on each field. PersonDetails is stored by reference, and the same
 * class is also the type ClientResponse reads back.
 */
package com.bridevan.model.complycube.clients.Request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ClientRequest {


    @SerializedName("email")
    private String mEmail;
    @SerializedName("personDetails")
    private PersonDetails mPersonDetails;
    @SerializedName("type")
    private String mType;

    public String getmEmail() {
        return mEmail;
    }

    public PersonDetails getmPersonDetails() {
        return mPersonDetails;
    }

    public String getmType() {
        return mType;
    }


    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setmPersonDetails(PersonDetails mPersonDetails) {
        this.mPersonDetails = mPersonDetails;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

}
