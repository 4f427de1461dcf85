/*
 * Request body for starting a check: the caller sets the client and document ids, the check type
 * and an Options object, and Gson writes them under the JSON keys named on each field. With Gson's
 * default settings, a field left null is left out of the JSON. The Options object is stored by
 * reference, so later changes to it show up in the request.
 */
package com.bridevan.model.complycube.checks;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
// documentId
// clientId
// Options
//    analysisCoverage
// type

public class CheckRequest {

    @SerializedName("clientId")
    private String mClientId;
    @SerializedName("documentId")
    private String mDocumentId;
    @SerializedName("options")
    private Options mOptions;
    @SerializedName("type")
    private String mType;


    public String getmClientId() {
        return mClientId;
    }

    public String getmDocumentId() {
        return mDocumentId;
    }

    public Options getmOptions() {
        return mOptions;
    }

    public String getmType() {
        return mType;
    }


    public void setmClientId(String mClientId) {
        this.mClientId = mClientId;
    }

    public void setmDocumentId(String mDocumentId) {
        this.mDocumentId = mDocumentId;
    }

    public void setmOptions(Options mOptions) {
        this.mOptions = mOptions;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

}
