/*
 * Result part of a check status reply: the outcome string plus a BreakDown, which keeps none of
 * the breakdown's JSON content because that class declares no fields.
 */
package com.bridevan.model.complycube.checkstatus;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Result {

    @SerializedName("breakdown")
    private BreakDown mBreakdown;
    @SerializedName("outcome")
    private String mOutcome;

    public BreakDown getmBreakdown() {
        return mBreakdown;
    }

    public String getmOutcome() {
        return mOutcome;
    }

    public void setmBreakdown(BreakDown mBreakdown) {
        this.mBreakdown = mBreakdown;
    }

    public void setmOutcome(String mOutcome) {
        this.mOutcome = mOutcome;
    }
}
