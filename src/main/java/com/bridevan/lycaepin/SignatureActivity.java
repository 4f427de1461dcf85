package com.bridevan.lycaepin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.github.gcacace.signaturepad.views.SignaturePad;

import app.analytics.AppLog;
import app.analytics.ItgRegistrationSession;
import app.analytics.SwissRegistrationSession;
import app.analytics.SwissSubscriberSession;
import app.network.util.ErrorReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Captures a signature, writes it as a JPEG under the country's image folder and hands its
 * absolute path back as the "SIGNATURE_PATH" extra with RESULT_OK.
 */
public class SignatureActivity extends BaseActivity {

    private SignaturePad signaturePad ;
    private Button clearButton;
    private Button saveButton;
    private File signatureFile;
    private String country;

    /**
     * Broadcasts a media-scanner request for the written file so it shows up to apps that query
     * media.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns true only when the bitmap was written. An IOException is logged and gives false,
     * which keeps the activity open. For "id_cameroon" and "id_switzerland", the path is stored in
     * that country's session before the write.
     */
    public boolean saveSignature(Bitmap signatureBitmap) {

        boolean status = false;
        try {
            // The country key is the value of SwissSubscriberSession.getCountryKey(). Other keys
            // (Austria among them) get a time-stamped file in the base folder.
            if( country!= null)
            switch (country) {
                case "id_germany":
                    break;
                case "id_cameroon":
                    signatureFile = new File( getSignatureDir(),ItgRegistrationSession.getInstance().getSignatureFileName());
                    ItgRegistrationSession.getInstance().setSignaturePath(signatureFile.getAbsolutePath());
                    break;
                case "id_switzerland":
                    signatureFile = new File( getSignatureDir(),SwissRegistrationSession.getInstance().getSignatureFileName());
                    SwissRegistrationSession.getInstance().setScanMessage(signatureFile.getAbsolutePath());
                    break;
            }
            if (signatureFile == null) signatureFile = new File(getSignatureDir(), "digital_signature_" + System.currentTimeMillis() + ".jpg");
            writeBitmapToFile(signatureBitmap,signatureFile);
            scanMediaFile(signatureFile);
            status = true;
        } catch (IOException ex) {
            ErrorReporter.logException(ex);
        }
        return status;
    }


    /**
     * Builds <external files dir>/LycaEPin/<imageBase>. imageBase stays empty for "id_germany", an
     * unlisted key or a null key, which gives the LycaEPin folder itself.
     */
    public File getSignatureDir() {
        String imageBase = "";
        if(country!=null)
            switch (country) {
            case "id_germany":
                break;
            case "id_cameroon":
                imageBase = ItgRegistrationSession.getInstance().getImageFileBase();
                break;
            case "id_switzerland":
                imageBase = SwissRegistrationSession.getInstance().getImageFileBase();
                break;
        }
        File dir = new File(getApplicationContext().getExternalFilesDir(null) + File.separator + "LycaEPin" + File.separator + imageBase);
        // mkdirs() also returns false when the folder already exists, so this log line alone does
        // not mean the folder is missing. The File is returned either way.
        if (!dir.mkdirs()) {
            AppLog.logDebug("SignaturePad","Directory not created");
        }
        return dir;
    }

    /**
     * Redraws the image onto a new ARGB_8888 bitmap of the same size, then compresses it at JPEG
     * quality 80. Throws IOException when the file cannot be opened.
     */
    public void writeBitmapToFile(Bitmap bmp, File file) throws IOException {
        Bitmap target =  Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(target);
        c.drawColor(Color.TRANSPARENT);
        c.drawBitmap(bmp, 0, 0, null);
        OutputStream outStream = new FileOutputStream(file);
        target.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
        outStream.close();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        country = SwissSubscriberSession.getInstance().getCountryKey();
        signaturePad = findViewById(R.id.signature_pad);
        // The callbacks use saveButton and clearButton, which are assigned just below. onSigned()
        // enables both buttons and onClear() disables both.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSigned() {
                saveButton.setEnabled(true);
                clearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                saveButton.setEnabled(false);
                clearButton.setEnabled(false);

            }

            @Override
            public void onStartSigning() {
                AppLog.logInfo("SignatureActivity","OnStartSigning");
            }
        });
        clearButton =  findViewById(R.id.clear_button);
        saveButton = findViewById(R.id.save_button);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap signatureBitmap = signaturePad.getSignatureBitmap();
                // The result is set and the activity closed only after a successful save.
                if(saveSignature(signatureBitmap)) {
                    Intent intent = new Intent();
                    intent.putExtra("SIGNATURE_PATH", signatureFile.getAbsolutePath());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        });



    }
}
