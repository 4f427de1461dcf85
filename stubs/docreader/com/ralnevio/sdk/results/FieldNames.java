// Stand-in for the document-reader SDK's field-name lookup (a vendor's SDK that cannot be had
// here): the English label of a text field's type, the labels the app's forms match on.
package com.ralnevio.sdk.results;

import android.content.Context;

public final class FieldNames {

    private static final String[] NAMES = {
            "Document Class Code",
            "Document #",
            "Date of expiry",
            "Date of issue",
            "Date of birth",
            "Surname And Given Names",
            "Nationality",
            "Nationality Code",
            "Sex",
            "Issuing Authority",
            "MRZ Lines",
    };

    private FieldNames() {
    }

    /** The label of the given field type, or "" for a type with no label. */
    public static String getName(Context context, int fieldType) {
        if (fieldType >= 0 && fieldType < NAMES.length) {
            return NAMES[fieldType];
        }
        return "";
    }
}
