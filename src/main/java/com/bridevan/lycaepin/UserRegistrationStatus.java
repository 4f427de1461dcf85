package com.bridevan.lycaepin;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bridevan.custom.components.LycaButton;
import com.bridevan.custom.components.LycaTextView;
import com.bridevan.model.TransactionInfo;

import app.analytics.AnalyticsTracker;
import app.analytics.AutRegistrationSession;
import app.analytics.ItgRegistrationSession;
import app.analytics.RegistrationSession;
import app.analytics.SwissRegistrationSession;
import app.analytics.SwissSubscriberSession;
import app.network.util.ErrorReporter;

import java.io.File;
import java.util.Locale;

/**
 * Final screen. It shows success or failure, clears the country's registration session, deletes
 * the LycaEPin folder contents via the helper call and logs the outcome.
 */
public class UserRegistrationStatus extends BaseActivity {

    private String transactionId = null;
    private int registrationType = -1;

    private String complyCubeClientId;
    private String complyCubeCheckId;
    private String complyCubeStatus;
    private String complyCubeOutcome;
    private String complyCubeError;
    private String complyCubeDocId;
    private FirebaseAnalytics analytics;

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }

    /**
     * The transaction id and registration type are read from the session before it is reset or
     * cleared in the same branch. Reading them after that point would lose them.
     */
    private void loadStatus(){

        String country = SwissSubscriberSession.getInstance().getCountryKey();
        if( country!=null)
            switch (country) {
            case "id_germany":
                RegistrationSession registrationSession = RegistrationSession.getInstance();
                transactionId = registrationSession.getRegisterRequest().getTRANSACTIONID();
                // If the type fails to parse, registrationType stays -1 and the ComplyCube reads
                // after it are skipped. With -1, neither a new- nor a re-registration event is
                // logged.
                try {
                    registrationType = Integer.parseInt(registrationSession.getRegisterRequest().getRegistrationType());
                    complyCubeClientId = registrationSession.getRegisterRequest().getComplycube_CLIENTID();
                    complyCubeCheckId = registrationSession.getRegisterRequest().getComplycube_CHECKID();
                    complyCubeDocId = registrationSession.getRegisterRequest().getComplycube_DOCID();
                    complyCubeStatus = registrationSession.getRegisterRequest().getComplycube_STATUS();
                    complyCubeOutcome = registrationSession.getRegisterRequest().getComplycube_OUTCOME();
                    complyCubeError = registrationSession.getRegisterRequest().getComplycube_COMPLYERROR();
                    // A null error is stored as "" before it is passed on.
                    complyCubeError = complyCubeError == null ? "":complyCubeError;
                } catch (Exception e){
                    ErrorReporter.logException(e);
                }
                registrationSession.reset();
                break;
            case "id_switzerland": {
                SwissRegistrationSession swissRegistrationSession = SwissRegistrationSession.getInstance();
                transactionId = swissRegistrationSession.getRequest().getTRANSACTIONID();
                try {
                    registrationType = Integer.parseInt(swissRegistrationSession.getRequest().getTYPE());
                } catch (Exception e){
                    ErrorReporter.logException(e);
                }
                swissRegistrationSession.clear();
            }
            break;
            // Austria and Cameroon never set registrationType, so it stays -1. For them only the
            // "registration_status" event is sent.
            case "id_austria": {
                AutRegistrationSession autRegistrationSession = AutRegistrationSession.getInstance();
                transactionId = autRegistrationSession.getRequest().getTRANSACTIONID();
                autRegistrationSession.clear();
            }
            break;
            case "id_cameroon": {
                ItgRegistrationSession itgRegistrationSession = ItgRegistrationSession.getInstance();
                transactionId = itgRegistrationSession.getRequest().getTRANSACTIONID();
                itgRegistrationSession.clear();
            }
            break;
        }
        ImageView imageView = (ImageView) findViewById(R.id.iv_reg_status);
        LycaTextView textView = (LycaTextView) findViewById(R.id.tv_reg_status);
        LycaButton doneButton = (LycaButton) findViewById(R.id.btn_proceed);

        // Defaults to false, so a missing extra shows the failure screen.
        boolean result = getIntent().getBooleanExtra("USER_REGISTRATION_STATUS",false);

        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "LycaEPin");
        try {
            org.apache.commons.io.FileUtils.deleteDirectory(file);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
        analytics = FirebaseAnalytics.getInstance(this);


        if(result) {
            imageView.setImageResource(R.drawable.registration_success);
            textView.setText(R.string.reg_success);
            Bundle bundle = new Bundle();
            // For example, "id_switzerland" gives "id_switzerland_registration_success". A null
            // country gives "null_registration_success".
            bundle.putString("registration_country_status", country+"_registration_success");
            analytics.logEvent("registration_status", bundle);
        }else{
            imageView.setImageResource(R.drawable.registration_failure);
            textView.setText(R.string.reg_failure);
            Bundle bundle = new Bundle();
            bundle.putString("registration_country_status", country+"_registration_failure");
            analytics.logEvent("registration_status", bundle);
        }

        TransactionInfo transactionInfo = new TransactionInfo();
        // The session's country code is kept in the event, and is compared with "GER" further
        // below.
        transactionInfo.setCountryCode(SwissSubscriberSession.getInstance().getCountryCode());
        transactionInfo.setLanguageCode(SwissSubscriberSession.getInstance().getLanguageCode());
        transactionInfo.setTransactionId(transactionId);
        transactionInfo.setEnabled(result);

        if(registrationType == 0){
            transactionInfo.setRegistrationType("NEW_REG");
            // ComplyCube fields are attached only to new registrations with code "GER". They are
            // populated only in the "id_germany" branch above.
            if(SwissSubscriberSession.getInstance().getCountryCode().equals("GER")) {
                transactionInfo.setComplyCubeClientId(complyCubeClientId);
                transactionInfo.setComplyCubeCheckId(complyCubeCheckId);
                transactionInfo.setComplyCubeDocId(complyCubeDocId);
                transactionInfo.setComplyCubeStatus(complyCubeStatus);
                transactionInfo.setComplyCubeOutcome(complyCubeOutcome);
                transactionInfo.setComplyCubeError(complyCubeError);
            }
            AnalyticsTracker.INSTANCE.logNewRegistration(this,transactionInfo);
        }else if(registrationType == 1){
            transactionInfo.setRegistrationType("RE-REGISTER");
            AnalyticsTracker.INSTANCE.logReRegistration(this,transactionInfo);
        }

        doneButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void applyLocale() {
        String language  = SwissSubscriberSession.getInstance().getLanguageCode();
        if (language!=null && !language.equals("")) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            Locale.getAvailableLocales();
            locale.getLanguage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration_status);
        // applyLocale runs before loadStatus, so the status text set from resource ids resolves in
        // the session language.
        applyLocale();
        setupToolbar();
        loadStatus();
    }
}
