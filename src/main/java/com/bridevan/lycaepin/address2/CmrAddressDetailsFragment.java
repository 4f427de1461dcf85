/*
 * The fragment collects a postal address in two stages for a registration flow. First the user
 * types a neighbourhood and an administrative area and presses search, which runs an address
 * lookup through the API service. The response's city list and address list are stored in
 * ItgRegistrationSession; on success the two search inputs are locked, the button turns into a
 * reset button and the city field appears. Tapping city and then street opens
 * CMRAddressListActivity for a choice, and onActivityResult reveals the next field. Submit checks
 * that a search loaded addresses and that all six inputs are filled, then writes an ADDRESS into
 * the session request.
 */
package com.bridevan.lycaepin.address2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridevan.custom.messages.MaterialDialogs;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaEditText;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.lycaepin.BaseActivity;
import com.bridevan.lycaepin.CMRAddressListActivity;
import com.bridevan.lycaepin.CMRNewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.model.addressfinder.streets.GlobalExpressThoroughfareResponse;
import com.bridevan.model.addressfinder.streets.Result;
import com.bridevan.model.itgregistersubscribercmr.request.ADDRESS;
import com.bridevan.model.itgregistersubscribercmr.request.ITGRegisterSubscriberCMRRequest;

import app.analytics.AnalyticsTracker;
import app.analytics.ItgRegistrationSession;
import app.analytics.SwissSubscriberSession;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.util.ErrorReporter;
import app.network.util.NetworkCallback;

import java.util.List;

import retrofit2.Response;

/**
 * Extends ProgressFragment, whose showProgress and hideProgressDialog bracket the address lookup
 * in searchAddresses.
 */
public class CmrAddressDetailsFragment extends ProgressFragment {
    /**
     * Set to true only when a lookup returns a non-empty city list, and set back to false when a
     * lookup fails or returns no cities. While it is false, submitAddress stops at its first
     * check.
     */
    private boolean addressesLoaded = false;
    private LycaButton searchButton;
    private LycaEditText neighbourhoodInput;
    private LycaEditText administrativeAreaInput;
    private LycaEditText countryInput;
    private LycaTextView cityLabel;
    private LycaEditText cityInput;
    private LycaTextView streetLabel;
    private LycaEditText streetInput;
    private LycaTextView houseNoLabel;
    private LycaEditText houseNoInput;
    /**
     * Chooses what the search button does: true starts a search and false resets the form.
     * onSearchClicked clears it, and resetSearch and enableInputs set it back.
     */
    private boolean canSearch = true;

    public CmrAddressDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments and sets no Bundle, so the fragment carries no start-up state.
     */
    public static CmrAddressDetailsFragment newInstance() {
        CmrAddressDetailsFragment fragment = new CmrAddressDetailsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cmr_address_details, container, false);

        // The views are bound here; the setter and visibility helpers below null-check each view,
        // so they do nothing for views that are not bound yet.
        neighbourhoodInput = view.findViewById(R.id.inputNeighbourhood);
        administrativeAreaInput = view.findViewById(R.id.inputAdminstrativeArea);
        countryInput = view.findViewById(R.id.inputCountry);
        searchButton = view.findViewById(R.id.btnSearch);
        // These empty-field checks run before onSearchClicked in both button modes, so a reset
        // press also needs both fields to hold text. Neighbourhood is checked first, so only one
        // dialog shows per press.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String neighbourhood = neighbourhoodInput.getText().toString();
                String administrativeArea = administrativeAreaInput.getText().toString();

                if (neighbourhood.isEmpty()) {
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_neighbourhood);
                    return;
                }

                if (administrativeArea.isEmpty()) {
                    MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_administrative_area);
                    return;
                }

                ((CMRNewUserRegistration) getActivity()).hideKeyboard();
                onSearchClicked(neighbourhood, administrativeArea);
            }
        });

        cityLabel = view.findViewById(R.id.labelCity);
        cityInput = view.findViewById(R.id.inputCity);
        // Choosing a city again first clears and hides street and house number, so a street picked
        // for an earlier city cannot stay on screen.
        cityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                streetInput.setText("");
                setStreetHidden(true);
                houseNoInput.setText("");
                setHouseNoHidden(true);

                Intent intent = new Intent(getActivity(), CMRAddressListActivity.class);
                // The list mode is passed to the list screen as an extra, and request code 100 is
                // the one onActivityResult treats as a city pick.
                intent.putExtra("ADDRESS_LIST_MODE", 4824);
                startActivityForResult(intent, 100);
                getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
            }
        });

        streetLabel = view.findViewById(R.id.labelStreet);
        streetInput = view.findViewById(R.id.inputStreet);
        // A street pick clears only the house number; the chosen city stays. Request code 101
        // routes the reply to the Result branch of onActivityResult.
        streetInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setHouseNoHidden(true);
                houseNoInput.setText("");

                Intent intent = new Intent(getActivity(), CMRAddressListActivity.class);
                intent.putExtra("ADDRESS_LIST_MODE", 4825);
                startActivityForResult(intent, 101);
                getActivity().overridePendingTransition(R.anim.pull_up_from_bottom, R.anim.no_change);
            }
        });

        houseNoLabel = view.findViewById(R.id.labelHouseNo);
        houseNoInput = view.findViewById(R.id.inputHouseNo);

        LycaButton btnSubmit = view.findViewById(R.id.btn_proceed_confirm_details);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CMRNewUserRegistration) getActivity()).hideKeyboard();
                submitAddress();
            }
        });

        // The analytics event is logged each time the view is created, and only while the fragment
        // is attached to an activity.
        if (getActivity() != null) {
            AnalyticsTracker.INSTANCE.logCustomEvent(getActivity(), SwissSubscriberSession.getInstance().getCountryCode(), "ADDRESS_DETAILS");
        }

        return view;

    }

    /**
     * Copies the ADDRESS already held in the session request back into the inputs. A null or empty
     * value is skipped, so it never blanks text that is already there, and city, street and house
     * number are revealed only when a value is present. addressesLoaded is not set here, so submit
     * still requires a new search. Any exception, such as one from a missing session request, is
     * logged and then swallowed.
     */
    public void prefillFromAddress() {
        try {
            ADDRESS addressData = ItgRegistrationSession.getInstance().getRequest().getADDRESS();

            if (addressData != null) {
                String neighbourhood = addressData.getNEIGHBOURHOOD();
                String administrativeArea = addressData.getADMINISTRATIVEAREA();
                String country = addressData.getCOUNTRY();
                String city = addressData.getCITY();
                String street = addressData.getSTREET();
                String houseNo = addressData.getHOUSENO();
                if (neighbourhood != null && !neighbourhood.equals("")) {
                    setNeighbourhood(neighbourhood);
                }
                if (administrativeArea != null && !administrativeArea.equals("")) {
                    setAdministrativeArea(administrativeArea);
                }
                if (country != null && !country.equals("")) {
                    setCountry(country);
                }
                if (city != null && !city.equals("")) {
                    setCityHidden(false);
                    setCity(city);
                }
                if (street != null && !street.equals("")) {
                    setStreetHidden(false);
                    setStreet(street);
                }
                if (houseNo != null && !houseNo.equals("")) {
                    setHouseNoHidden(false);
                    setHouseNo(houseNo);
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes read the same extra key. Code 100 returns the city as a plain String,
        // and 101 returns a serialized Result. A cancelled pick or an empty Intent leaves every
        // field unchanged.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("ADDRESS_DATA_RESULT");
                cityInput.setText(result);
                setStreetHidden(false);
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Result result = (Result) data.getSerializableExtra("ADDRESS_DATA_RESULT");
                // A street pick also overwrites the administrative area and the neighbourhood with
                // the Result's administrative area and locality, even though those inputs are
                // disabled after a search. Nothing changes when address1 is null.
                if (result != null && result.getAddress().getAddress1() != null) {
                    streetInput.setText(result.getAddress().getAddress1());
                    administrativeAreaInput.setText(result.getAddress().getAdministrativeArea());
                    neighbourhoodInput.setText(result.getAddress().getLocality());
                    setHouseNoHidden(false);
                }
            }
        }
    }

    /**
     * The checks run in a fixed order: first that a search loaded addresses, then the fields from
     * top to bottom. The first failure shows a single dialog and returns, so the session is
     * written only when every check passes.
     */
    private void submitAddress() {
        ((CMRNewUserRegistration) getActivity()).hideKeyboard();

        String neighbourhood = neighbourhoodInput.getText().toString();
        String adminArea = administrativeAreaInput.getText().toString();
        String country = countryInput.getText().toString();
        String city = cityInput.getText().toString();
        String street = streetInput.getText().toString();
        String houseNo = houseNoInput.getText().toString();

        if (!addressesLoaded) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_search_address);
            return;
        }

        if (neighbourhood.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_neighbourhood);
            return;
        }

        if (adminArea.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_administrative_area);
            return;
        }

        if (country.isEmpty()) {
            MaterialDialogs.showText(getActivity(), "Enter Country");
            return;
        }

        if (city.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_city);
            return;
        }

        if (street.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_select_street);
            return;
        }

        if (houseNo.isEmpty()) {
            MaterialDialogs.showMessage(getActivity(), R.string.alert_enter_houseno);
            return;
        }

        // A new ADDRESS is built from the current input text and replaces the request's address as
        // a whole.
        ADDRESS address = new ADDRESS();
        address.setADMINISTRATIVEAREA(adminArea);
        address.setNEIGHBOURHOOD(neighbourhood);
        address.setCOUNTRY(country);
        address.setCITY(city);
        address.setSTREET(street);
        address.setHOUSENO(houseNo);

        ItgRegistrationSession session = ItgRegistrationSession.getInstance();
        // The session must already hold a request, because the address is set on the object
        // returned here and then stored back.
        ITGRegisterSubscriberCMRRequest request = session.getRequest();
        request.setADDRESS(address);
        session.setRequest(request);
        ((CMRNewUserRegistration) getActivity()).selectTab(4);
    }

    /**
     * Full reset behind the reset button: it re-enables and empties the two search inputs, hides
     * the three dependent fields and clears them along with the session lists.
     */
    private void resetSearch() {
        canSearch = true;
        setSearchButtonLabel(R.string.search);
        setCityHidden(true);
        setStreetHidden(true);
        setHouseNoHidden(true);

        if (neighbourhoodInput != null) {
            neighbourhoodInput.setText("");
            neighbourhoodInput.setEnabled(true);
        }

        if (administrativeAreaInput != null) {
            administrativeAreaInput.setText("");
            administrativeAreaInput.setEnabled(true);
        }

        clearAddressFields();
    }

    /**
     * Does the same as resetSearch but keeps the text the user typed in the two search inputs, so
     * a failed lookup can be retried without retyping.
     */
    private void enableInputs() {
        canSearch = true;
        setSearchButtonLabel(R.string.search);
        setCityHidden(true);
        setStreetHidden(true);
        setHouseNoHidden(true);

        if (neighbourhoodInput != null) {
            neighbourhoodInput.setEnabled(true);
        }

        if (administrativeAreaInput != null) {
            administrativeAreaInput.setEnabled(true);
        }

        clearAddressFields();
    }

    private void setSearchButtonLabel(int resId) {
        if (searchButton != null) {
            searchButton.setText(resId);
        }
    }

    private void setAdministrativeArea(String adminArea) {
        if (administrativeAreaInput != null) {
            administrativeAreaInput.setText(adminArea);
        }
    }

    private void setCity(String city) {
        if (cityInput != null) {
            cityInput.setText(city);
        }
    }

    private void setCountry(String country) {
        if (countryInput != null) {
            countryInput.setText(country);
        }
    }

    private void setHouseNo(String house) {
        if (houseNoInput != null) {
            houseNoInput.setText(house);
        }
    }

    private void setNeighbourhood(String neighbourhood) {
        if (neighbourhoodInput != null) {
            neighbourhoodInput.setText(neighbourhood);
        }
    }

    private void setStreet(String street) {
        if (streetInput != null) {
            streetInput.setText(street);
        }
    }

    /**
     * Also sets the session's cities and results to null, so no lists from the previous search
     * stay in the session.
     */
    private void clearAddressFields() {
        if (cityInput != null) {
            cityInput.setText("");
        }

        if (streetInput != null) {
            streetInput.setText("");
        }

        if (houseNoInput != null) {
            houseNoInput.setText("");
        }

        ItgRegistrationSession.getInstance().setCities(null);
        ItgRegistrationSession.getInstance().setResults(null);

    }

    /**
     * The lookup is asynchronous: showProgress opens before the call is enqueued, and onResult
     * closes it in each branch. Only exceptions thrown while building or enqueueing the call reach
     * the catch block.
     */
    private void searchAddresses(String neighbourhood, String administrativeArea) {

        showProgress(getActivity(), false);
        ApiService service = ApiClient.createApiService();

        try {
            // The customer id, the two literal options, the search terms and the numeric argument
            // are passed to the service exactly as written here.
            service.lookupAddressAdministrative(
                    "YOUR_CUSTOMER_ID", "nomaxlimit", "CM", neighbourhood, administrativeArea, 3000)
                    .enqueue(new NetworkCallback<GlobalExpressThoroughfareResponse>((BaseActivity) getActivity()) {
                @Override
                protected void onResult(Response<GlobalExpressThoroughfareResponse> r, Throwable t, boolean isValid) {
                    // A missing response or body counts as a failed lookup and calls enableInputs.
                    // That keeps the typed search terms but clears the city, street and house
                    // fields.
                    if (r == null || r.body() == null) {
                        addressesLoaded = false;
                        enableInputs();
                    } else {
                        List<String> cities = r.body().getCameroonCities();
                        // The city list is kept in the session through setCities, and the
                        // address list through setResults.
                        ItgRegistrationSession.getInstance().setCities(cities);
                        ItgRegistrationSession.getInstance().setResults(r.body().getAddressesList());

                        // When no cities come back, the form is reset and the city field stays
                        // hidden, because setCityHidden(true) hides it.
                        if (cities == null || cities.isEmpty()) {
                            addressesLoaded = false;
                            resetSearch();
                            MaterialDialogs.showMessage(CmrAddressDetailsFragment.this.getActivity(), R.string.alert_no_addresses_found);
                            setCityHidden(true);
                        } else {
                            // On success the search inputs are locked so they keep matching the
                            // stored lists, and the button now shows the reset label. The next
                            // press therefore goes to resetSearch, because canSearch is still
                            // false.
                            addressesLoaded = true;
                            administrativeAreaInput.setEnabled(false);
                            neighbourhoodInput.setEnabled(false);
                            searchButton.setText(R.string.txt_reset);
                            setCityHidden(false);
                        }
                    }
                    hideProgressDialog();
                }
            });

        } catch (Exception e) {
            enableInputs();
            hideProgressDialog();
            ErrorReporter.logException(e);
        }
    }


    /**
     * Toggles the button: with canSearch true the press starts a lookup, and with it false the
     * press resets the form. For example, search, then press again, and the result is resetSearch
     * with canSearch back to true.
     */
    private void onSearchClicked(String neighbourhood, String administrativeArea) {
        if (canSearch) {
            // This is set before searchAddresses runs, so an exception caught there runs
            // enableInputs, which sets canSearch back to true.
            canSearch = false;
            searchAddresses(neighbourhood, administrativeArea);
        } else {
            resetSearch();
        }
    }

    /**
     * A true argument makes the label and input INVISIBLE; false makes them VISIBLE. INVISIBLE
     * keeps the layout space, so the fields below do not shift. The same rule applies to
     * setHouseNoHidden and setStreetHidden.
     */
    private void setCityHidden(boolean hidden) {
        if (hidden) {
            if (cityLabel != null) {
                cityLabel.setVisibility(View.INVISIBLE);
            }
            if (cityInput != null) {
                cityInput.setVisibility(View.INVISIBLE);
            }
        } else {
            if (cityLabel != null) {
                cityLabel.setVisibility(View.VISIBLE);
            }
            if (cityInput != null) {
                cityInput.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the house number label and input together, each behind its own null check.
     */
    private void setHouseNoHidden(boolean hidden) {
        if (hidden) {
            if (houseNoLabel != null) {
                houseNoLabel.setVisibility(View.INVISIBLE);
            }
            if (houseNoInput != null) {
                houseNoInput.setVisibility(View.INVISIBLE);
            }
        } else {
            if (houseNoLabel != null) {
                houseNoLabel.setVisibility(View.VISIBLE);
            }
            if (houseNoInput != null) {
                houseNoInput.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the street label and input as a pair; the city and street listeners call it
     * to hide the street before a new pick.
     */
    private void setStreetHidden(boolean hidden) {
        if (hidden) {
            if (streetLabel != null) {
                streetLabel.setVisibility(View.INVISIBLE);
            }
            if (streetInput != null) {
                streetInput.setVisibility(View.INVISIBLE);
            }
        } else {
            if (streetLabel != null) {
                streetLabel.setVisibility(View.VISIBLE);
            }
            if (streetInput != null) {
                streetInput.setVisibility(View.VISIBLE);
            }
        }
    }
}
