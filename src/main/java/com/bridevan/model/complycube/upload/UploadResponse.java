/*
 * Gson-mapped reply describing an uploaded file. Gson fills the private fields from the JSON keys
 * named in @SerializedName, and callers read them back through the getters. The setters only
 * overwrite fields and do no checking.
 */
package com.bridevan.model.complycube.upload;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UploadResponse {

    @SerializedName("contentType")
    private String mContentType;
    /**
     * Created and updated times arrive as raw strings and are not parsed in this class.
     */
    @SerializedName("createdAt")
    private String mCreatedAt;
    @SerializedName("documentSide")
    private String mDocumentSide;
    /**
     * The download link is held as plain text, not as a Uri.
     */
    @SerializedName("downloadLink")
    private String mDownloadLink;
    @SerializedName("fileName")
    private String mFileName;
    @SerializedName("id")
    private String mId;
    @SerializedName("message")
    private String mMessage;
    /**
     * Size is a boxed Integer, so a reply without the key leaves it null instead of 0. Unboxing it
     * without a null check throws a NullPointerException.
     */
    @SerializedName("size")
    private Integer mSize;
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    public String getmContentType() {
        return mContentType;
    }

    public String getmCreatedAt() {
        return mCreatedAt;
    }

    public String getmDocumentSide() {
        return mDocumentSide;
    }

    public String getmDownloadLink() {
        return mDownloadLink;
    }

    public String getmFileName() {
        return mFileName;
    }

    public String getmId() {
        return mId;
    }

    public String getmMessage() {
        return mMessage;
    }

    public Integer getmSize() {
        return mSize;
    }

    public String getmUpdatedAt() {
        return mUpdatedAt;
    }

    public void setmContentType(String mContentType) {
        this.mContentType = mContentType;
    }

    public void setmCreatedAt(String mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    public void setmDocumentSide(String mDocumentSide) {
        this.mDocumentSide = mDocumentSide;
    }

    public void setmDownloadLink(String mDownloadLink) {
        this.mDownloadLink = mDownloadLink;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public void setmSize(Integer mSize) {
        this.mSize = mSize;
    }

    public void setmUpdatedAt(String mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }
}
