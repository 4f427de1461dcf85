/*
 * Logs outcomes of registration, re-registration and PIN generation to Firebase Analytics. Each
 * method builds a fresh Bundle from the model's fields. It then adds a status string chosen by one
 * boolean and logs an event whose name is the toString of a CountryEvent built from the country
 * code and a fixed suffix. The methods share no state and need no call order, because each call
 * fetches FirebaseAnalytics.getInstance(context) itself.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.bridevan.model.CountryEvent
import com.bridevan.model.TransactionInfo
import com.bridevan.model.VoucherDetails

object AnalyticsTracker {

    /**
     * The event name and reg_status come from enabled; for example, enabled false gives reg_status
     * FAILURE and a CountryEvent with suffix REG_FAILURE.
     */
    fun logNewRegistration(
        context: Context,
        registrationEvent: TransactionInfo
    ) {
        val params = Bundle()
        params.putString("reg_transaction_id", registrationEvent.transactionId)
        params.putString("reg_country_code", registrationEvent.countryCode)
        params.putString("reg_lang_code", registrationEvent.languageCode)
        params.putString("reg_type", "NEW_REG")
        // The status parameter and the event suffix are set in the same branch, so a logged event
        // never pairs SUCCESS with a failure name.
        if (registrationEvent.enabled) {
            params.putString("reg_status", "SUCCESS")
            FirebaseAnalytics.getInstance(context).logEvent(
                CountryEvent(
                    registrationEvent.countryCode,
                    "REG_SUCCESS"
                ).toString(), params
            )
        } else {
            params.putString("reg_status", "FAILURE")
            FirebaseAnalytics.getInstance(context).logEvent(
                CountryEvent(
                    registrationEvent.countryCode,
                    "REG_FAILURE"
                ).toString(), params
            )
        }
    }

    /**
     * Uses the same parameter keys as logNewRegistration, so only reg_type RE-REGISTER and the
     * RE_REG_ suffixes tell the two apart.
     */
    fun logReRegistration(context: Context, registrationEvent: TransactionInfo) {
        val params = Bundle()
        params.putString("reg_transaction_id", registrationEvent.transactionId)
        params.putString("reg_country_code", registrationEvent.countryCode)
        params.putString("reg_lang_code", registrationEvent.languageCode)
        params.putString("reg_type", "RE-REGISTER")
        if (registrationEvent.enabled) {
            params.putString("reg_status", "SUCCESS")
            FirebaseAnalytics.getInstance(context).logEvent(
                CountryEvent(
                    registrationEvent.countryCode,
                    "RE_REG_SUCCESS"
                ).toString(), params
            )
        } else {
            params.putString("reg_status", "FAILURE")
            FirebaseAnalytics.getInstance(context).logEvent(
                CountryEvent(
                    registrationEvent.countryCode,
                    "RE_REG_FAILURE"
                ).toString(), params
            )
        }
    }

    fun logPinGeneration(context: Context, pinGenarationEvent: VoucherDetails) {
        val params = Bundle()
        params.putString("voucher_country_code", pinGenarationEvent.countryCode)
        params.putString("voucher_lang_code", pinGenarationEvent.languageCode)
        // The amount is stored with putDouble rather than as a string, so this parameter stays
        // numeric.
        params.putDouble("voucher_amount", pinGenarationEvent.amount)
        params.putString("voucher_response_code", pinGenarationEvent.voucherResponseCode)
        // The flag field alone picks success or failure; voucher_response_code is sent either way.
        if (pinGenarationEvent.flag) {
            params.putString("voucher_status", "SUCCESS")
            FirebaseAnalytics.getInstance(context).logEvent(
                CountryEvent(
                    pinGenarationEvent.countryCode,
                    "PIN_GENERATED_SUCCESS"
                ).toString(), params)
        } else {
            params.putString("voucher_status", "FAILURE")
            FirebaseAnalytics.getInstance(context).logEvent(
                CountryEvent(
                    pinGenarationEvent.countryCode,
                    "PIN_GENERATED_FAILURE"
                ).toString(), params)
        }
    }

    /**
     * JvmStatic lets Java callers use this as a static method without going through the object
     * instance.
     */
    @JvmStatic
    fun logCustomEvent(context: Context, countryCode: String, event: String) {
        // Passing null instead of a Bundle logs the event with no parameters.
        FirebaseAnalytics.getInstance(context).logEvent(CountryEvent(countryCode, event).toString(), null
        )
    }


}
