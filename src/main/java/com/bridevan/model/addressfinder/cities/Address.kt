/*
 * Gson target for one address record: every property is a nullable field that Gson fills only when
 * the JSON carries its capitalised key, so any key absent from a reply stays null. @Keep holds the
 * class and its members through code shrinking, which Gson's reflection needs in order to find
 * them by name. All values are strings except DistanceFromPoint, so callers convert numbers
 * themselves.
 */
package com.bridevan.model.addressfinder.cities

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class Address {

    @SerializedName("AdditionalContent")
    var additionalContent: String? = null

    /**
     * Address and Address1 to Address12 are separate JSON keys, each filled on its own; none is
     * built from the others.
     */
    @SerializedName("Address")
    var address: String? = null

    @SerializedName("Address1")
    var address1: String? = null

    /**
     * Properties follow text order, so Address10 to Address12 come before Address2; Gson matches
     * by key, so this order has no effect.
     */
    @SerializedName("Address10")
    var address10: String? = null

    @SerializedName("Address11")
    var address11: String? = null

    @SerializedName("Address12")
    var address12: String? = null

    @SerializedName("Address2")
    var address2: String? = null

    @SerializedName("Address3")
    var address3: String? = null

    @SerializedName("Address4")
    var address4: String? = null

    @SerializedName("Address5")
    var address5: String? = null

    @SerializedName("Address6")
    var address6: String? = null

    @SerializedName("Address7")
    var address7: String? = null

    @SerializedName("Address8")
    var address8: String? = null

    @SerializedName("Address9")
    var address9: String? = null

    @SerializedName("AdministrativeArea")
    var administrativeArea: String? = null

    @SerializedName("BaseMAK")
    var baseMAK: String? = null

    @SerializedName("Building")
    var building: String? = null

    @SerializedName("CountryName")
    var countryName: String? = null

    @SerializedName("CountrySubdivisionCode")
    var countrySubdivisionCode: String? = null

    /**
     * The DeliveryAddress series repeats the same pattern: one plain key plus twelve numbered
     * keys.
     */
    @SerializedName("DeliveryAddress")
    var deliveryAddress: String? = null

    @SerializedName("DeliveryAddress1")
    var deliveryAddress1: String? = null

    @SerializedName("DeliveryAddress10")
    var deliveryAddress10: String? = null

    @SerializedName("DeliveryAddress11")
    var deliveryAddress11: String? = null

    @SerializedName("DeliveryAddress12")
    var deliveryAddress12: String? = null

    @SerializedName("DeliveryAddress2")
    var deliveryAddress2: String? = null

    @SerializedName("DeliveryAddress3")
    var deliveryAddress3: String? = null

    @SerializedName("DeliveryAddress4")
    var deliveryAddress4: String? = null

    @SerializedName("DeliveryAddress5")
    var deliveryAddress5: String? = null

    @SerializedName("DeliveryAddress6")
    var deliveryAddress6: String? = null

    @SerializedName("DeliveryAddress7")
    var deliveryAddress7: String? = null

    @SerializedName("DeliveryAddress8")
    var deliveryAddress8: String? = null

    @SerializedName("DeliveryAddress9")
    var deliveryAddress9: String? = null

    @SerializedName("DeliveryInstallation")
    var deliveryInstallation: String? = null

    @SerializedName("DependentLocality")
    var dependentLocality: String? = null

    @SerializedName("DependentThoroughfare")
    var dependentThoroughfare: String? = null

    /**
     * Gson reads this as a whole number: 12 or 12.0 fit, while a fractional value such as 12.5
     * makes the whole response fail to parse.
     */
    @SerializedName("DistanceFromPoint")
    var distanceFromPoint: Long?= null

    @SerializedName("DoubleDependentLocality")
    var doubleDependentLocality: String? = null

    @SerializedName("GeneralDelivery")
    var generalDelivery: String? = null

    /**
     * The ISO3166 fields are strings, so a JSON number sent here arrives as its literal text
     * rather than as a number.
     */
    @SerializedName("ISO3166_2")
    var iSO31662: String? = null

    @SerializedName("ISO3166_3")
    var iSO31663: String? = null

    @SerializedName("ISO3166_N")
    var iSO3166N: String? = null

    @SerializedName("Latitude")
    var latitude: String? = null

    @SerializedName("Locality")
    var locality: String? = null

    @SerializedName("Longitude")
    var longitude: String? = null

    @SerializedName("MAK")
    var mAK: String? = null

    @SerializedName("Organization")
    var organization: String? = null

    @SerializedName("PostBox")
    var postBox: String? = null

    /**
     * Postal codes are strings, so a value such as "01234" keeps its leading zero.
     */
    @SerializedName("PostalCode")
    var postalCode: String? = null

    @SerializedName("PostalCodePrimary")
    var postalCodePrimary: String? = null

    @SerializedName("PostalCodeSecondary")
    var postalCodeSecondary: String? = null

    @SerializedName("Premise")
    var premise: String? = null

    @SerializedName("Route")
    var route: String? = null

    @SerializedName("SubAdministrativeArea")
    var subAdministrativeArea: String? = null

    @SerializedName("SubBuilding")
    var subBuilding: String? = null

    @SerializedName("SuperAdministrativeArea")
    var superAdministrativeArea: String? = null

    @SerializedName("Thoroughfare")
    var thoroughfare: String? = null

    @SerializedName("Unmatched")
    var unmatched: String? = null
}
