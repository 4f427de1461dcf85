/*
 * Response type with no fields or methods, so its instances carry no data.
 */
package com.bridevan.model.itgregistersubscribercmr.response;

public class ItgRegisterSubscriberCmrResponse {

}
