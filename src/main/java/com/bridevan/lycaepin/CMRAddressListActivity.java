package com.bridevan.lycaepin;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.custom.components.LycaTextView;
import com.bridevan.model.addressfinder.streets.Result;

import app.analytics.ItgRegistrationSession;
import app.analytics.SwissSubscriberSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows a searchable list and returns the chosen entry to the caller as ADDRESS_DATA_RESULT. Only
 * modes 4824 (city names) and 4825 (street results) get a list and an adapter here.
 */
public class CMRAddressListActivity extends BaseActivity implements AddressAdapter.OnItemActionListener, com.bridevan.custom.adapters.AddressAdapter.AddressClickListener {

    private RecyclerView addressRecyclerView;
    private List<String> cityList;
    List<String> filteredCities;
    private AddressAdapter cityAdapter;
    private List<Result> streetList;
    List<Result> filteredStreets;
    MenuItem searchMenuItem;
    private Toolbar toolbar;
    private int addressListMode;
    private com.bridevan.custom.adapters.AddressAdapter streetAdapter;

    /**
     * Case-insensitive, using the default locale. Mode 4826 matches prefixes and every other mode
     * matches substrings. For example, query "er" matches "Bern" as a substring but not as a
     * prefix. Each call replaces filteredCities with a new list.
     */
    private List<String> filterCities(List<String> countryList, String query) {

        query = query.toLowerCase();
        filteredCities = new ArrayList<>();
        for (String item: countryList) {
            if (addressListMode == 4826) {
                if (item.toLowerCase().startsWith(query)) {
                    filteredCities.add(item);
                }
            } else {
                if (item.toLowerCase().contains(query)) {
                    filteredCities.add(item);
                }
            }
        }
        return filteredCities;
    }

    /**
     * Matches the query anywhere in address1 only, ignoring case.
     */
    private List<Result> filterStreets(List<Result> streetList, String query) {
        query = query.toLowerCase();
        filteredStreets = new ArrayList<>();
        for (Result item: streetList) {
            if (item.getAddress().getAddress1().toLowerCase().contains(query)) {
                filteredStreets.add(item);
            }
        }
        return filteredStreets;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresslist);
        // Runs after the layout is inflated, so only strings read afterwards, such as titles and
        // the search hint, use the session language.
        applyLocale();
        setupToolbar();
        initRecyclerView();
        initAddressData();
    }

    private void initAddressData() {
        // List modes: 4824 city, 4825 street, 4826 house number, 3000 nationality
        addressListMode = getIntent().getIntExtra("ADDRESS_LIST_MODE", 0);
        if (addressListMode == 4824) {
            cityList = ItgRegistrationSession.getInstance().getCities();
        }
        if (addressListMode == 4825) {
            streetList= ItgRegistrationSession.getInstance().getResults();
        }
        if (getSupportActionBar() != null) {
            if (addressListMode == 4824) {
                getSupportActionBar().setTitle(R.string.select_city);
            } else if (addressListMode == 4825) {
                getSupportActionBar().setTitle(R.string.select_street);
            } else if (addressListMode == 4826) {
                getSupportActionBar().setTitle(R.string.select_houseno);
            } else if (addressListMode == 3000) {
                getSupportActionBar().setTitle(R.string.select_nationality);
            }
        }
        // toolbar is assigned in setupToolbar, so onCreate has to call setupToolbar before this
        // method.
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        if (addressListMode == 4824) {
            cityAdapter = new AddressAdapter(this, cityList);
            addressRecyclerView.setAdapter(cityAdapter);
        }

        if (addressListMode == 4825) {
            streetAdapter = new com.bridevan.custom.adapters.AddressAdapter(this, streetList);
            addressRecyclerView.setAdapter(streetAdapter);
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

    }

    private void initRecyclerView() {
        addressRecyclerView = findViewById(R.id.rcv_addresslist);
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * A city pick returns the name as a String. A street pick in onAddressClick returns the Result
     * object under the same key, so the caller must read the extra as the type that matches the
     * mode it launched.
     */
    @Override
    public void onItemAction(Object item, LycaTextView message, String streetName) {
        Intent result = new Intent();
        result.putExtra("ADDRESS_DATA_RESULT", streetName);
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.push_out_to_bottom);
    }

    /**
     * The session's getLanguageCode value is used as the language tag, and a null or empty value
     * keeps the current locale. A set value also changes the process-wide default locale.
     */
    public void applyLocale () {

        String lang = SwissSubscriberSession.getInstance().getLanguageCode();

        if ((lang != null) && !lang.equals("")) {

            Locale locale = new Locale (lang);
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            Locale.getAvailableLocales();
            locale.getLanguage();
        }
    }

    @Override
    public void onAddressClick(com.bridevan.model.addressfinder.streets.Result streetAddressResult) {
        Intent result = new Intent();
        result.putExtra("ADDRESS_DATA_RESULT", streetAddressResult);
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.push_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The user backed out, so no ADDRESS_DATA_RESULT extra is sent. The closing animation is
        // the same as for a pick.
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.push_out_to_bottom);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_address, menu);

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchMenuItem = menu.findItem(R.id.idSearchAddress);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        SearchView.SearchAutoComplete searchEditText = searchView
                .findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setHintTextColor(Color.WHITE);
        searchEditText.setTextColor(Color.WHITE);

        if (addressListMode == 4824) {
            searchView.setQueryHint(getString(R.string.search_address_city));
        } else if (addressListMode == 4825) {
            searchView.setQueryHint(getString(R.string.search_address_street));
        } else if (addressListMode == 3000) {
            searchView.setQueryHint(getString(R.string.select_nationality));
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filtering and restoring run only for the list that matches the mode, and only
                // when that list is non-empty. Those are the only cases where the matching adapter
                // exists.
                if ((addressListMode == 4824)
                        && (cityList != null) && (cityList.size() > 0)){
                    cityAdapter.setItems(filterCities(cityList, newText));
                }
                if ((addressListMode == 4825)
                        && (streetList != null) && (streetList.size() > 0)){
                    streetAdapter.setAddresses(filterStreets(streetList, newText));
                }
                return true;
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            // Closing the search puts the full, unfiltered list back.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if ((addressListMode == 4824)
                        && (cityList != null) && (cityList.size() > 0)){
                    cityAdapter.setItems(cityList);
                }
                if ((addressListMode == 4825)
                        && (streetList != null) && (streetList.size() > 0)){
                    streetAdapter.setAddresses(streetList);
                }
                return true;
            }
        });
        return true;
    }

}
