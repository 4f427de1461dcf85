/*
 * Collects a foreign postal address for a Swiss registration flow, either by searching an address
 * lookup service and letting the user pick a result, or by entering city, street and house number
 * by hand. The country comes from a picker screen; the search runs asynchronously, and the chosen
 * address returns through onActivityResult into three address lines. canSearch decides whether the
 * search button searches or resets, addressFromList decides which fields are validated and saved,
 * and addressInputEdited records whether an address field changed. On confirm the fields are
 * validated, copied into the request held by SwissRegistrationSession, and the activity moves to
 * page 3.
 */
package com.bridevan.lycaepin.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.lycaepin.AddressListActivity;
import com.bridevan.lycaepin.CHENewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.lycaepin.address2.ProgressFragment;
import com.bridevan.model.addressfinder.streets.Address;
import com.bridevan.model.addressfinder.streets.GlobalExpressThoroughfareResponse;
import com.bridevan.model.addressfinder.streets.Result;
import com.bridevan.model.getsubscriberswiss.response.GETSUBSCRIBERSWISSRESPONSE;
import com.bridevan.model.melissacountries.response.MelissaCountry;
import com.bridevan.model.swissregistration.request.RegisterSubscriberSWIRequest;

import app.analytics.SwissRegistrationSession;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class AddressFinderFragment extends ProgressFragment {

    private LycaButton searchButton;
    private LycaEditText countryInput;
    private LycaEditText postCodeInput;
    private LycaEditText cityInput;
    private LycaEditText streetInput;
    private LycaEditText houseNoInput;
    private LycaEditText address1Input;
    private LycaEditText address2Input;
    private LycaEditText address3Input;

    private LinearLayout afterSearchLayout;
    private LinearLayout beforeSearchLayout;

    /**
     * Rebuilt on every successful lookup and handed to the session for the address picker screen.
     */
    private List<Address> addresses;
    /**
     * Set only from the country picker result; its two-letter ISO code is what the search sends.
     */
    private MelissaCountry selectedCountry;

    /**
     * True once a lookup returned addresses, or when a saved or prefilled address is shown;
     * switches validation and saving to the three address lines.
     */
    private boolean addressFromList = false;
    /**
     * Any change in the six watched fields sets this; saveAddressToRequest turns it into
     * ADDRESS_INPUT_TYPE "0" (edited) or "1" (taken unchanged from the list).
     */
    private boolean addressInputEdited = false;
    /**
     * True means the button searches; false means a search is running or has found results, and
     * the button resets the form instead.
     */
    private boolean canSearch = true;

    /**
     * Only afterTextChanged matters; it fires for programmatic setText as well as typing, which is
     * why callers that fill fields set the flag back afterwards.
     */
    private class AddressTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            addressInputEdited = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Looks up addresses for the country, post code, city and street, showing progress until the
     * callback or a synchronous failure hides it. buildingNumber is accepted but not sent to the
     * lookup.
     */
    private void requestAddresses(final String countryCode, String postalCode, String city, String street, String buildingNumber) {
        showProgress(getActivity(), false);
        ApiService apiService = ApiClient.createApiService();
        String key = "YOUR_MELISSA_LICENSE_KEY";
        int pageSize = 3000;
        try {
            apiService.lookupAddress(key, countryCode, postalCode, city, street, pageSize)
                    .enqueue(new NetworkCallback<GlobalExpressThoroughfareResponse>((CHENewUserRegistration) getActivity()) {
                @Override
                protected void onResult(Response<GlobalExpressThoroughfareResponse> response, Throwable error, boolean isValid) {
                    if (response != null && response.body() != null) {
                        GlobalExpressThoroughfareResponse body = response.body();
                        List<Result> result = body.getAddressesList();

                        // Each Result is unwrapped to its Address; for example three results give
                        // a list of three addresses, and the picker opens with those three.
                        addresses = new ArrayList<>();
                        int size = 0;
                        if (result != null) {
                            for (Result r : result) {
                                addresses.add(r.getAddress());
                            }

                            size = addresses.size();
                            if (size > 0) {
                                // Search stays disabled and the button becomes a reset, so a
                                // second press clears the form instead of repeating the lookup.
                                canSearch = false;
                                searchButton.setText(R.string.txt_reset);
                                addressFromList = true;
                                SwissRegistrationSession.getInstance().setAddresses(addresses);

                                // Let the user pick one of the found addresses
                                Intent addressListIntent = new Intent(getActivity(), AddressListActivity.class);
                                addressListIntent.putExtra("ADDRESS_LIST_MODE", 4828);
                                startActivityForResult(addressListIntent, 101);
                                getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
                            } else {
                                canSearch = true;
                                MaterialDialogs.showMessage(getActivity(), R.string.alert_no_addresses_found);
                            }
                        } else {
                            canSearch = true;
                            MaterialDialogs.showMessage(getActivity(), R.string.alert_no_addresses_found);
                        }
                    } else {
                        // A failed call has had its message from NetworkCallback already.
                        canSearch = true;
                        if (response != null) {
                            MaterialDialogs.showMessage(getActivity(), R.string.alert_common_network_error);
                        }
                    }

                    // Runs on every callback path, after the success, empty and failure branches
                    // above.
                    hideProgressDialog();
                }
            });
        } catch (Exception e) {
            // Restores search when building or enqueuing the call throws, since no callback will
            // arrive to do it.
            canSearch = true;
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }

    /**
     * canSearch is cleared before the request so a second press while the lookup is pending resets
     * the form instead of starting a parallel search.
     */
    private void onSearchOrReset() {
        if (canSearch) {
            canSearch = false;
            requestAddresses(selectedCountry.getChar2ISO(), postCodeInput.getText().toString(), cityInput.getText().toString(), streetInput.getText().toString(), houseNoInput.getText().toString());
        } else {
            resetForm();
        }
    }

    private boolean isInputValid() {
        String country = countryInput.getText().toString();
        String postCode = postCodeInput.getText().toString();
        if (country.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.select_your_country);
            return false;
        } else if (postCode.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_post_code);
            return false;
        }

        if (addressFromList) {
            String address1 = address1Input.getText().toString();
            String address2 = address2Input.getText().toString();
            if (address1.isEmpty()) {
                MaterialDialogs.showMessage(getActivity(), R.string.error_addr1);
                return false;
            } else if (address2.isEmpty()) {
                MaterialDialogs.showMessage(getActivity(), R.string.error_addr2);
                return false;
            }
        } else {
            String city = cityInput.getText().toString();
            String street = streetInput.getText().toString();
            String houseNumber = houseNoInput.getText().toString();
            if (city.isEmpty()) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_select_city);
                return false;
            } else if (street.isEmpty()) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_select_street);
                return false;
            } else if (houseNumber.isEmpty()) {
                MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_houseno);
                return false;
            }
        }

        return true;
    }

    /**
     * Only the country text is checked here; the post code and other fields may be empty when the
     * search is sent.
     */
    private void onSearchButtonClick(View v) {
        if (!countryInput.getText().toString().isEmpty()) {
            onSearchOrReset();
        } else {
            MaterialDialogs.showMessage(getActivity(), R.string.select_doc_issuing_country);
        }
    }

    private void setSearchButtonText(final int resId) {
        if (searchButton != null) {
            searchButton.setText(resId);
        }
    }

    /**
     * Reuses the session's request or starts a new one, blanks the Swiss-specific fields and marks
     * the subscriber as not Swiss-resident before writing the foreign address.
     */
    private void saveAddressToRequest() {
        SwissRegistrationSession session = SwissRegistrationSession.getInstance();
        RegisterSubscriberSWIRequest request = session.getRequest();
        if (request == null) {
            request = new RegisterSubscriberSWIRequest();
        }
        request.setSUBCOUNTRY("");
        request.setPOSTCODE("");
        request.setCITY("");
        request.setSTREET("");
        request.setHOUSENUMBER("");
        request.setSWISSRESIDENT("No");
        // In list mode the picked lines go in unchanged, with input type "1" only if no watched
        // field changed since the pick.
        if (addressFromList) {
            request.setADDRESS_TYPE("1");
            request.setFOREIGN_COUNTRY(countryInput.getText().toString());
            request.setADDRESS_1(address1Input.getText().toString());
            request.setADDRESS_2(address2Input.getText().toString());
            request.setADDRESS_3(address3Input.getText().toString());
            if (addressInputEdited) {
                request.setADDRESS_INPUT_TYPE("0");
            } else {
                request.setADDRESS_INPUT_TYPE("1");
            }
        } else {
            addressInputEdited = true;
            request.setADDRESS_TYPE("1");
            request.setFOREIGN_COUNTRY(countryInput.getText().toString());
            request.setADDRESS_1(houseNoInput.getText().toString());
            request.setADDRESS_2(streetInput.getText().toString());
            request.setADDRESS_3(cityInput.getText().toString());
            request.setADDRESS_INPUT_TYPE("0");
        }
        // Saving the mode and post code lets loadSavedAddress rebuild the form in the same state
        // later.
        session.setAddressFromList(addressFromList);
        session.setPostCode(postCodeInput.getText().toString());
        session.setRequest(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: country picker, 101: address picker
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            selectedCountry = (MelissaCountry) data.getSerializableExtra("ADDRESS_DATA_RESULT");
            if (selectedCountry != null) {
                countryInput.setText(selectedCountry.getEnglish());
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            // Switches to the after-search layout and shows the picked address in the three lines.
            Address address = (Address) data.getSerializableExtra("ADDRESS_DATA_RESULT");

            beforeSearchLayout.setVisibility(View.GONE);
            afterSearchLayout.setVisibility(View.VISIBLE);

            address1Input.setText(address.getAddress1());
            address2Input.setText(address.getAddress2());
            address3Input.setText(address.getAddress3());
            // Filling the fields fired the edit watchers; only later changes are the user's.
            addressInputEdited = false;
        }

    }

    private void setTextIfNotNull(final EditText editText, final String text) {
        if (editText != null && text != null) {
            editText.setText(text);
        }
    }

    /**
     * Restores the form from the session request; a stored post code implies a search was done, so
     * the button is put in reset mode. Any exception is logged, which can leave the form partly
     * filled.
     */
    public void loadSavedAddress() {
        try {
            SwissRegistrationSession session = SwissRegistrationSession.getInstance();
            RegisterSubscriberSWIRequest request = session.getRequest();
            // Read before the fields are filled, so validation and saving use the mode that was
            // saved.
            addressFromList = session.isAddressFromList();

            if (request != null) {
                if (request.getFOREIGN_COUNTRY() != null && !request.getFOREIGN_COUNTRY().isEmpty()) {

                    setTextIfNotNull(countryInput, request.getFOREIGN_COUNTRY());
                }

                if (session.getPostCode() != null && !session.getPostCode().isEmpty()) {
                    setTextIfNotNull(postCodeInput, session.getPostCode());
                    setSearchButtonText(R.string.txt_reset);
                    canSearch = false;
                }

                if (session.isAddressFromList()) {
                    beforeSearchLayout.setVisibility(View.GONE);
                    afterSearchLayout.setVisibility(View.VISIBLE);
                    if (request.getADDRESS_1() != null && !request.getADDRESS_1().isEmpty()) {
                        setTextIfNotNull(address1Input, request.getADDRESS_1());
                    }
                    if (request.getADDRESS_2() != null && !request.getADDRESS_2().isEmpty()) {
                        setTextIfNotNull(address2Input, request.getADDRESS_2());
                    }
                    if (request.getADDRESS_3() != null && !request.getADDRESS_3().isEmpty()) {
                        setTextIfNotNull(address3Input, request.getADDRESS_3());
                    }
                }
            }

            ((CHENewUserRegistration) getActivity()).hideKeyboard(houseNoInput);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * Every view is null-checked, so this can run before onCreateView has found them. Clearing the
     * fields fires the watchers, so the three flags are set only after all text is cleared.
     */
    public void resetForm() {
        if (beforeSearchLayout != null) {
            beforeSearchLayout.setVisibility(View.VISIBLE);
        }

        if (afterSearchLayout != null) {
            afterSearchLayout.setVisibility(View.GONE);
        }

        setTextIfNotNull(countryInput, "");
        setTextIfNotNull(postCodeInput, "");

        setTextIfNotNull(cityInput, "");
        setTextIfNotNull(streetInput, "");
        setTextIfNotNull(houseNoInput, "");

        setTextIfNotNull(address1Input, "");
        setTextIfNotNull(address2Input, "");
        setTextIfNotNull(address3Input, "");

        addressFromList = false;
        addressInputEdited = false;
        canSearch = true;

        setSearchButtonText(R.string.text_go);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The country list is taken from the hosting activity, so this fragment only works inside
        // CHENewUserRegistration.
        final View rootView = inflater.inflate(R.layout.fragment_che_global_address_finder, container, false);

        final List<MelissaCountry> countries = ((CHENewUserRegistration)getActivity()).getCountries();

        // Drop duplicate countries by their two-letter ISO code
        HashMap<String, MelissaCountry> mapCountries = new HashMap<>();
        if (countries != null) {
            for (MelissaCountry country : countries) {
                mapCountries.put(country.getChar2ISO(), country);
            }
        }

        final List<MelissaCountry> sortedCountries = new ArrayList<>(mapCountries.values());
        // Sorted case-insensitively by English name, so "albania" and "Austria" order as A-l
        // before A-u.
        Collections.sort(sortedCountries, new Comparator<MelissaCountry>() {
            @Override
            public int compare(MelissaCountry obj1, MelissaCountry obj2) {
                return obj1.getEnglish().compareToIgnoreCase(obj2.getEnglish());
            }
        });

        countryInput = rootView.findViewById(R.id.input_global_Country);
        countryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no country list from the activity, tapping the country field does nothing.
                if (countries != null) {
                    Intent countryListIntent = new Intent(getActivity(), AddressListActivity.class);
                    countryListIntent.putExtra("ADDRESS_LIST_MODE", 4827);
                    // The cast holds because sortedCountries was built as an ArrayList above,
                    // which the intent extra needs to be Serializable.
                    countryListIntent.putExtra("ADDRESS_DATA", (ArrayList<MelissaCountry>) sortedCountries);
                    startActivityForResult(countryListIntent, 100);
                    getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
                }
            }
        });

        postCodeInput = rootView.findViewById(R.id.edt_post_code);
        cityInput = rootView.findViewById(R.id.inputCity);
        streetInput = rootView.findViewById(R.id.inputStreet);
        houseNoInput = rootView.findViewById(R.id.inputHouseNo);

        address1Input = rootView.findViewById(R.id.input_address_1);
        address2Input = rootView.findViewById(R.id.input_address_2);
        address3Input = rootView.findViewById(R.id.input_address_3);

        afterSearchLayout = rootView.findViewById(R.id.viewAfterSearch);
        beforeSearchLayout = rootView.findViewById(R.id.viewBeforeSearch);

        // Each watched field gets its own watcher instance, all writing the same
        // addressInputEdited flag.
        cityInput.addTextChangedListener(new AddressTextWatcher());
        streetInput.addTextChangedListener(new AddressTextWatcher());
        houseNoInput.addTextChangedListener(new AddressTextWatcher());
        address1Input.addTextChangedListener(new AddressTextWatcher());
        address2Input.addTextChangedListener(new AddressTextWatcher());
        address3Input.addTextChangedListener(new AddressTextWatcher());

        searchButton = rootView.findViewById(R.id.btnSearchAddress);
        searchButton.setOnClickListener(v -> onSearchButtonClick(v));

        LycaButton btnConfirmDetails;
        btnConfirmDetails = rootView.findViewById(R.id.btn_proceed_confirm_details);
        btnConfirmDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CHENewUserRegistration) getActivity()).hideKeyboard(v);
                // Nothing is saved and the page does not change until every required field for the
                // current mode is filled.
                if (isInputValid()) {
                    saveAddressToRequest();
                    ((CHENewUserRegistration) getActivity()).setCurrentPage(3);
                }

            }
        });

        // For registration type 2, the form is prefilled from the subscriber response, put in list
        // mode and reset mode, and the mode is written to the session.
        if(getActivity()!=null && ((CHENewUserRegistration) getActivity()).getRegistrationType() == 2)
        {
            GETSUBSCRIBERSWISSRESPONSE subscriberResponse = ((CHENewUserRegistration) getActivity()).getSubscriberResponse();
            if(subscriberResponse!=null)
            {
                if(subscriberResponse.getFOREIGNCOUNTRY()!=null && !subscriberResponse.getFOREIGNCOUNTRY().isEmpty()) {

                    setTextIfNotNull(countryInput, subscriberResponse.getFOREIGNCOUNTRY());
                }
                beforeSearchLayout.setVisibility(View.GONE);
                afterSearchLayout.setVisibility(View.VISIBLE);

                // Filling these lines fires the watchers, so addressInputEdited is true after this
                // prefill.
                setTextIfNotNull(address1Input, subscriberResponse.getADDRESS1());
                setTextIfNotNull(address2Input, subscriberResponse.getADDRESS2());
                setTextIfNotNull(address3Input, subscriberResponse.getADDRESS3());
                setSearchButtonText(R.string.txt_reset);
                canSearch = false;

                addressFromList = true;
                SwissRegistrationSession.getInstance().setAddressFromList(addressFromList);
            }
        }

        return rootView;
    }
}
