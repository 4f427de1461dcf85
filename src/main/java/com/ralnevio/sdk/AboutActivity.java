package com.ralnevio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridevan.lycaepin.R;

import java.util.Calendar;

public class AboutActivity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_docreader_about);

    // onResume reads these views, so they must be bound here first.
    copyrightText = findViewById(R.id.about_copyright);
    versionText = findViewById(R.id.about_version);
    privacyText = findViewById(R.id.about_privacy);
  }

  @Override protected void onResume() {
    super.onResume();
    try {
      versionText.setText(DocumentReader.Instance().getVersion());

      String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
      copyrightText.setText(String.format(getString(R.string.about_copyright), currentYear));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // This sits outside the try block, so the privacy link works even when the calls above fail.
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
