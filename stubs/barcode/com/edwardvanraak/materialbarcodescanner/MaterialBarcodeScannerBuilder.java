// Stand-in for the MaterialBarcodeScanner library's builder (not served here). The scanner is a
// device: the stand-in asks the user for the code, so the camera settings are kept but unused.
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

public class MaterialBarcodeScannerBuilder {

    Activity activity;
    boolean autoFocus;
    boolean bleep;
    boolean backfacingCamera;
    boolean centerTracker;
    String text;
    MaterialBarcodeScanner.OnResultListener resultListener;

    public MaterialBarcodeScannerBuilder() {
    }

    public MaterialBarcodeScannerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialBarcodeScannerBuilder withEnableAutoFocus(boolean enabled) {
        autoFocus = enabled;
        return this;
    }

    public MaterialBarcodeScannerBuilder withBleepEnabled(boolean enabled) {
        bleep = enabled;
        return this;
    }

    public MaterialBarcodeScannerBuilder withBackfacingCamera() {
        backfacingCamera = true;
        return this;
    }

    public MaterialBarcodeScannerBuilder withCenterTracker() {
        centerTracker = true;
        return this;
    }

    public MaterialBarcodeScannerBuilder withText(String text) {
        this.text = text;
        return this;
    }

    public MaterialBarcodeScannerBuilder withResultListener(MaterialBarcodeScanner.OnResultListener listener) {
        resultListener = listener;
        return this;
    }

    public MaterialBarcodeScanner build() {
        return new MaterialBarcodeScanner(this);
    }
}
