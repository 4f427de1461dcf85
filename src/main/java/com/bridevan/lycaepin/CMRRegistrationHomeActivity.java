/*
 * Landing menu for CMR registration. One entry opens the new-user registration wizard, the other
 * opens subscriber OTP verification, which leads on to the edit-registration preview. The toolbar
 * navigation icon closes the screen.
 */
package com.bridevan.lycaepin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

public class CMRRegistrationHomeActivity extends BaseActivity {

    private void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
        });
    }

    private void setupMenuClicks() {
        // Neither entry finishes this activity, so it stays beneath the started screen and returns
        // when that screen closes.
        RelativeLayout menuNewReg = findViewById(R.id.menu_new_reg);
        menuNewReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CMRRegistrationHomeActivity.this, CMRNewUserRegistration.class);
                startActivity(intent);
            }
        });

        RelativeLayout menuEditReg = findViewById(R.id.menu_edit_reg);
        menuEditReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CMRRegistrationHomeActivity.this, CMRVerifySubscriberOTPActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar and setupMenuClicks look up their views.
        setContentView(R.layout.activity_cmr_registration_home_activity);
        setupToolbar();
        setupMenuClicks();
    }

}
