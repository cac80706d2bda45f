/*
 * Shows a web page in a WebView under a title taken from the intent, with a progress bar that
 * follows the load. The title decides the page: a title matching the terms_text2 string resource
 * (ignoring case) loads the privacy type, and any other title loads the condition type. In
 * initialize, the progress client is set first, then setSettings fills the URL, then the page
 * loads. The header back button and the system back button both end in onBackPressed, which
 * finishes with a custom transition.
 */
package com.zennovel.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.hockeyApp.ActivityHockeyApp;
import com.zennovel.textview.CustomTextView;

public class TermsWebActivity extends ActivityHockeyApp implements View.OnClickListener{

    private WebView myWebview;
    private ProgressBar myProgressBar;
    private RelativeLayout myBackLAY;
    private CustomTextView myHeaderTXT;
    /**
     * myWebUrlStr stays empty until setSettings picks it, so it can only be loaded after that
     * call.
     */
    private String myTitleStr = "",myWebUrlStr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);
        getIntentValue();
        initialize();
    }

    /** Get Values from Intent **/
    private void getIntentValue() {
        if(getIntent()!=null){
            // The header title is read from the "myHeaderTXT" extra.
            myTitleStr = getIntent().getStringExtra("myHeaderTXT");
        }
    }


    /** INITIALIZING DECLARED CLASS **/
    private void initialize() {
        myWebview = (WebView) findViewById(R.id.webview);
        myBackLAY=(RelativeLayout)findViewById(R.id.activity_edit_profile_LAY_back);
        myProgressBar = (ProgressBar) findViewById(R.id.activity_terms_conditions_webview_progressbar);
        myHeaderTXT = (CustomTextView)findViewById(R.id.header);
        myHeaderTXT.setText(myTitleStr);
        showProgessBar();
        setSettings();
        // Uses the URL that setSettings chose just above.
        myWebview.loadUrl(myWebUrlStr);
        Clicklisteners();
    }

    private void showProgessBar() {
        myWebview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {

                // The bar is shown again only when it is hidden and a load is below 100, so a new
                // page load brings it back.
                if (progress < 100 && myProgressBar.getVisibility() == ProgressBar.GONE) {
                    myProgressBar.setVisibility(ProgressBar.VISIBLE);
                }
                myProgressBar.setProgress(progress);

                // At 100 the bar is hidden until the next load below 100.
                if (progress == 100) {
                    myProgressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });
    }

    /** SET WEBVIEW SETTING **/
    private void setSettings() {
        myWebview.getSettings().setJavaScriptEnabled(true);
        myWebview.getSettings().setBuiltInZoomControls(true);
        myWebview.getSettings().setDomStorageEnabled(true);
        myWebview.getSettings().setLoadWithOverviewMode(true);
        myWebview.getSettings().setUseWideViewPort(true);

        // For example, a title equal to terms_text2 gives TERMS_URL + "?type=privacy", and "Terms"
        // or any other title gives TERMS_URL + "?type=condition".
        if(myTitleStr.equalsIgnoreCase(getResources().getString(R.string.terms_text2))){
            myWebUrlStr = ServiceConstant.TERMS_URL + "?type=privacy";
        }else{
            myWebUrlStr = ServiceConstant.TERMS_URL + "?type=condition";
        }
    }

    private void Clicklisteners(){
        myBackLAY.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Sending the header button through onBackPressed means both back paths share the same
            // finish and animation.
            case R.id.activity_edit_profile_LAY_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Replaces the default transition with the enter and exit animations after finish.
        overridePendingTransition(R.anim.enter,R.anim.exit);
    }
}
