/*
 * Wraps the subscriber details under the GET_SUBSCRIBER_DETAILS_RESPONSE key, reusing the
 * getsubscriberdetails model class.
 */
package com.bridevan.model.GermanyRegistration

import androidx.annotation.Keep

import com.bridevan.model.getsubscriberdetails.GetSubscriberDetailsResponse

import com.google.gson.annotations.SerializedName

@Keep
public class Response {

    @SerializedName("GET_SUBSCRIBER_DETAILS_RESPONSE")
    var getSubscriberDetailsResponse: GetSubscriberDetailsResponse? = null

}
