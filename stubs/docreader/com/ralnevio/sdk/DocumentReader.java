// Stand-in for the document-reader SDK's DocumentReader (a vendor's SDK that cannot be had here).
// The licence check stays in force: no licence key ships (res/raw/regula is empty) and
// initialisation always refuses, so a capture yields no text fields.
package com.ralnevio.sdk;

import android.content.Context;
import android.util.Log;

import com.ralnevio.sdk.results.TextField;

import java.util.Collections;
import java.util.List;

public final class DocumentReader {

    private static final DocumentReader INSTANCE = new DocumentReader();

    private DocumentReader() {
    }

    public static DocumentReader Instance() {
        return INSTANCE;
    }

    /** Checks the licence and readies the reader; without a valid licence it refuses (false). */
    public boolean initializeReader(Context context, byte[] license) {
        Log.w("DocumentReader", "no valid licence (" + (license == null ? 0 : license.length)
                + " bytes): document reading is disabled");
        return false;
    }

    /** The text fields of the last capture; none without a licence. */
    public List<TextField> getTextFields() {
        return Collections.emptyList();
    }

    public String getVersion() {
        return "stand-in (unlicensed)";
    }
}
