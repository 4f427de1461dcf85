/*
 * Name, date of birth and nationality of a person, used both in the client request and as the
 * personDetails part of ClientResponse, so a change here alters both JSON shapes.
 */
package com.bridevan.model.complycube.clients.Request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PersonDetails {


    /**
     * The date of birth is a plain string; its format is neither checked nor converted here, so
     * callers must supply it already in the form the JSON should carry.
     */
    @SerializedName("dob")
    private String mDob;
    @SerializedName("firstName")
    private String mFirstName;
    @SerializedName("lastName")
    private String mLastName;
    @SerializedName("nationality")
    private String mNationality;

    public String getmDob() {
        return mDob;
    }

    public String getmFirstName() {
        return mFirstName;
    }

    public String getmLastName() {
        return mLastName;
    }

    public String getmNationality() {
        return mNationality;
    }


    public void setmDob(String mDob) {
        this.mDob = mDob;
    }

    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public void setmLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public void setmNationality(String mNationality) {
        this.mNationality = mNationality;
    }
}
