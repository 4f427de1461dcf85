/*
 * Shows one of two address-entry child fragments in the fragment_resident container, chosen with a
 * radio group: swissFragment (AddressFinderFragment from this package) or foreignFragment (the
 * class of the same name in the address package). onCreateView binds the radio views, and
 * onViewCreated then builds both children, installs the radio listener and commits the first
 * child. When the activity's registration type is 2, that choice comes from its subscriber
 * response, and otherwise swissFragment is used. swissSelected records the listener's last choice,
 * and saveResidentAddress uses it to call into the matching child.
 */
package com.bridevan.lycaepin.address2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bridevan.custom.components.LycaRadioButton;
import com.bridevan.lycaepin.CHENewUserRegistration;
import com.bridevan.lycaepin.R;
import com.bridevan.model.getsubscriberswiss.response.GETSUBSCRIBERSWISSRESPONSE;

import app.analytics.AnalyticsTracker;
import app.analytics.SwissSubscriberSession;

public class SwissAddressFragment extends ProgressFragment {

    private LycaRadioButton swissRadio;
    private LycaRadioButton foreignRadio;
    private RadioGroup residentGroup;

    private FragmentTransaction fragmentTransaction;
    private AddressFinderFragment swissFragment;
    private com.bridevan.lycaepin.address.AddressFinderFragment foreignFragment;
    private FragmentManager fragmentManager;
    /**
     * Starts as true, matching the default commit of swissFragment. Only the radio listener
     * changes it.
     */
    private boolean swissSelected = true;

    /**
     * Returns false for null as well as for "".
     */
    private boolean isNotEmpty(String data) {
        if (data == null || data.isEmpty())
            return false;
        else
            return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        swissFragment = new AddressFinderFragment();
        foreignFragment = new com.bridevan.lycaepin.address.AddressFinderFragment();

        fragmentManager = getFragmentManager();
        FragmentTransaction initialTransaction = getFragmentManager().beginTransaction();

        // Because the listener is installed first, the setChecked calls further down also run it
        // when they change the checked button.
        residentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // On every change, both child forms are reset before the container is replaced. An
                // unknown button id falls to the default branch and is treated as Swiss.
                fragmentTransaction = fragmentManager.beginTransaction();
                if (swissFragment != null) {
                    swissFragment.resetFields();
                }

                if (foreignFragment != null) {
                    foreignFragment.resetForm();
                }

                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radio_swiss_national:
                        swissSelected = true;
                        fragmentTransaction.replace(R.id.fragment_resident, swissFragment);
                        fragmentTransaction.commit();
                        break;
                    case R.id.radio_foreign_national:
                        swissSelected = false;
                        fragmentTransaction.replace(R.id.fragment_resident, foreignFragment);
                        fragmentTransaction.commit();
                        break;
                    default:
                        swissSelected = true;
                        fragmentTransaction.replace(R.id.fragment_resident, swissFragment);
                        fragmentTransaction.commit();
                        break;
                }

            }
        });

        // Casts the host to CHENewUserRegistration. With registration type 2 the first child
        // follows the stored subscriber response, and if that response is null no child is
        // committed.
        if (getActivity() != null && ((CHENewUserRegistration) getActivity()).getRegistrationType() == 2) {
            GETSUBSCRIBERSWISSRESPONSE response = ((CHENewUserRegistration) getActivity()).getSubscriberResponse();
            if (response != null) {
                // swiss national
                if ((isNotEmpty(response.getADDRESSTYPE()) && response.getADDRESSTYPE().equalsIgnoreCase("0")) ||
                        (isNotEmpty(response.getSWISSRESIDENT()) && response.getSWISSRESIDENT().equalsIgnoreCase("Yes"))) {
                    swissRadio.setChecked(true);
                    foreignRadio.setChecked(false);
                    initialTransaction.replace(R.id.fragment_resident, swissFragment);
                    initialTransaction.commit();
                } else {
                    swissRadio.setChecked(false);
                    foreignRadio.setChecked(true);
                    initialTransaction.replace(R.id.fragment_resident, foreignFragment);
                    initialTransaction.commit();
                }
            }
        } else {
            initialTransaction.replace(R.id.fragment_resident, swissFragment);
            initialTransaction.commit();
        }
    }

    /**
     * Calls the method of whichever child swissSelected names: restoreSavedAddress on
     * swissFragment or loadSavedAddress on foreignFragment.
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


    /**
     * Only inflates the layout and binds the radio views. The listeners and child fragments are
     * set up later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_swiss_address_details, container, false);
        swissRadio = view.findViewById(R.id.radio_swiss_national);
        foreignRadio = view.findViewById(R.id.radio_foreign_national);
        residentGroup = view.findViewById(R.id.radio_group_resident);

        // The event is logged only when getActivity() is non-null.
        if (getActivity() != null) {
            AnalyticsTracker.INSTANCE.logCustomEvent(getActivity(), SwissSubscriberSession.getInstance().getCountryCode(), "ADDRESS_DETAILS");
        }
        return view;
    }

}
