/*
 * Gson-mapped upload body that pairs a file name with its contents as a string, under the keys
 * data and fileName.
 */
package com.bridevan.model.complycube.upload;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UploadRequest {

    /**
     * The string is sent exactly as set, with no encoding done in this class.
     */
    @SerializedName("data")
    private String mData;
    @SerializedName("fileName")
    private String mFileName;

    public String getmData() {
        return mData;
    }

    public String getmFileName() {
        return mFileName;
    }

    public void setmData(String mData) {
        this.mData = mData;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }
}
