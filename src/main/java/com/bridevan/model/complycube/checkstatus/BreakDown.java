/*
 * Has no fields, so Gson reads a breakdown object into an empty instance and keeps none of its
 * keys.
 */
package com.bridevan.model.complycube.checkstatus;

import androidx.annotation.Keep;

@Keep
public class BreakDown {

}
