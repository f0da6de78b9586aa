/*
 * Entry point for links that open the app by URL scheme. A data URI starting with "bsl" plus the
 * package name launches SplashActivity, and any other or missing URI just closes this activity.
 */
package com.telvolio.webapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telvolio.kwvfknl.R;

public class HtmlOpenApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_open_app);
        Intent intent = getIntent();
        String url = intent.getDataString();
        // For example, package a.b needs a URI beginning "bsla.b", and a null data string goes
        // straight to finish.
        if (url != null && url.startsWith("bsl" + getPackageName())) {
            //收到本应用的url scheme后进入主程序
            Intent sIntent = new Intent(HtmlOpenApp.this, SplashActivity.class);
            startActivity(sIntent);
            //直接退出该跳转activity
            finish();
        } else {
            finish();
        }
    }

}
