/*
 * Nested options for a check request, holding the analysisCoverage string list; the getter and
 * setter pass the same list reference without copying it, so edits to that list alter the request.
 */
package com.bridevan.model.complycube.checks;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Options {

    @SerializedName("analysisCoverage")
    private List<String> mAnalysisCoverage;

    public List<String> getmAnalysisCoverage() {
        return mAnalysisCoverage;
    }

    public void setmAnalysisCoverage(List<String> mAnalysisCoverage) {
        this.mAnalysisCoverage = mAnalysisCoverage;
    }

}
