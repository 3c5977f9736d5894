/*
 * Shows a web page whose URL arrives in the launching intent's "slug" extra, inside a
 * JavaScript-enabled WebView with a loading panel over it. The toolbar's left icon is swapped for
 * a back arrow, and its container acts as a back button. Back navigation opens ServiceListActivity
 * instead of popping the stack when the intent carries a "notification" extra.
 */
package com.zennevel.customer.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.util.AppController;

public class ArticleActivity extends AppCompatActivity {
    private LinearLayout drawer;
    private ImageView burgerIcon;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout loading;
    private WebView webView;

    private TextView toolbarText;

    Intent intent;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        // The intent is kept in a field because onBackPressed reads its "notification" extra long
        // after onCreate returns.
        intent = getIntent();
        drawer = (LinearLayout) findViewById(R.id.drawer);
        burgerIcon = (ImageView) findViewById(R.id.burger_icon);
        loading = (LinearLayout) findViewById(R.id.loading);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.data);
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
     // Setting any WebViewClient makes link taps load inside this WebView instead of leaving the
     // app; the SSL override only defers to the base class.
     webView.setWebViewClient(new WebViewClient(){
         @Override
         public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
             // Certificate errors are handled by the platform default, which cancels the load
             super.onReceivedSslError(view, handler, error);
         }
     });

        // Tapping the drawer area runs the same back logic as the system back key, so it follows
        // the same notification rule.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        Log.i("imageUrl", intent.getStringExtra("slug"));


        // Progress runs from 0 to 100. A value of 9 keeps the loading panel visible, and 10 or
        // more hides it, so the panel goes away well before the page finishes.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress >= 10) {
                    loading.setVisibility(View.GONE);
                } else {
                    loading.setVisibility(View.VISIBLE);
                }
            }
        });
        // Loading starts only after both clients are set, so the earliest progress callbacks
        // already reach the chrome client above.
        webView.loadUrl(intent.getStringExtra("slug"));
    }

    @Override
    public void onBackPressed() {
        // With a "notification" extra present, back opens ServiceListActivity and finishes this
        // activity. Otherwise the default back handling runs.
        if (intent.hasExtra("notification")) {
            startActivity(new Intent(AppController.getAppContext(), ServiceListActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
