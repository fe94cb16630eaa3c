package com.fentetra.fulwari.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentetra.fulwari.R;
import com.fentetra.fulwari.common.AllApiActivity;
import com.fentetra.fulwari.common.AppPreferences;

/**
 * Shows the web page named by the "url" extra, or the portal's page when opened without one.
 */
public class FeedbackActivity extends FulwariBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_feedback, contentFrameLayout);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(new AppPreferences(this).getLanguageId().equals("1") ? "प्रक्रिया" : "Feedback");

        String url = getIntent().getStringExtra("url");
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url != null ? url : AllApiActivity.FULWARI_URL);
    }
}
