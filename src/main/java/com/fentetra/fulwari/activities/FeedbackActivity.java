/*
 * Shows a web page inside the base activity's content frame and keeps its title in the chosen
 * language. onCreate inflates the layout and sets the title. It also registers a receiver that
 * sets the title again whenever the language-refresh broadcast arrives, and then loads the page.
 * onDestroy unregisters that receiver.
 */
package com.fentetra.fulwari.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentetra.fulwari.R;
import com.fentetra.fulwari.common.AllApiActivity;
import com.fentetra.fulwari.common.AppPreferences;
import com.fentetra.fulwari.receiver.MyBroadCastReceiver;

/**
 * Shows the web page named by the "url" extra, or the portal's page when opened without one. The
 * title follows the language, also when it is changed on another screen.
 */
public class FeedbackActivity extends FulwariBaseActivity {

    /**
     * Held so that onDestroy unregisters the very instance that onCreate registered.
     */
    private MyBroadCastReceiver autoRefreshLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_feedback, contentFrameLayout);
        setTitleText();
        autoRefreshLanguage = new MyBroadCastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setTitleText();
            }
        };
        registerReceiver(autoRefreshLanguage, new IntentFilter(INTENT_REFRESH_LANGUAGE));

        String url = getIntent().getStringExtra("url");
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient makes followed links load inside this view instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url != null ? url : AllApiActivity.FULWARI_URL);
    }

    private void setTitleText() {
        TextView tv_title = findViewById(R.id.tv_title);
        // The preference is read on every call, so the receiver's call picks up a change made on
        // another screen; id "1" gives the Hindi title, any other id the English one.
        tv_title.setText(new AppPreferences(this).getLanguageId().equals("1") ? "प्रक्रिया" : "Feedback");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(autoRefreshLanguage);
    }
}
