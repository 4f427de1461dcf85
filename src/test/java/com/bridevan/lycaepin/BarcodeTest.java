package com.bridevan.lycaepin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        registration.findViewById(R.id.btnScanICCID).performClick();
        Host.idle();

        AlertDialog scanner = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) scanner.findViewById(R.id.barcode_input)).setText(" 8923700000000000777 ");
        scanner.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("8923700000000000777", Host.text(registration, R.id.inputICCID));
    }
}
