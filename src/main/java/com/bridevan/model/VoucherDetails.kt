/*
 * Mutable voucher state; lateinit strings throw if read before set.
 */
package com.bridevan.model

class VoucherDetails (){
    lateinit var countryCode:String
    lateinit var languageCode:String
    lateinit var voucherResponseCode:String
    var amount = 0.0
    var flag = false
}
