/*
 * Declares no fields, so Gson writes any instance as an empty JSON object {}.
 */
package com.bridevan.model.gerupdatesubscriber.request

class Address2
