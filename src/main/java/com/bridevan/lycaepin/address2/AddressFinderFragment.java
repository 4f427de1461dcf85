/*
 * Drives a staged Swiss address form in which a post code search fetches cities, a picked city
 * fetches that post code's streets filtered by locality, and a picked street fetches house numbers
 * filtered by thoroughfare. Each list opens in AddressListActivity for a result, and
 * onActivityResult passes the choice on to the next lookup. The searchPending flag switches the
 * search button between searching and resetting. The streetManual and houseNoManual flags record
 * whether those fields are typed or picked. On proceeding, the fields are validated and merged
 * into the shared SwissRegistrationSession request, and restoreSavedAddress or the subscriber
 * prefill in onCreateView can fill them back in.
 */
package com.bridevan.lycaepin.address2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.lycaepin.AddressListActivity;
import com.bridevan.lycaepin.CHENewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.model.addressfinder.cities.GlobalExpressPostalCodeResponse;
import com.bridevan.model.addressfinder.streets.GlobalExpressThoroughfareResponse;
import com.bridevan.model.addressfinder.streets.Result;
import com.bridevan.model.getsubscriberswiss.response.GETSUBSCRIBERSWISSRESPONSE;
import com.bridevan.model.swissregistration.request.RegisterSubscriberSWIRequest;

import app.network.ApiClient;
import app.network.ApiService;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;
import app.analytics.SwissRegistrationSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/*This fragment looks up the address from the post code*/
public class AddressFinderFragment extends ProgressFragment
{
    /**
     * While true, the search button starts a city lookup. Once a lookup starts or a post code is
     * prefilled or restored it is false, and the next tap resets the whole form instead.
     */
    private boolean searchPending = true;
    /**
     * Each label is shown and hidden together with its input by the matching set…Hidden method, so
     * a stage's label and field always appear as a pair.
     */
    private LycaTextView cityLabel;
    private LycaTextView streetLabel;
    private LycaTextView houseNoLabel;

    /**
     * The post code is disabled after a successful city lookup or a prefill, so the street and
     * house number lookups, which read this field again, use the same code that produced the city
     * list.
     */
    private LycaEditText postCodeInput;
    private LycaEditText cityInput;
    private LycaEditText streetInput;
    private LycaEditText houseNoInput;
    private LycaButton searchButton;

    /**
     * The country is only read by validateFields and saveAddress. No lookup or reset in this class
     * changes its text.
     */
    private LycaEditText countryInput;

    /**
     * When either flag is true, taps on that field open no picker, and saveAddress records
     * ADDRESS_INPUT_TYPE "0" instead of "1".
     */
    private boolean streetManual = false;
    private boolean houseNoManual = false;

    /**
     * These are the lists handed to the pickers. Each stays null until its lookup fills it and
     * goes back to null when clearAddressFields runs or an earlier field is picked again. A
     * non-empty streets or houseNumbers list carries a typing prompt at index 0.
     */
    private List<String> cities;
    private List<String> streets;
    private List<String> houseNumbers;

    /*This method clears the address*/
    private void clearAddressFields()
    {
        // Only the three dependent fields and their lists are emptied. The post code, the button
        // mode and the manual flags are left alone, so callers wanting a full reset handle those
        // themselves. The null checks let it run before onCreateView has bound the views.
        if (cityInput != null)
        {
            cityInput.setText("");
        }
        if (streetInput != null)
        {
            streetInput.setText("");
        }
        if (houseNoInput != null)
        {
            houseNoInput.setText("");
        }

        // Once these are null, a picker opened before the next lookup receives a null list extra.
        cities = null;
        streets = null;
        houseNumbers = null;
    }

    /*true lets the house number be typed, false makes it a picker*/
    private void setHouseNoManual(boolean manual)
    {
        // Unlike its null-checked neighbours, this uses houseNoInput directly, so it must only run
        // once onCreateView has bound the view.
        if (manual)
        {
            // Passing false to setHouseNoHidden makes the field VISIBLE, so a house number to be
            // typed is always shown.
            setHouseNoHidden(false);
            houseNoInput.setFocusableInTouchMode(true);
            houseNoInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            houseNoManual = true;
        }
        else
        {
            // In picker mode the field cannot take focus by touch, so a tap only fires its click
            // listener, and the down arrow marks it as a list. Without an activity the arrow is
            // null, and passing null drawables clears the icons. This branch does not change
            // visibility, so a hidden field stays hidden.
            Drawable arrow;
            if (getActivity() != null)
            {
                arrow = getActivity().getResources().getDrawable(R.drawable.ic_down_arrow);
            }
            else
            {
                arrow = null;
            }
            houseNoManual = false;
            houseNoInput.setFocusableInTouchMode(false);
            houseNoInput.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        }
    }

    /*true lets the street and house number be typed, false makes them pickers*/
    private void setStreetManual(boolean manual)
    {
        // The house number follows the street's mode, because house numbers can only be listed
        // for a picked street.
        if (manual)
        {
            // Typed mode also makes both fields visible even if no street list was shown, so the
            // user always has somewhere to type.
            setStreetHidden(false);
            streetInput.setFocusableInTouchMode(true);
            streetInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            streetManual = true;

            setHouseNoHidden(false);
            houseNoInput.setFocusableInTouchMode(true);
            houseNoInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            houseNoManual = true;
        }
        else
        {
            // Picker mode puts the arrow on both fields but leaves their visibility as it was. The
            // visibility is set by the lookups and the reset methods.
            Drawable arrow;
            if (getActivity() != null)
            {
                arrow = getActivity().getResources().getDrawable(R.drawable.ic_down_arrow);
            }
            else
            {
                arrow = null;
            }
            streetManual = false;
            streetInput.setFocusableInTouchMode(false);
            streetInput.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);

            houseNoManual = false;
            houseNoInput.setFocusableInTouchMode(false);
            houseNoInput.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        }
    }

    /**
     * Starts an asynchronous city lookup for the post code in country "CH" and returns at once.
     * The callback either reveals the city picker and locks the post code, or resets the form.
     */
    private void loadCities(String postCode)
    {
        // The progress indicator is closed at the end of onResult or in the catch block, so every
        // path that reaches either one hides it again.
        showProgress(getActivity(), false);

        ApiService apiService = ApiClient.createApiService();
        try
        {
            // Casting the activity to CHENewUserRegistration throws if the host is a different
            // activity. That exception lands in the catch block below, which puts the button back
            // into search mode.
            apiService.getGlobalExpressPostalCode("ADDRESS_SERVICE_ID", "CH", postCode, 3000)
                    .enqueue(new NetworkCallback<GlobalExpressPostalCodeResponse>((CHENewUserRegistration) getActivity())
                    {
                        @Override
                        protected void onResult(Response<GlobalExpressPostalCodeResponse> response, Throwable error, boolean isValid)
                        {
                            if (response != null && response.body() != null)
                            {
                                // This list becomes the city picker's data as it arrives, with no
                                // sorting or prompt entry added.
                                cities = response.body().getCities();
                                if (cities != null && !cities.isEmpty())
                                {
                                    // Locking the post code and turning the button into reset
                                    // keeps later lookups tied to this code until the user resets.
                                    postCodeInput.setEnabled(false);
                                    searchButton.setText(R.string.txt_reset);
                                    setCityHidden(false);

                                }
                                else
                                {
                                    // An empty or missing city list is treated as an invalid post
                                    // code. resetFields also blanks the post code, so the user
                                    // must type it again.
                                    resetFields();
                                    MaterialDialogs.showMessage(AddressFinderFragment.this.getActivity(), R.string.alert_enter_valid_post_code);
                                    // setCityHidden(true) sets the city views to INVISIBLE, so
                                    // they are hidden again after a failed lookup.
                                    setCityHidden(true);
                                }
                            }
                            else
                            {
                                // With no response or body, resetSearch keeps the typed post code
                                // but puts the button back into search mode, because searchPending
                                // was set false before the call.
                                resetSearch();
                            }
                            hideProgressDialog();
                        }
                    });
        }
        catch (Exception e)
        {
            // This catches only exceptions thrown while building or enqueuing the call. Failures
            // reported later arrive in onResult instead.
            resetSearch();
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Looks up the addresses for a post code, city and street, and collects the premise of each
     * result whose thoroughfare matches the street field. It then sorts them and offers them in
     * the house number picker, or switches to typed entry when none match.
     */
    private void loadHouseNumbers(String postCode, String city, String street)
    {
        showProgress(getActivity(), false);

        ApiService apiService = ApiClient.createApiService();
        try
        {
            apiService.lookupAddress("ADDRESS_SERVICE_ID", "CH", postCode, city, street, 3000)
                    .enqueue(new NetworkCallback<GlobalExpressThoroughfareResponse>((CHENewUserRegistration) getActivity())
                    {
                        @Override
                        protected void onResult(Response<GlobalExpressThoroughfareResponse> response, Throwable error, boolean isValid)
                        {
                            if (response != null && response.body() != null)
                            {
                                // A new list replaces any earlier one, so house numbers from a
                                // previous street never carry over.
                                List<Result> results = response.body().getAddressesList();
                                houseNumbers = new ArrayList<>();
                                if (results != null)
                                {
                                    for (Result result : results)
                                    {
                                        // The match is against the street field's current text,
                                        // not the street argument. With a field value of
                                        // "Haupt-Strasse", the request is sent with "Haupt
                                        // Strasse", but results are kept only when their
                                        // thoroughfare equals "Haupt-Strasse" exactly.
                                        if (result.getAddress().getThoroughfare().equals(streetInput.getText().toString()))
                                        {
                                            houseNumbers.add(result.getAddress().getPremise());
                                        }
                                    }
                                    // This is a plain string sort, so numbers order by character.
                                    // For example, ["2", "10", "1a"] becomes ["10", "1a", "2"].
                                    Collections.sort(houseNumbers);

                                    if (!houseNumbers.isEmpty())
                                    {
                                        // The "type house number" entry is inserted after sorting
                                        // so it stays first. Picking it in onActivityResult switches the field
                                        // to typed entry.
                                        houseNumbers.add(0, AddressFinderFragment.this.getString(R.string.type_house_number));
                                        searchButton.setText(R.string.txt_reset);
                                        setHouseNoHidden(false);
                                    }
                                    else
                                    {
                                        // An empty match is shown as typed entry plus a message,
                                        // so the user can still finish the address by hand.
                                        setHouseNoManual(true);
                                        MaterialDialogs.showMessage(AddressFinderFragment.this.getActivity(), R.string.msg_no_houses_found);
                                    }
                                }
                                else
                                {
                                    setHouseNoManual(true);
                                    MaterialDialogs.showMessage(AddressFinderFragment.this.getActivity(), R.string.msg_no_houses_found);
                                }
                            }
                            // When the response or body is null, only the progress indicator
                            // changes, and the house number field keeps its current mode and
                            // visibility.
                            hideProgressDialog();
                        }
                    });
        }
        catch (Exception e)
        {
            // Unlike loadCities, a failure to start here leaves the button and fields as they are.
            // Only the progress indicator closes.
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }

    /*This method loads streets*/
    private void loadStreets(String postCode)
    {
        // Looks up the streets for the post code and keeps those whose locality equals the city
        // field's text, which is the city just picked. It then shows them sorted in the street
        // picker, or falls back to typed entry.
        showProgress(getActivity(), false);

        ApiService apiService = ApiClient.createApiService();
        try
        {
            apiService.searchThoroughfare("ADDRESS_SERVICE_ID", "CH", postCode, 3000)
                    .enqueue(new NetworkCallback<GlobalExpressThoroughfareResponse>((CHENewUserRegistration) getActivity())
                    {
                        @Override
                        protected void onResult(Response<GlobalExpressThoroughfareResponse> response, Throwable error, boolean isValid)
                        {
                            if (response != null && response.body() != null)
                            {
                                List<Result> results = response.body().getAddressesList();
                                // A new list replaces any earlier street list, so streets from a
                                // previous city are dropped.
                                streets = new ArrayList<>();

                                if (results != null)
                                {
                                    for (Result result : results)
                                    {
                                        // The locality must equal the city text exactly, including
                                        // case and spacing, to be kept.
                                        if (result.getAddress().getLocality().equals(cityInput.getText().toString()))
                                        {
                                            String tmp = result.getAddress().getThoroughfare();
                                            // Trimming happens before sorting, so stray spaces
                                            // neither change the order nor end up in the street
                                            // field.
                                            streets.add(tmp.trim());
                                        }
                                    }

                                    if (!streets.isEmpty())
                                    {
                                        // Duplicate thoroughfares are not removed. Two results on
                                        // the same street appear twice in the sorted picker.
                                        Collections.sort(streets);

                                        searchButton.setText(R.string.txt_reset);
                                        setStreetHidden(false);
                                        // The "type street name" entry is added after sorting so
                                        // it stays first. Choosing it in onActivityResult switches street and
                                        // house number to typed entry.
                                        streets.add(0, AddressFinderFragment.this.getString(R.string.type_street_name));
                                    }
                                    else
                                    {
                                        // No data found
                                        setStreetManual(true);
                                        // Both "no data" paths reuse the post code alert and put
                                        // street and house number into typed mode through
                                        // setStreetManual(true).
                                        MaterialDialogs.showMessage(AddressFinderFragment.this.getActivity(), R.string.alert_enter_valid_post_code);
                                    }
                                }
                                else
                                {
                                    // No data found
                                    setStreetManual(true);
                                    MaterialDialogs.showMessage(AddressFinderFragment.this.getActivity(), R.string.alert_enter_valid_post_code);
                                }
                            }
                            // This runs on every onResult path, including a null response, in
                            // which case the street field is left unchanged.
                            hideProgressDialog();
                        }
                    });
        }
        catch (Exception e)
        {
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }

    /**
     * The button's click listener has already rejected post codes shorter than four characters
     * before calling this.
     */
    private void onSearchClicked()
    {
        if (searchPending)
        {
            String zipCode = postCodeInput.getText().toString();
            if (!zipCode.isEmpty())
            {
                // Set before the call starts, so a second tap resets instead of searching twice,
                // even before the result arrives; a call that fails to start sets it back.
                searchPending = false;
                loadCities(zipCode);
            }
            else
            {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_post_code);
            }
        }
        else
        {
            // In reset mode a tap clears the post code, city, street and house number, and returns
            // the button to search.
            resetFields();
        }
    }

    /**
     * true sets the views to INVISIBLE and false sets them to VISIBLE; setHouseNoHidden and
     * setStreetHidden follow the same rule.
     */
    private void setCityHidden(boolean hidden)
    {
        // INVISIBLE keeps the views' layout space, so the form does not shift as later stages
        // appear or disappear.
        if (hidden)
        {
            if (cityLabel != null)
            {
                cityLabel.setVisibility(View.INVISIBLE);
            }

            if (cityInput != null)
            {
                cityInput.setVisibility(View.INVISIBLE);
            }

        }
        else
        {
            if (cityLabel != null)
            {
                cityLabel.setVisibility(View.VISIBLE);
            }

            if (cityInput != null)
            {
                cityInput.setVisibility(View.VISIBLE);
            }

        }
    }

    private void setHouseNoHidden(boolean hidden)
    {
        if (hidden)
        {
            if (houseNoLabel != null)
            {
                houseNoLabel.setVisibility(View.INVISIBLE);
            }

            if (houseNoInput != null)
            {
                houseNoInput.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            if (houseNoLabel != null)
            {
                houseNoLabel.setVisibility(View.VISIBLE);
            }

            if (houseNoInput != null)
            {
                houseNoInput.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setStreetHidden(boolean hidden)
    {
        if (hidden)
        {
            if (streetLabel != null)
            {
                streetLabel.setVisibility(View.INVISIBLE);
            }

            if (streetInput != null)
            {
                streetInput.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            if (streetLabel != null)
            {
                streetLabel.setVisibility(View.VISIBLE);
            }

            if (streetInput != null)
            {
                streetInput.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks country, post code, city, street and house number in that order and stops at the
     * first empty one. Only one alert appears per tap, and true is returned only when all five
     * fields have text.
     */
    private boolean validateFields()
    {
        // All five inputs are read without null checks, so this needs the views bound by
        // onCreateView.
        String country = countryInput.getText().toString();
        String postCode = postCodeInput.getText().toString();
        String city = cityInput.getText().toString();
        String street = streetInput.getText().toString();
        String houseNo = houseNoInput.getText().toString();

        if (country.isEmpty())
        {
            // Unlike the other checks, this one passes literal text rather than a string resource.
            MaterialDialogs.showText(getActivity(), "Enter Country");
            return false;
        }
        else if (postCode.isEmpty())
        {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_post_code);
            return false;
        }
        else if (city.isEmpty())
        {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_city);
            return false;
        }
        else if (street.isEmpty())
        {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_street);
            return false;
        }
        else if (houseNo.isEmpty())
        {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_houseno);
            return false;
        }
        else
        {
            return true;
        }

    }

    /**
     * Used when a city lookup gets no reply or fails to start. Unlike resetFields, it keeps the
     * typed post code and leaves the street and house number modes as they were.
     */
    private void resetSearch()
    {
        searchPending = true;
        setSearchButtonText(R.string.text_go);
        setCityHidden(true);
        setStreetHidden(true);
        setHouseNoHidden(true);

        if (postCodeInput != null)
        {
            postCodeInput.setEnabled(true);
        }
        if (cityInput != null)
        {
            cityInput.setEnabled(true);
        }
        if (streetInput != null)
        {
            streetInput.setEnabled(true);
        }
        if (houseNoInput != null)
        {
            houseNoInput.setEnabled(true);
        }

        // This runs last so the lists and dependent texts are cleared after the views are
        // re-enabled and hidden.
        clearAddressFields();
    }

    private void setSearchButtonText(int stringResId)
    {
        if (searchButton != null)
        {
            searchButton.setText(stringResId);
        }
    }

    /**
     * Merges the form into the session's shared request, which keeps any values set elsewhere, or
     * creates a new request when the session has none. The merged request is then stored back.
     */
    private void saveAddress()
    {
        SwissRegistrationSession swissRegistrationSession = SwissRegistrationSession.getInstance();

        RegisterSubscriberSWIRequest registerData = swissRegistrationSession.getRequest();
        if (registerData == null)
        {
            registerData = new RegisterSubscriberSWIRequest();
        }
        // The values are trimmed here but were checked untrimmed in validateFields.
        registerData.setADDRESS_TYPE("0");
        registerData.setSUBCOUNTRY(countryInput.getText().toString().trim());
        registerData.setPOSTCODE(postCodeInput.getText().toString().trim());
        registerData.setCITY(cityInput.getText().toString().trim());
        registerData.setSTREET(streetInput.getText().toString().trim());
        registerData.setHOUSENUMBER(houseNoInput.getText().toString().trim());

        // "0" is stored if either field was typed and "1" only when both came from pickers.
        // Picking a street and then choosing the typed house number entry gives "0".
        if (streetManual || houseNoManual)
        {
            registerData.setADDRESS_INPUT_TYPE("0");
        }
        else
        {
            registerData.setADDRESS_INPUT_TYPE("1");
        }

        // Blanking the foreign and free-form address fields stops values from an earlier
        // foreign-address entry in the same request from surviving alongside this Swiss address.
        registerData.setFOREIGN_COUNTRY("");
        registerData.setADDRESS_1("");
        registerData.setADDRESS_2("");
        registerData.setADDRESS_3("");
        registerData.setSWISSRESIDENT("Yes");

        swissRegistrationSession.setRequest(registerData);
    }

    private void setTextIfNotNull(EditText inputText, String setValue)
    {
        // A null value leaves the field's existing text unchanged instead of blanking it.
        if (inputText != null && setValue != null)
        {
            inputText.setText(setValue);
        }
    }

    /*Method to restore the user address*/
    public void restoreSavedAddress()
    {
        // Refills the fields from the session request. It mirrors the subscriber prefill in
        // onCreateView but leaves the city, street and house number enabled. Any exception, such
        // as unbound views, is logged and the restore stops where it failed.
        try
        {
            SwissRegistrationSession swissRegistrationSession = SwissRegistrationSession.getInstance();
            RegisterSubscriberSWIRequest registerData = swissRegistrationSession.getRequest();
            if (registerData != null)
            {
                setTextIfNotNull(countryInput, registerData.getSUBCOUNTRY());
                // A non-empty saved post code puts the button into reset mode and locks the field,
                // as after a successful search.
                if (registerData.getPOSTCODE() != null && !registerData.getPOSTCODE().isEmpty())
                {
                    setTextIfNotNull(postCodeInput, registerData.getPOSTCODE());
                    setSearchButtonText(R.string.txt_reset);
                    searchPending = false;
                    postCodeInput.setEnabled(false);
                }

                // Only non-empty values reveal their stage, so a saved address without a street
                // keeps the street hidden.
                if (registerData.getCITY() != null && !registerData.getCITY().isEmpty())
                {
                    setTextIfNotNull(cityInput, registerData.getCITY());
                    setCityHidden(false);
                }

                if (registerData.getSTREET() != null && !registerData.getSTREET().isEmpty())
                {
                    setStreetHidden(false);
                    setTextIfNotNull(streetInput, registerData.getSTREET());
                }

                if (registerData.getHOUSENUMBER() != null && !registerData.getHOUSENUMBER().isEmpty())
                {
                    setHouseNoHidden(false);
                    setTextIfNotNull(houseNoInput, registerData.getHOUSENUMBER());
                }
            }
        }
        catch (Exception e)
        {
            ErrorReporter.logException(e);
        }
    }

    /*Method to reset fields for inputting address*/
    public void resetFields()
    {
        // A full reset. Unlike resetSearch, it also blanks the post code and returns street and
        // house number to picker mode.
        searchPending = true;
        setSearchButtonText(R.string.text_go);
        setCityHidden(true);
        setStreetHidden(true);
        setHouseNoHidden(true);

        if (postCodeInput != null)
        {
            postCodeInput.setText("");
            postCodeInput.setEnabled(true);
        }
        if (streetInput != null)
        {
            // setStreetManual also changes houseNoInput, so both inputs must be set by now.
            setStreetManual(false);
        }
        // setStreetManual(false) has already set the house number to picker mode. This call
        // repeats it in case only houseNoInput is bound.
        if (houseNoInput != null)
        {
            setHouseNoManual(false);
        }

        // This runs after the mode changes, so the lists are dropped and the dependent fields
        // blanked last.
        clearAddressFields();
        if (cityInput != null)
        {
            cityInput.setEnabled(true);
        }
        if (streetInput != null)
        {
            streetInput.setEnabled(true);
        }
        if (houseNoInput != null)
        {
            houseNoInput.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each picker returns its choice in the "ADDRESS_DATA_RESULT" extra. Cancelled pickers or
        // missing data are ignored.
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 100, 101 and 102 match the city, street and house number pickers started
        // in onCreateView.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null)
        {
            String city = data.getStringExtra("ADDRESS_DATA_RESULT");

            // The street lookup starts straight after the city is set, because loadStreets filters
            // by the city field's text.
            cityInput.setText(city);

            // The post code field has been locked since the city lookup, so this matches the code
            // that produced the cities.
            loadStreets(postCodeInput.getText().toString());
        }
        else if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null)
        {
            String street = data.getStringExtra("ADDRESS_DATA_RESULT");

            // The typing prompt is compared ignoring case. Choosing it turns street and house
            // number into typed fields without a lookup.
            if (street.equalsIgnoreCase(getString(R.string.type_street_name)))
            {
                setStreetManual(true);
            }
            else
            {
                streetInput.setText(street);
                setStreetManual(false);
                // The city is trimmed, and hyphens in the street become spaces before the request.
                // For example, "Haupt-Strasse" is sent as "Haupt Strasse".
                loadHouseNumbers(postCodeInput.getText().toString(),
                        cityInput.getText().toString().trim(),
                        street.replaceAll("-", " ").trim());
            }
        }
        else if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null)
        {
            String houseNo = data.getStringExtra("ADDRESS_DATA_RESULT");

            if (houseNo.equalsIgnoreCase(getString(R.string.type_house_number)))
            {
                // Choosing the prompt makes the field editable but leaves its text empty for the
                // user to type.
                setHouseNoManual(true);
            }
            else
            {
                // Picker mode is set again in case the field had been switched to typed entry
                // earlier.
                setHouseNoManual(false);

                houseNoInput.setText(houseNo);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.fragment_chelocal_address_finder, container, false);

        //region Get views
        countryInput = contentView.findViewById(R.id.inptCountry);
        postCodeInput = contentView.findViewById(R.id.edt_post_code);
        postCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // While the post code has focus the window does not resize for the keyboard,
                    // and once focus leaves it resizes again.
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
                else
                {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
        searchButton = contentView.findViewById(R.id.btnPostCodeSearch);
        cityLabel = contentView.findViewById(R.id.labelCity);
        streetLabel = contentView.findViewById(R.id.labelStreet);
        houseNoLabel = contentView.findViewById(R.id.labelHouseNo);
        cityInput = contentView.findViewById(R.id.inputCity);

        streetInput = contentView.findViewById(R.id.inputStreet);

        houseNoInput = contentView.findViewById(R.id.inputHouseNo);
        //endregion

        //region Handle events
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Post codes under four characters are rejected before any lookup. For example,
                // "800" shows the alert and "8001" proceeds.
                if (postCodeInput.getText().toString().length() < 4)
                {
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_postcode);
                }
                else
                {
                    ((CHENewUserRegistration) getActivity()).hideKeyboard(v);
                    onSearchClicked();
                }
            }
        });

        // Picking a city again clears and hides the street and house number, drops the street list
        // and forces both into picker mode. This stops a stale street or house number from staying
        // with a new city.
        cityInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                streetInput.setText("");
                setStreetHidden(true);
                houseNoInput.setText("");
                setHouseNoHidden(true);
                streets = null;
                setStreetManual(false);
                setHouseNoManual(false);
                Intent intent = new Intent(getActivity(), AddressListActivity.class);
                // Each picker gets its own list mode value and request code. The request codes are
                // matched in onActivityResult.
                intent.putExtra("ADDRESS_LIST_MODE", 4824);
                // The list goes to the picker as it stands, including null before the city lookup
                // succeeds.
                intent.putStringArrayListExtra("ADDRESS_DATA", (ArrayList) cities);
                startActivityForResult(intent, 100);
                getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
            }
        });

        streetInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In typed mode a tap does nothing here, and the field takes input directly
                // instead.
                if (!streetManual)
                {
                    // A new street choice discards the house number and its list, so a number from
                    // the previous street cannot remain.
                    houseNoInput.setText("");
                    setHouseNoHidden(true);
                    houseNumbers = null;
                    Intent intent = new Intent(getActivity(), AddressListActivity.class);
                    intent.putExtra("ADDRESS_LIST_MODE", 4825);
                    intent.putStringArrayListExtra("ADDRESS_DATA", (ArrayList) streets);
                    startActivityForResult(intent, 101);
                    getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
                }
            }
        });

        houseNoInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The house number list is not cleared on open, so reopening the picker shows the
                // same list.
                if (!houseNoManual)
                {
                    Intent intent = new Intent(getActivity(), AddressListActivity.class);
                    intent.putExtra("ADDRESS_LIST_MODE", 4826);
                    intent.putStringArrayListExtra("ADDRESS_DATA", (ArrayList) houseNumbers);
                    startActivityForResult(intent, 102);
                    getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
                }
            }
        });

        LycaButton btn_proceed_confirm_details = contentView.findViewById(R.id.btn_proceed_confirm_details);
        btn_proceed_confirm_details.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((CHENewUserRegistration) getActivity()).hideKeyboard(v);
                // The address is saved and the page changes only when every field has text.
                // Otherwise validateFields has already shown the alert.
                if (validateFields())
                {
                    saveAddress();
                    ((CHENewUserRegistration) getActivity()).setCurrentPage(3);
                }
            }
        });
        //endregion


        if (getActivity() != null)
        {
            // Only for registration type 2 are the fields prefilled from the activity's subscriber
            // response. Other types start with an empty form.
            if (((CHENewUserRegistration) getActivity()).getRegistrationType() == 2)
            {
                GETSUBSCRIBERSWISSRESPONSE subscriberResponse = ((CHENewUserRegistration) getActivity()).getSubscriberResponse();

                if (subscriberResponse != null)
                {
                    // A non-empty prefilled post code sets the button to reset mode and locks the
                    // field.
                    if (subscriberResponse.getPOSTCODE() != null && !subscriberResponse.getPOSTCODE().isEmpty())
                    {
                        setTextIfNotNull(postCodeInput, subscriberResponse.getPOSTCODE());
                        setSearchButtonText(R.string.txt_reset);
                        // A prefilled post code puts the button into reset mode and is locked,
                        // as after a successful search.
                        searchPending = false;
                        postCodeInput.setEnabled(false);
                    }

                    if (subscriberResponse.getCITY() != null && !subscriberResponse.getCITY().isEmpty())
                    {
                        setTextIfNotNull(cityInput, subscriberResponse.getCITY());
                        setCityHidden(false);
                    }

                    if (subscriberResponse.getSTREET() != null && !subscriberResponse.getSTREET().isEmpty())
                    {
                        setStreetHidden(false);
                        setTextIfNotNull(streetInput, subscriberResponse.getSTREET());
                    }

                    if (subscriberResponse.getHOUSENUMBER() != null && !subscriberResponse.getHOUSENUMBER().isEmpty())
                    {
                        setHouseNoHidden(false);
                        setTextIfNotNull(houseNoInput, subscriberResponse.getHOUSENUMBER());
                    }

                    // These three are disabled whenever a subscriber response exists, even if a
                    // value was empty, so the form cannot be completed by picking in that case.
                    cityInput.setEnabled(false);

                    streetInput.setEnabled(false);

                    houseNoInput.setEnabled(false);
                }
            }
        }

        // The fields bound above stay referenced after this returns, and every other method in the
        // class relies on them.
        return contentView;
    }


}
