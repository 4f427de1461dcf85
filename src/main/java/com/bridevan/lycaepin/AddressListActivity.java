package com.bridevan.lycaepin;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.custom.components.LycaTextView;
import com.bridevan.model.addressfinder.streets.Address;
import com.bridevan.model.melissacountries.response.MelissaCountry;

import androidx.core.view.MenuItemCompat;

import app.analytics.SwissRegistrationSession;
import app.analytics.SwissSubscriberSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picker screen that lists cities, streets, house numbers, countries or addresses depending on the
 * "ADDRESS_LIST_MODE" extra, and returns the chosen entry to the caller.
 */
public class AddressListActivity extends BaseActivity implements AddressAdapter.OnItemActionListener {
    private int mode;
    private RecyclerView addressRecycler;
    private List<String> stringItems;
    private List<MelissaCountry> countries;
    private List<Address> addresses;
    private AddressAdapter adapter;

    private Toolbar toolbar;
    private SearchView.SearchAutoComplete searchText;

    MenuItem searchMenuItem;

    List<String> filteredStrings;
    /**
     * Case-insensitive filter over the plain string list: prefix match in mode 4826 (house number
     * title), substring match in every other mode. For example, query "1" keeps "12" but not "21"
     * in mode 4826, and keeps both otherwise.
     */
    private List<String> filterStrings(List<String> stringItems, String query) {
        // Lowercasing uses the default locale, which applyLanguage may have replaced before this
        // runs.
        String lowerCaseQuery = query.toLowerCase();

        // The result is also kept in filteredStrings, so each call replaces the previous result.
        filteredStrings = new ArrayList<>();
        for (String s : stringItems) {
            if (mode == 4826) {
                if (s.toLowerCase().startsWith(lowerCaseQuery)) {
                    filteredStrings.add(s);
                }
            } else {

                if (s.toLowerCase().contains(lowerCaseQuery)) {
                    filteredStrings.add(s);
                }
            }
        }
        return filteredStrings;
    }
    List<MelissaCountry> filteredCountries;
    List<Address> filteredAddresses;
    /**
     * Keeps addresses whose text contains the query, ignoring case. Outside mode 4828 nothing
     * matches and the result is empty.
     */
    private List<Address> filterAddresses(List<Address> stringItems, String query) {
        String lowerCaseQuery = query.toLowerCase();

        filteredAddresses = new ArrayList<>();
        for (Address address : stringItems) {
            if (mode == 4828) {
                if (address.getAddress().toLowerCase().startsWith(lowerCaseQuery) ||
                        address.getAddress().toLowerCase().contains(lowerCaseQuery)) {
                    filteredAddresses.add(address);
                }
            }
        }
        return filteredAddresses;
    }
    /**
     * Keeps countries whose English name contains the query, ignoring case. Outside mode 4827 the
     * result is empty.
     */
    private List<MelissaCountry> filterCountries(List<MelissaCountry> countries, String query) {
        String lowerCaseQuery = query.toLowerCase();

        filteredCountries = new ArrayList<>();
        for (MelissaCountry country : countries) {
            if (mode == 4827) {
                if (country.getEnglish().toLowerCase().startsWith(lowerCaseQuery) ||
                        country.getEnglish().toLowerCase().contains(lowerCaseQuery)) {
                    filteredCountries.add(country);
                }
            }
        }
        return filteredCountries;
    }

    /**
     * Must run after setupToolbar and setupRecyclerView, because it uses both toolbar and
     * addressRecycler. A missing mode extra gives 0, which falls through to the string list and
     * sets no title.
     */
    private void setupAdapter() {
        mode = getIntent().getIntExtra("ADDRESS_LIST_MODE", 0);
        if (mode == 4827) {
            // Mode 4827 reads countries from the intent, mode 4828 reads addresses from the
            // registration session, and all other modes read a string list from "ADDRESS_DATA".
            countries = (List<MelissaCountry>) getIntent().getSerializableExtra("ADDRESS_DATA");
        } else if (mode == 4828){
            addresses = SwissRegistrationSession.getInstance().getAddresses();
        } else {
            stringItems = getIntent().getStringArrayListExtra("ADDRESS_DATA");
        }
        if (getSupportActionBar() != null) {

            if (mode == 4824) {
                getSupportActionBar().setTitle(R.string.select_city);
            } else if (mode == 4825) {
                getSupportActionBar().setTitle(R.string.select_street);
            } else if (mode == 4826) {
                getSupportActionBar().setTitle(R.string.select_houseno);
            } else if (mode == 3000) {
                getSupportActionBar().setTitle(R.string.select_nationality);
            } else if (mode == 3001) {
                getSupportActionBar().setTitle(R.string.select_issuing_authority);
            } else if (mode == 4828) {
                getSupportActionBar().setTitle(R.string.select_address);
            } else if (mode == 5000 || mode == 4827) {
                getSupportActionBar().setTitle(R.string.select_doc_issuing_country);
            }
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        // The adapter constructor must match the list type loaded above; the mode passed in is how
        // the adapter tells the row types apart.
        if (mode == 4827) {
            adapter = new AddressAdapter(this, countries, 4827);
        } else if (mode == 4828){
            adapter = new AddressAdapter(this, addresses, 4828);
        } else {
            adapter = new AddressAdapter(this, stringItems);
        }
        addressRecycler.setAdapter(adapter);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    private void setupRecyclerView() {
        addressRecycler = (RecyclerView) findViewById(R.id.rcv_addresslist);
        addressRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onItemAction(Object item, LycaTextView textView, String value) {
        hideKeyboard(textView);
        Intent intent = new Intent();
        if (mode == 4827) {
            intent.putExtra("ADDRESS_DATA_RESULT", (MelissaCountry) item);
        } else if (mode == 4828) {
            intent.putExtra("ADDRESS_DATA_RESULT", (Address) item);
        }else {
            intent.putExtra("ADDRESS_DATA_RESULT", value);
        }
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.push_out_to_bottom);
    }

    /**
     * On API 28 and above, only a LycaTextView or SearchAutoComplete is handled, by sending
     * IME_ACTION_DONE. Below API 28 the argument is ignored and the currently focused view's
     * window is used instead, if a view has focus.
     */
    public void hideKeyboard(View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){
            if (view instanceof LycaTextView) {
                ((LycaTextView) view).onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else if (view instanceof  SearchView.SearchAutoComplete) {
                ((SearchView.SearchAutoComplete) view).onEditorAction(EditorInfo.IME_ACTION_DONE);
            }

        }else {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (this.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /*
     * Applies the stored language to this activity's resources.
     */
    public void applyLanguage() {
        String languageToLoad = SwissSubscriberSession.getInstance().getLanguageCode();
        if (languageToLoad != null && !languageToLoad.equals("")) {
            Locale locale = new Locale(languageToLoad);
            // Setting the process default as well as the resource configuration also changes the
            // lowercasing done by the filters.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

            Locale.getAvailableLocales();

            locale.getLanguage();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Focusing the search field first gives hideKeyboard a focused view to work with on older
        // API levels.
        searchText.requestFocus();
        hideKeyboard(searchText);
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.no_change, R.anim.push_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresslist);
        // Runs before any view setup, so the titles and hints are loaded with the applied locale.
        applyLanguage();

        setupToolbar();

        setupRecyclerView();

        setupAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_address, menu);

        SearchManager searchManager = (SearchManager) this
                .getSystemService(Context.SEARCH_SERVICE);

        searchMenuItem = menu.findItem(R.id.idSearchAddress);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));

        searchText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(Color.WHITE);
        searchText.setTextColor(Color.WHITE);

        // Mode 5000 sets the action bar title here instead of a search hint.
        if (mode == 4824) {
            searchView.setQueryHint(getString(R.string.search_address_city));
        } else if (mode == 4825) {
            searchView.setQueryHint(getString(R.string.search_address_street));
        } else if (mode == 3000) {
            searchView.setQueryHint(getString(R.string.select_nationality));
        } else if (mode == 5000) {
            getSupportActionBar().setTitle(R.string.select_doc_issuing_country);
        } else if (mode == 4827) {
            searchView.setQueryHint(getString(R.string.search_country));
        } else if (mode == 4828){
            searchView.setQueryHint(getString(R.string.search_address));
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // In mode 4827 with no countries loaded, the list is left unchanged.
                if (mode == 4827) {
                    if (AddressListActivity.this.countries != null && AddressListActivity.this.countries.size() > 0) {
                        AddressListActivity.this.adapter.setCountries(filterCountries(countries, query));
                        return true;
                    }
                } else {

                    // The string list takes precedence. In mode 4828 stringItems is never loaded,
                    // so the address branch is the one that runs.
                    if (stringItems != null && stringItems.size() > 0) {
                        AddressListActivity.this.adapter.setItems(filterStrings(stringItems, query));
                    } else if (mode == 4828
                            && addresses != null && addresses.size() > 0) {
                        AddressListActivity.this.adapter.setAddresses(filterAddresses(addresses, query));
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Collapses and unfocuses the search view and consumes the event.
                searchView.setIconified(true);
                searchView.clearFocus();
                return true;
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // The whole list of the mode is shown again.
                if (stringItems != null && stringItems.size() > 0) {
                    AddressListActivity.this.adapter.setItems(stringItems);
                } else if (mode == 4827 && countries != null) {
                    AddressListActivity.this.adapter.setCountries(countries);
                } else if (mode == 4828 && addresses != null) {
                    AddressListActivity.this.adapter.setAddresses(addresses);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // Return true to expand action view
            }
        });

        return true;
    }
}
