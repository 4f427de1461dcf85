package com.ralnevio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

public class AboutActivity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(d.a);

    copyrightText = findViewById(c.b);
    TextView releaseSubtitle = findViewById(c.c);

    versionText = findViewById(c.f);
    TextView resourcesVersionSubtitle = findViewById(c.g);

    privacyText = findViewById(c.e);
  }

  @Override protected void onResume() {
    super.onResume();
    try {
      versionText.setText(DocumentReader.b().g());

      String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
      copyrightText.setText(String.format(getString(f.b), currentYear));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A new listener is set on every resume and replaces the previous one.
    privacyText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("https://regulaforensics.com/en/company/privacy/"));
        startActivity(browserIntent);
      }
    });
  }

  private TextView copyrightText;
  private TextView versionText;
  private TextView privacyText;
}
