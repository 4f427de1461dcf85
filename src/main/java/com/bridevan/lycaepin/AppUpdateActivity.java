package com.bridevan.lycaepin;

import android.os.Bundle;

/**
 * Tells the user that this version is no longer supported and an update is needed.
 */
public class AppUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_update);
    }
}
