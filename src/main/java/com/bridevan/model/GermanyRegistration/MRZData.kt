/*
 * Carries fields read from a machine-readable zone as nullable strings: document type, names,
 * number, dates, check digits and nationality. It is Serializable, so a whole instance can go
 * through Java serialization. Nothing here parses or validates, and values stay exactly as set,
 * except mRZLines, whose getter hides empty text.
 */
package com.bridevan.model.GermanyRegistration

import androidx.annotation.Keep

import java.io.Serializable

@Keep
public class MRZData : Serializable {

    /**
     * This custom getter and setter only read and write the backing field, so the property acts as
     * a plain var, as do the ones below.
     */
    var docType: String? = null
        get() = field
        set(value) {
            field = value
        }

    var doc_check_digit: String? = null
        get() = field
        set(value) {
            field = value
        }

    var date_of_expiry_check_digit: String? = null
        get() = field
        set(value) {
            field = value
        }

    var dob_check_digit: String? = null
        get() = field
        set(value) {
            field = value
        }

    var surname_and_given_names: String? = null
        get() = field
        set(value) {
            field = value
        }

    var surname: String? = null
        get() = field
        set(value) {
            field = value
        }

    var  givennames: String? = null
        get() = field
        set(value) {
            field = value
        }

    var  documentNo: String? = null
        get() = field
        set(value) {
            field = value
        }

    var  authority: String? = null
        get() = field
        set(value) {
            field = value
        }

    var  dateOfBirth: String? = null
        get() = field
        set(value) {
            field = value
        }

    var  gender: String? = null
        get() = field
        set(value) {
            field = value
        }

    var  docDateOfExpiry: String? = null
        get() = field
        set(value) {
            field = value
        }

    var  dateOfIssue: String? = null
        get() = field
        set(value) {
            field = value
        }

    var  nationality: String? = null
        get() = field
        set(value) {
            field = value
        }

    var  nationalityCode: String? = null
        get() = field
        set(value)
        {
            field = value
        }


    // Empty MRZ lines are reported as null
    var mRZLines: String? = null
        get() {
            // The setter is the default one, so the backing field keeps an empty string. Only
            // reads turn it into null: after setting "", the getter returns null, while "  " comes
            // back unchanged.
            if (field == null) {
                return null
            } else if (field == "") {
                return null
            }
            return field
        }
}
