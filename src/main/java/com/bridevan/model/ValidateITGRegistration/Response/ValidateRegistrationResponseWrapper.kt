/*
 * Empty class that Response uses as the type of its wrapped field.
 */
package com.bridevan.model.ValidateITGRegistration.Response

class ValidateRegistrationResponseWrapper
