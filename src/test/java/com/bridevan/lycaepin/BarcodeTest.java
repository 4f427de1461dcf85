package com.bridevan.lycaepin;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

// J12: "Scan" on a registration's SIM tab starts the barcode scanner; the code the user gives it
// lands in the tab's ICCID field.
@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    @Test
    public void aScannedCodeFillsTheSimTabsIccid() throws Exception {
        Activity dashboard = Host.logIn("Cameroon", "cmshop");
        dashboard.findViewById(R.id.btn_new_regisration).performClick();
        Activity registration = Host.next(dashboard);
        Host.scan(registration.findViewById(R.id.btnScanICCID), " 8923700000000000777 ");
        assertEquals("8923700000000000777", Host.text(registration, R.id.inputICCID));
    }
}
