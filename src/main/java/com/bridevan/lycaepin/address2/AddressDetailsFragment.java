/*
 * Collects a German address for a registration flow, fetches lookup lists from an address service
 * and stores the final address in the shared RegistrationSession. The searchMode flag makes the
 * search button either start a postcode lookup or reset the form. Each lookup shows the inherited
 * progress dialog before its request and hides it in its callback. Picking a city or street clears
 * the fields below it before the picker opens. On proceed, validateAddress checks the fields in
 * form order and saveAddress writes them into the session request, which restoreAddress later
 * reads back to refill the form.
 */
package com.bridevan.lycaepin.address2;

import android.app.Activity;
import android.content.Intent;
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
import com.bridevan.lycaepin.R;
import com.bridevan.lycaepin.UserRegistrationHomeActivity;
import com.bridevan.model.DoRegistrationITG.Request.ADDRESS;
import com.bridevan.model.DoRegistrationITG.Request.RegisterSubscriberGERRequest;
import com.bridevan.model.addressfinder.cities.GlobalExpressPostalCodeResponse;
import com.bridevan.model.addressfinder.streets.GlobalExpressThoroughfareResponse;
import com.bridevan.model.addressfinder.streets.Result;

import app.analytics.AnalyticsTracker;
import app.analytics.RegistrationSession;
import app.analytics.SwissSubscriberSession;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Three-step German address entry: a postcode search fills the city list, a chosen city fills the
 * street list, and a chosen street fills the house-number list. Each list is picked in
 * AddressListActivity and comes back through onActivityResult.
 */
public class AddressDetailsFragment extends ProgressFragment {

    /**
     * Disabled once a postcode lookup returns cities, so the city list cannot drift from the
     * postcode shown. resetSearch and onSearchFailed enable it again.
     */
    private LycaEditText postCodeInput;
    private LycaButton searchButton;
    private LycaTextView cityLabel;
    private LycaEditText cityInput;
    private LycaTextView streetLabel;
    private LycaEditText streetInput;
    private LycaTextView houseNoLabel;
    private LycaEditText houseNoInput;
    /**
     * The three pick lists go to AddressListActivity as extras. clearFields sets all three to
     * null, and the city and street click handlers drop the lists below them.
     */
    private List<String> cities;
    private List<String> streets;
    private List<String> houses;
    private LycaEditText countryInput;
    /**
     * True means the next search tap starts a postcode lookup, and false means it resets the form.
     * toggleSearch and restoreAddress set it to false. resetSearch and onSearchFailed set it back
     * to true.
     */
    private boolean searchMode = true;

    /**
     * Runs asynchronously. On success it keeps the city list, locks the postcode field, switches
     * the button to reset and shows the city row.
     */
    private void fetchCities(String postcode) {
        showProgress(getActivity(), false);
        ApiService apiService = ApiClient.createApiService();

        try {
            apiService.getGlobalExpressPostalCode("YOUR_ADDRESS_SERVICE_ID", "DE", postcode, 3000)
                    .enqueue(new NetworkCallback<GlobalExpressPostalCodeResponse>((UserRegistrationHomeActivity) getActivity()) {
                        @Override
                        protected void onResult(Response<GlobalExpressPostalCodeResponse> response, Throwable t, boolean isValid) {

                            // A missing response or body goes to onSearchFailed, which keeps the
                            // typed postcode so the user can retry. An empty city list goes to
                            // resetSearch instead, which also clears the postcode before the alert
                            // appears.
                            if (response != null && response.body() != null) {
                                cities = response.body().getCities();
                                if (cities != null && !cities.isEmpty()) {
                                    postCodeInput.setEnabled(false);
                                    searchButton.setText(R.string.txt_reset);
                                    // Shows the city row.
                                    setCityHidden(false);
                                } else {
                                    resetSearch();
                                    MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_post_code);
                                    setCityHidden(true);
                                }
                            } else {
                                onSearchFailed();
                            }
                            // The dialog is hidden on every callback path, and also in the catch
                            // block below.
                            hideProgressDialog();

                        }
                    });
        } catch (Exception e) {
            onSearchFailed();
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Queries by postcode, city and street. It then keeps only results whose thoroughfare equals
     * the street field's text exactly, and collects their premises into houses.
     */
    private void fetchHouses(String postcode, String city, String street) {
        showProgress(getActivity(), false);
        ApiService apiService = ApiClient.createApiService();

        try {
            apiService.lookupAddress("YOUR_ADDRESS_SERVICE_ID", "DE", postcode, city, street, 3000)
                    .enqueue(new NetworkCallback<GlobalExpressThoroughfareResponse>((UserRegistrationHomeActivity) getActivity()) {
                        @Override
                        protected void onResult(Response<GlobalExpressThoroughfareResponse> response, Throwable t, boolean isValid) {
                            // When the response or body is null, no message is shown and only the
                            // dialog is hidden.
                            if (response != null && response.body() != null) {
                                List<Result> results = response.body().getAddressesList();
                                houses = new ArrayList<>();
                                if (results != null) {
                                    for (Result r : results) {
                                        if (r.getAddress().getThoroughfare().equals(streetInput.getText().toString())) {
                                            houses.add(r.getAddress().getPremise());
                                        }
                                    }
                                    // String order, not numeric: premises "9a", "10" and "2" sort
                                    // to "10", "2", "9a".
                                    Collections.sort(houses);
                                    // With no matching house, the message appears, the house row
                                    // stays hidden and the button text is left as it was.
                                    if (houses == null || houses.size() <= 0) {
                                        MaterialDialogs.showMessage(getActivity(), R.string.msg_no_houses_found);
                                    } else {
                                        searchButton.setText(R.string.txt_reset);
                                        setHouseNoHidden(false);
                                    }
                                } else {
                                    MaterialDialogs.showMessage(getActivity(), R.string.msg_no_houses_found);
                                }
                            }

                            hideProgressDialog();
                        }
                    });
        } catch (Exception e) {
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Searches by postcode only, then filters on the client side to results whose locality equals
     * the chosen city text exactly. Duplicates are kept, so a street returned twice is listed
     * twice.
     */
    private void fetchStreets(String postCode) {

        showProgress(getActivity(), false);
        ApiService apiService = ApiClient.createApiService();

        try {
            apiService.searchThoroughfare("YOUR_ADDRESS_SERVICE_ID", "DE", postCode, 3000)
                    .enqueue(new NetworkCallback<GlobalExpressThoroughfareResponse>((UserRegistrationHomeActivity) getActivity()) {
                        @Override
                        protected void onResult(Response<GlobalExpressThoroughfareResponse> response, Throwable t, boolean isValid) {
                            if (response != null && response.body() != null) {
                                List<Result> results = response.body().getAddressesList();
                                streets = new ArrayList<>();
                                if (results != null) {
                                    for (Result r : results) {
                                        if (r.getAddress().getLocality().equals(cityInput.getText().toString())) {
                                            streets.add(r.getAddress().getThoroughfare().trim());
                                        }
                                    }

                                    // Sorting and showing the street row happen only for a
                                    // non-empty list. An empty list reuses the postcode alert.
                                    if (!streets.isEmpty()) {
                                        Collections.sort(streets);
                                        searchButton.setText(R.string.txt_reset);
                                        setStreetHidden(false);
                                    } else {
                                        MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_post_code);
                                    }
                                } else {
                                    MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_post_code);
                                }
                            }

                            hideProgressDialog();
                        }
                    });
        } catch (Exception e) {
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }

    /**
     * Reached only after the five-character check in the search button listener. searchMode flips
     * to false before the lookup answers, so a second tap while it is loading runs resetSearch.
     */
    private void toggleSearch() {
        if (searchMode) {
            String postCode = postCodeInput.getText().toString();
            if (!postCode.isEmpty()) {
                fetchCities(postCode);
                searchMode = false;
            } else {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_post_code);
            }
        } else {
            resetSearch();
        }
    }

    /**
     * INVISIBLE keeps the row's layout space. The null checks let this run before onCreateView has
     * bound the views. setHouseNoHidden and setStreetHidden below follow the same pattern.
     */
    private void setCityHidden(boolean hidden) {
        if (hidden) {
            if (cityLabel != null)
                cityLabel.setVisibility(View.INVISIBLE);
            if (cityInput != null)
                cityInput.setVisibility(View.INVISIBLE);
        } else {
            if (cityLabel != null)
                cityLabel.setVisibility(View.VISIBLE);
            if (cityInput != null)
                cityInput.setVisibility(View.VISIBLE);
        }
    }

    private void setHouseNoHidden(boolean hidden) {
        if (hidden) {
            if (houseNoLabel != null)
                houseNoLabel.setVisibility(View.INVISIBLE);
            if (houseNoInput != null)
                houseNoInput.setVisibility(View.INVISIBLE);
        } else {
            if (houseNoLabel != null)
                houseNoLabel.setVisibility(View.VISIBLE);
            if (houseNoInput != null)
                houseNoInput.setVisibility(View.VISIBLE);
        }
    }

    private void setStreetHidden(boolean hidden) {
        if (hidden) {
            if (streetLabel != null)
                streetLabel.setVisibility(View.INVISIBLE);
            if (streetInput != null)
                streetInput.setVisibility(View.INVISIBLE);
        } else {
            if (streetLabel != null)
                streetLabel.setVisibility(View.VISIBLE);
            if (streetInput != null)
                streetInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks country, postcode, city, street and house number in that order, and shows the message
     * for the first empty one. It tests the untrimmed text, so a value of only spaces passes here
     * even though saveAddress trims it.
     */
    private boolean validateAddress() {
        String country = countryInput.getText().toString();
        String postalCode = postCodeInput.getText().toString();
        String city = cityInput.getText().toString();
        String street = streetInput.getText().toString();
        String houseNo = houseNoInput.getText().toString();

        if (country.isEmpty()) {
            MaterialDialogs.showText(getActivity(), "Enter Country");
            return false;
        } else if (postalCode.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_post_code);
            return false;
        } else if (city.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_city);
            return false;
        } else if (street.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_street);
            return false;
        } else if (houseNo.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_houseno);
            return false;
        }

        return true;
    }

    /**
     * Unlike onSearchFailed, this also clears the postcode text.
     */
    private void resetSearch() {
        searchMode = true;
        setButtonText(R.string.text_go);
        setCityHidden(true);
        setStreetHidden(true);
        setHouseNoHidden(true);

        if (postCodeInput != null) {
            postCodeInput.setText("");
            postCodeInput.setEnabled(true);
        }

        clearFields();
    }

    /**
     * Resets the mode, the button and the rows like resetSearch, but leaves the typed postcode in
     * place for another attempt.
     */
    private void onSearchFailed() {
        searchMode = true;
        setButtonText(R.string.text_go);
        setCityHidden(true);
        setStreetHidden(true);
        setHouseNoHidden(true);

        if (postCodeInput != null) {
            postCodeInput.setEnabled(true);
        }

        clearFields();
    }

    private void setButtonText(int text) {
        if (searchButton != null) {
            searchButton.setText(text);
        }
    }

    /**
     * Reuses the session's request if one exists, otherwise creates one. It replaces the request's
     * ADDRESS with a new object built from trimmed field values and also stores the house number
     * on the session by itself. Callers run validateAddress first.
     */
    private void saveAddress() {
        RegistrationSession subscriberSession = RegistrationSession.getInstance();
        RegisterSubscriberGERRequest registerSubscriberGERRequest = subscriberSession.getRegisterRequest();
        if (registerSubscriberGERRequest == null) {
            registerSubscriberGERRequest = new RegisterSubscriberGERRequest();
        }
        ADDRESS address = new ADDRESS();
        address.setCOUNTRY(countryInput.getText().toString().trim());
        address.setPOSTCODE(postCodeInput.getText().toString().trim());
        address.setCITY(cityInput.getText().toString().trim());
        address.setSTREET(streetInput.getText().toString().trim());
        address.setHOUSENO(houseNoInput.getText().toString().trim());
        subscriberSession.setHouseNumber(houseNoInput.getText().toString().trim());
        registerSubscriberGERRequest.setADDRESS(address);
        subscriberSession.setRegisterRequest(registerSubscriberGERRequest);
    }

    private void setTextIfNotNull(EditText edittext, String textToSet) {
        if (edittext != null && textToSet != null) {
            edittext.setText(textToSet);
        }
    }

    /**
     * Clears text and lists only. Callers set row visibility themselves.
     */
    private void clearFields() {
        if (cityInput != null) {
            cityInput.setText("");
        }

        if (streetInput != null) {
            streetInput.setText("");
        }

        if (houseNoInput != null) {
            houseNoInput.setText("");
        }

        cities = null;
        streets = null;
        houses = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check for results
        if (requestCode == 100) {
            // check if request code is same as what is passed  here it is (100)
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("ADDRESS_DATA_RESULT");
                cityInput.setText(result);
                fetchStreets(postCodeInput.getText().toString());
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("ADDRESS_DATA_RESULT");
                streetInput.setText(result);
                // The street sent to the service has dashes turned into spaces and is trimmed:
                // "Karl-Marx-Str." is sent as "Karl Marx Str.".
                fetchHouses(postCodeInput.getText().toString(), cityInput.getText().toString().trim(), result.replaceAll("-", " ").trim());
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("ADDRESS_DATA_RESULT");
                houseNoInput.setText(result);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_details, container, false);
        countryInput = view.findViewById(R.id.inptCountry);
        postCodeInput = view.findViewById(R.id.edt_post_code);
        // While the postcode field has focus the window is set not to adjust for the soft
        // keyboard. When focus leaves, the window resizes for it again.
        postCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

                } else {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
        searchButton = view.findViewById(R.id.btnPostCodeSearch);
        cityLabel = view.findViewById(R.id.labelCity);
        cityInput = view.findViewById(R.id.inputCity);
        // Clears the street and house rows and drops the street list before opening the city
        // picker, so a newly picked city never shows with the old streets.
        cityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streetInput.setText("");
                setStreetHidden(true);

                houseNoInput.setText("");
                setHouseNoHidden(true);

                streets = null;

                Intent intent = new Intent(getActivity(), AddressListActivity.class);
                // Each picker is given its own mode value and list, and its result code routes the
                // reply in onActivityResult.
                intent.putExtra("ADDRESS_LIST_MODE", 4824);
                intent.putStringArrayListExtra("ADDRESS_DATA", (ArrayList<String>) cities);
                startActivityForResult(intent, 100); // pass your values and retrieve them in the target Activity
                getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
            }
        });
        streetLabel = view.findViewById(R.id.labelStreet);
        streetInput = view.findViewById(R.id.inputStreet);
        // Clears only the house-number row and list, because the city stays valid when the street
        // changes.
        streetInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                houseNoInput.setText("");
                setHouseNoHidden(true);

                houses = null;

                Intent intent = new Intent(getActivity(), AddressListActivity.class);
                intent.putExtra("ADDRESS_LIST_MODE", 4825);
                intent.putStringArrayListExtra("ADDRESS_DATA", (ArrayList<String>) streets);
                startActivityForResult(intent, 101); // pass your values and retrieve them in the target Activity
                getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
            }
        });

        houseNoLabel = view.findViewById(R.id.labelHouseNo);
        houseNoInput = view.findViewById(R.id.inputHouseNo);
        // The house-number pick is the last step, so nothing below it is cleared.
        houseNoInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddressListActivity.class);
                intent.putExtra("ADDRESS_LIST_MODE", 4826);
                intent.putStringArrayListExtra("ADDRESS_DATA", (ArrayList<String>) houses);
                startActivityForResult(intent, 102); // pass your values and retrieve them in the target Activity
                getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
            }
        });


        // The length check runs in both modes. A postcode such as "1234" blocks the search and
        // also blocks a reset.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postCodeInput.getText().toString().length() < 5) {
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_valid_postcode);
                } else {
                    ((UserRegistrationHomeActivity) getActivity()).hideKeyboard(v);
                    toggleSearch();
                }
            }
        });

        // Validation must pass before saveAddress writes to the session, and the page changes only
        // after the save.
        LycaButton btnProceedConfirmDetails = view.findViewById(R.id.btn_proceed_confirm_details);
        btnProceedConfirmDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserRegistrationHomeActivity) getActivity()).hideKeyboard(v);
                if (validateAddress()) {
                    saveAddress();
                    ((UserRegistrationHomeActivity) getActivity()).goToPage(3);
                }
            }
        });

        // The event is logged only when getActivity() is non-null.
        if (getActivity() != null) {
            // Tagged with the country code held in SwissSubscriberSession.
            AnalyticsTracker.INSTANCE.logCustomEvent(getActivity(), SwissSubscriberSession.getInstance().getCountryCode(), "ADDRESS_DETAILS");
        }

        return view;
    }

    /**
     * Refills fields and shows rows only for non-empty saved values. The pick lists are not
     * fetched again, so cities, streets and houses keep whatever they held before.
     */
    public void restoreAddress() {
        try {
            RegisterSubscriberGERRequest registerSubscriberGERRequest = RegistrationSession.getInstance().getRegisterRequest();
            if (registerSubscriberGERRequest != null && registerSubscriberGERRequest.getADDRESS() != null) {
                ADDRESS address = registerSubscriberGERRequest.getADDRESS();
                setTextIfNotNull(countryInput, address.getCOUNTRY());
                // A saved postcode puts the button into reset mode, so the next tap clears the
                // form instead of searching again.
                if (address.getPOSTCODE() != null && !address.getPOSTCODE().isEmpty()) {
                    setTextIfNotNull(postCodeInput, address.getPOSTCODE());
                    setButtonText(R.string.txt_reset);
                    searchMode = false;
                }

                if (address.getCITY() != null && !address.getCITY().isEmpty()) {
                    setTextIfNotNull(cityInput, address.getCITY());
                    setCityHidden(false);
                }

                if (address.getSTREET() != null && !address.getSTREET().isEmpty()) {
                    setStreetHidden(false);
                    setTextIfNotNull(streetInput, address.getSTREET());
                }

                if (address.getHOUSENO() != null && !address.getHOUSENO().isEmpty()) {
                    setHouseNoHidden(false);
                    setTextIfNotNull(houseNoInput, address.getHOUSENO());
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }
}
