/*
 * Exercises the address picker screens after logging in through Host. Each test opens a picker
 * with an intent that carries a list mode and, for most modes, the data to list. rows lays the
 * RecyclerView out at a fixed 480 by 800 so its children exist, then reads each row's title.
 * search expands the toolbar search item and sets its query. tap clicks the named row and returns
 * the result intent once the picker has finished with RESULT_OK. The tests check the rows before
 * and after a query, the whole object handed back, and the cancel result on back.
 */
package com.bridevan.lycaepin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bridevan.model.addressfinder.streets.Address;
import com.bridevan.model.addressfinder.streets.Result;
import com.bridevan.model.melissacountries.response.MelissaCountry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics.ItgRegistrationSession;
import app.analytics.SwissRegistrationSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// J16: the address picker as the registration tabs open it ("ADDRESS_LIST_MODE", "ADDRESS_DATA"):
// it lists what it is given, the search box filters, a tap hands the item back as
// "ADDRESS_DATA_RESULT", back cancels.
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    /**
     * Set by the login before each test; the Cameroon test logs in again and replaces it, so its
     * picker is started from that country's dashboard.
     */
    private Activity dashboard;

    @Before
    public void logIn() throws Exception {
        dashboard = Host.logIn("Switzerland", "chshop");
    }

    private AddressListActivity open(int mode, Serializable data) {
        Intent intent = new Intent(dashboard, AddressListActivity.class).putExtra("ADDRESS_LIST_MODE", mode);
        // Data is put only when given; the found-address test passes null and fills the Swiss
        // registration session's addresses before opening.
        if (data != null) {
            intent.putExtra("ADDRESS_DATA", data);
        }
        AddressListActivity picker = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        // Idling lets work posted during setup run before the rows are read.
        Host.idle();
        return picker;
    }

    private static List<String> rows(Activity picker) {
        RecyclerView list = picker.findViewById(R.id.rcv_addresslist);
        // The list has no children until it is measured and laid out; the tests expect every row,
        // at most four here, to be a child within 800 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's text comes from its R.id.title view, so the list follows the adapter's
            // display order after any filtering.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return texts;
    }

    private static void search(Activity picker, String query) {
        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        // The search item is expanded before its SearchView gets the query; submit is false, so
        // only the text-change listener filters.
        toolbar.getMenu().findItem(R.id.idSearchAddress).expandActionView();
        ((SearchView) toolbar.getMenu().findItem(R.id.idSearchAddress).getActionView()).setQuery(query, false);
        Host.idle();
    }

    private static Intent tap(Activity picker, String row) {
        RecyclerView list = picker.findViewById(R.id.rcv_addresslist);
        // rows lays the list out again and gives the child index of the named row; a row that is
        // not shown gives -1, getChildAt returns null and the click fails with a
        // NullPointerException.
        list.getChildAt(rows(picker).indexOf(row)).findViewById(R.id.title).performClick();
        Host.idle();
        // A tap must finish the picker with RESULT_OK before the result intent is returned.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void houseNumbersMatchFromTheStartAndStreetsAnywhere() {
        // With house numbers "1", "12", "21" and "3a", the query "1" keeps "1" and "12", which
        // start with it, and drops "21", which only contains it.
        AddressListActivity houses = open(4826, new ArrayList<>(Arrays.asList("1", "12", "21", "3a")));
        assertEquals(houses.getString(R.string.select_houseno), houses.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("1", "12", "21", "3a"), rows(houses));
        search(houses, "1");
        assertEquals(Arrays.asList("1", "12"), rows(houses));
        assertEquals("12", tap(houses, "12").getStringExtra("ADDRESS_DATA_RESULT"));

        AddressListActivity streets = open(4825, new ArrayList<>(Arrays.asList("Bahnhofstrasse", "Bergweg", "Seestrasse")));
        // The upper-case query matches lower-case street names anywhere in the name, and
        // "Bergweg", which lacks "strasse", drops out.
        search(streets, "STRASSE");
        assertEquals(Arrays.asList("Bahnhofstrasse", "Seestrasse"), rows(streets));
        assertEquals("Seestrasse", tap(streets, "Seestrasse").getStringExtra("ADDRESS_DATA_RESULT"));
    }

    @Test
    public void countriesAndFoundAddressesComeBackWhole() {
        ArrayList<MelissaCountry> countries = new ArrayList<>();
        for (String name : new String[]{"France", "Germany", "Switzerland"}) {
            MelissaCountry country = new MelissaCountry();
            country.setEnglish(name);
            // The code is the first two letters upper-cased, so Germany gets "GE"; finding it on
            // the picked country shows that the whole object comes back, not just its name.
            country.setChar2ISO(name.substring(0, 2).toUpperCase());
            countries.add(country);
        }
        AddressListActivity countryPicker = open(4827, countries);
        assertEquals(Arrays.asList("France", "Germany", "Switzerland"), rows(countryPicker));
        // "MANY" matches only "Germany", ignoring case.
        search(countryPicker, "MANY");
        assertEquals(Arrays.asList("Germany"), rows(countryPicker));
        MelissaCountry picked = (MelissaCountry) tap(countryPicker, "Germany").getSerializableExtra("ADDRESS_DATA_RESULT");
        assertEquals("GE", picked.getChar2ISO());

        List<Address> found = new ArrayList<>();
        for (String line : new String[]{"Via Roma 1, Milano", "Rue de Lyon 5, Paris"}) {
            Address address = new Address();
            address.setAddress(line);
            // Locality is the text after ", ", so "Rue de Lyon 5, Paris" gets "Paris", which the
            // chosen address must carry back.
            address.setLocality(line.substring(line.indexOf(", ") + 2));
            found.add(address);
        }
        SwissRegistrationSession.getInstance().setAddresses(found);
        AddressListActivity addressPicker = open(4828, null);
        // The lower-case "paris" finds only the row ending in "Paris".
        search(addressPicker, "paris");
        assertEquals(Arrays.asList("Rue de Lyon 5, Paris"), rows(addressPicker));
        Address chosen = (Address) tap(addressPicker, "Rue de Lyon 5, Paris").getSerializableExtra("ADDRESS_DATA_RESULT");
        assertEquals("Paris", chosen.getLocality());
    }

    // Cameroon's street picker lists the street results the address tab found (custom AddressAdapter).
    @Test
    public void cameroonStreetsComeBackAsTheFoundResult() throws Exception {
        // Logs in again as a Cameroon shop, replacing the Swiss dashboard from logIn.
        dashboard = Host.logIn("Cameroon", "cmshop");
        List<Result> found = new ArrayList<>();
        for (String street : new String[]{"Rue Joss", "Avenue Kennedy"}) {
            Result result = new Result();
            result.setAddress(new Address());
            result.getAddress().setAddress1(street);
            found.add(result);
        }
        // The street results are put in ItgRegistrationSession and the intent carries only the
        // mode, so the listed rows come from the session.
        ItgRegistrationSession.getInstance().setResults(found);
        Intent intent = new Intent(dashboard, CMRAddressListActivity.class).putExtra("ADDRESS_LIST_MODE", 4825);
        CMRAddressListActivity streets = Robolectric.buildActivity(CMRAddressListActivity.class, intent).setup().get();
        Host.idle();
        // Rows show each result's address1, in the order the results were set.
        assertEquals(Arrays.asList("Rue Joss", "Avenue Kennedy"), rows(streets));
        Result picked = (Result) tap(streets, "Avenue Kennedy").getSerializableExtra("ADDRESS_DATA_RESULT");
        assertEquals("Avenue Kennedy", picked.getAddress().getAddress1());
    }

    @Test
    public void backCancels() {
        AddressListActivity cities = open(4824, new ArrayList<>(Arrays.asList("Bern", "Basel")));
        // Back with no row picked finishes with RESULT_CANCELED.
        cities.onBackPressed();
        Host.idle();
        assertTrue(cities.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cities).getResultCode());
    }
}
