// Stand-in for the document-reader SDK's capture screen (a vendor's SDK that cannot be had here).
// With no licence there is nothing to read: it tells the user, and finishes at once with a
// result that carries no fields, so the form is filled in by hand.
package com.ralnevio.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bridevan.lycaepin.R;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.docreader_no_licence, Toast.LENGTH_LONG).show();
        setResult(RESULT_OK);
        finish();
    }
}
