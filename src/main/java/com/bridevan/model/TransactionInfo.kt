/*
 * Mutable holder for one transaction's state: identifiers, country and language codes,
 * registration type and the complyCube verification fields. The lateinit strings must be assigned
 * before reading, or Kotlin throws UninitializedPropertyAccessException; enabled starts true, the
 * rest null.
 */
package com.bridevan.model

class TransactionInfo{
    lateinit var transactionId: String
    var enabled: Boolean = true
    lateinit var countryCode: String
    lateinit var languageCode: String
    var registrationType: String? = null
    var complyCubeClientId: String? = null
    var complyCubeCheckId: String? = null
    var complyCubeDocId: String? = null
    var complyCubeStatus: String? = null
    var complyCubeOutcome: String? = null
    var complyCubeError: String? = null

    fun checkNonNullE(methodGroup : String) {}
    fun checkNonNullF(methodGroup: String) {}
    fun checkNonNullG(methodGroup: String) {}
    fun checkNonNullM(methodGroup: String) {}
    fun checkNonNullJ(methodGroup: String) {}
    fun checkNonNullH(methodGroup: String) {}
    fun checkNonNullI(methodGroup: String) {}
}
