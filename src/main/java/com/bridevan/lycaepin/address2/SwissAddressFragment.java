package com.bridevan.lycaepin.address2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.n_2;
import androidx.fragment.app.x;

import com.bridevan.custom.components.LycaRadioButton;
import com.bridevan.lycaepin.CHENewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.lycaepin.forms.ForeignAddressFragment;
import com.bridevan.model.getsubscriberswiss.response.GETSUBSCRIBERSWISSRESPONSE;

import app.analytics.AnalyticsTracker;
import app.analytics.SwissSubscriberSession;

/**
 * Holds either the Swiss or the foreign address form under a radio choice. swissSelected records
 * which one is active.
 */
public class SwissAddressFragment extends ProgressFragment {

    private LycaRadioButton swissRadio;
    private LycaRadioButton foreignRadio;
    private RadioGroup residentGroup;

    private x fragmentTransaction;
    private AddressFinderFragment swissFragment;
    private ForeignAddressFragment foreignFragment;
    private n_2 fragmentManager;
    private boolean swissSelected = true;

    /**
     * Null counts as empty.
     */
    private boolean isNotEmpty(String data) {
        if (data == null || data.isEmpty())
            return false;
        else
            return true;
    }

    @Override
    public void P0(View view, Bundle savedInstanceState) {
        swissFragment = new AddressFinderFragment();
        foreignFragment = new ForeignAddressFragment();

        fragmentManager = B();
        x initialTransaction = B().l();

        // This listener is attached before the radios are preset below. setChecked there also runs
        // it.
        residentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                fragmentTransaction = fragmentManager.l();
                // Both forms are reset on every change, so entries never carry over when
                // switching.
                if (swissFragment != null) {
                    swissFragment.resetFields();
                }

                if (foreignFragment != null) {
                    foreignFragment.resetForm();
                }

                // swissSelected is set before the transaction, so saveResidentAddress follows the
                // radio choice. An unknown id is treated as Swiss.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radio_swiss_national:
                        swissSelected = true;
                        fragmentTransaction.o(R.id.fragment_resident, swissFragment);
                        fragmentTransaction.g();
                        break;
                    case R.id.radio_foreign_national:
                        swissSelected = false;
                        fragmentTransaction.o(R.id.fragment_resident, foreignFragment);
                        fragmentTransaction.g();
                        break;
                    default:
                        swissSelected = true;
                        fragmentTransaction.o(R.id.fragment_resident, swissFragment);
                        fragmentTransaction.g();
                        break;
                }

            }
        });

        // For registration type 2 the host must be a CHENewUserRegistration. If its subscriber
        // response is null, initialTransaction is left unused.
        if (k() != null && ((CHENewUserRegistration) k()).getRegistrationType() == 2) {
            GETSUBSCRIBERSWISSRESPONSE response = ((CHENewUserRegistration) k()).getSubscriberResponse();
            if (response != null) {
                // swiss national
                if ((isNotEmpty(response.getADDRESSTYPE()) && response.getADDRESSTYPE().equalsIgnoreCase("0")) ||
                        (isNotEmpty(response.getSWISSRESIDENT()) && response.getSWISSRESIDENT().equalsIgnoreCase("Yes"))) {
                    swissRadio.setChecked(true);
                    foreignRadio.setChecked(false);
                    initialTransaction.o(R.id.fragment_resident, swissFragment);
                    initialTransaction.g();
                } else {
                    swissRadio.setChecked(false);
                    foreignRadio.setChecked(true);
                    initialTransaction.o(R.id.fragment_resident, foreignFragment);
                    initialTransaction.g();
                }
            }
        } else {
            initialTransaction.o(R.id.fragment_resident, swissFragment);
            initialTransaction.g();
        }
    }

    /**
     * Dispatches to the form that swissSelected names. Only the Swiss branch checks for null.
     */
    public void saveResidentAddress() {
        if (swissSelected) {
            if (swissFragment != null) {
                swissFragment.restoreSavedAddress();
            }
        } else {
            foreignFragment.loadSavedAddress();
        }
    }


    @Override
    public View u0(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_swiss_address_details, container, false);
        swissRadio = (LycaRadioButton) view.findViewById(R.id.radio_swiss_national);
        foreignRadio = (LycaRadioButton) view.findViewById(R.id.radio_foreign_national);
        residentGroup = (RadioGroup) view.findViewById(R.id.radio_group_resident);

        // The event is logged only when k() is non-null.
        if (k() != null) {
            AnalyticsTracker.INSTANCE.logCustomEvent(k(), SwissSubscriberSession.getInstance().getBirthDate(), "ADDRESS_DETAILS");
        }
        return view;
    }

}
