// Stand-in for the MaterialBarcodeScanner library's scanner (not served here). The scanner is a
// device: startScan asks the user to type the code in a plain input dialog and hands back a
// Barcode carrying the typed text.
package com.edwardvanraak.materialbarcodescanner;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.bridevan.lycaepin.R;
import com.google.android.gms.vision.barcode.Barcode;

public class MaterialBarcodeScanner {

    public interface OnResultListener {
        void onResult(Barcode barcode);
    }

    private final MaterialBarcodeScannerBuilder builder;

    MaterialBarcodeScanner(MaterialBarcodeScannerBuilder builder) {
        this.builder = builder;
    }

    public void startScan() {
        final EditText input = new EditText(builder.activity);
        input.setId(R.id.barcode_input);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setSingleLine(true);
        input.setHint(R.string.barcode_input_hint);
        new AlertDialog.Builder(builder.activity)
                .setTitle(R.string.barcode_input_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String code = input.getText().toString().trim();
                    // An empty entry is no scan.
                    if (!code.isEmpty() && builder.resultListener != null) {
                        builder.resultListener.onResult(new Barcode(code));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
