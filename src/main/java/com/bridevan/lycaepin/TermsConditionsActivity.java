package com.bridevan.lycaepin;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.SwissSubscriberSession;

/**
 * Shows the terms page bundled in assets for the session's country key (getCountryKey) and
 * language code (getLanguageCode).
 */
public class TermsConditionsActivity extends BaseActivity {

    private WebView webView;


    /**
     * A null country, an unlisted country or an unlisted language loads nothing, so the WebView
     * stays blank. Supported languages are de/en for Germany and Austria, de/en/fr/it for
     * Switzerland, and en/fr for Cameroon.
     */
    private void loadTermsUrl(){
        SwissSubscriberSession swissSubscriberSession = SwissSubscriberSession.getInstance();
        String country = swissSubscriberSession.getCountryKey();
        String language  = swissSubscriberSession.getLanguageCode();
        if( country!=null) {
            switch (country) {
                // Asset names follow a different pattern per country. Germany uses a language
                // prefix, the others use a suffix, and Cameroon uses the singular
                // "termsandcondition". Each name must match its file exactly.
                case ("id_germany"):
                    if (language !=null && language.equals("de")) {
                        webView.loadUrl("file:///android_asset/de_termsandconditions.html");
                    } else if (language !=null && language.equals("en")) {
                        webView.loadUrl("file:///android_asset/en_termsandconditions.html");
                    }
                    break;
                case "id_switzerland":
                    if (language !=null &&  language.equals("de")) {
                        webView.loadUrl("file:///android_asset/termsandconditions_swiss_de.html");
                    } else if (language!=null && language.equals("en")) {
                        webView.loadUrl("file:///android_asset/termsandconditions_swiss_en.html");
                    } else if (language!=null && language.equals("fr")) {
                        webView.loadUrl("file:///android_asset/termsandconditions_swiss_fr.html");
                    } else if (language!=null && language.equals("it")) {
                        webView.loadUrl("file:///android_asset/termsandconditions_swiss_it.html");
                    }
                    break;
                case "id_austria":
                    if (language!=null && language.equals("en")) {
                        webView.loadUrl("file:///android_asset/termsandconditions_aut_en.html");
                    } else if (language!=null && language.equals("de")) {
                        webView.loadUrl("file:///android_asset/termsandconditions_aut_de.html");
                    }
                    break;
                case "id_cameroon":
                    if (language!=null && language.equals("en")) {
                        webView.loadUrl("file:///android_asset/termsandcondition_cmr_en.html");
                    } else if (language!=null && language.equals("fr")) {
                        webView.loadUrl("file:///android_asset/termsandcondition_cmr_fr.html");
                    }
                    break;
            }
        }
    }

    private void setupWebView(){
        webView = findViewById(R.id.webview);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * The navigation icon closes this activity.
     */
    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        setupToolbar();
        setupWebView();
        // loadTermsUrl uses webView, so setupWebView must run first.
        loadTermsUrl();

    }
}
