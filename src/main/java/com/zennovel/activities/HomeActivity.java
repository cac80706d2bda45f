/*
 * Hosts the app's main screen, where a bottom menu of four ripple buttons swaps the Home, Explore,
 * Cart and Account fragments into one content frame and recolors the menu icons and labels to mark
 * the chosen tab. On creation it reads an optional push message from the launching intent, looks
 * up the views, opens the cart or home tab depending on session flags, fills the cart badge from
 * the local food database and starts a background check of the store's published version against
 * the installed one. The badge view, database helper, bottom bar and current activity are kept in
 * static fields so other code can call setBadgeVisiblity without an instance, which works only
 * after onCreate has assigned them. Each resume of a logged-in session reconnects the shared
 * socket, reports the user's status and starts a background service.
 */
package com.zennovel.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.services.AndroidServiceStartOnBoot;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.fragment.AccountFragment;
import com.zennovel.fragment.CartFragment;
import com.zennovel.fragment.ExploreFragment;
import com.zennovel.fragment.HomeFragment;
import com.zennovel.hockeyApp.FragmentActivityHockeyApp;
import com.zennovel.pojo.FoodListPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.socket.SocketHandler;
import com.zennovel.socket.SocketManager;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ProgressLoading;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * It is used to switch to different page like, HomeFragment(), ExploreFragment(),
 * CartFragment(), AccountFragment()
 */

public class HomeActivity extends FragmentActivityHockeyApp implements RippleView.OnRippleCompleteListener, Commonvalues {
    /**
     * Ripple buttons of the bottom menu; their click completions all arrive in onComplete, which
     * tells them apart by view id.
     */
    private RippleView myHomeLAY, myExploreLAY, myCartLAY, myAccountLAY;
    private ImageView myHomeIMG, myExploreIMG, myCartIMG, myAccountIMG;
    private BoldCustomTextView myHomeTXT, myExploreTXT, myCartTXT, myAccountTXT;
    private ProgressLoading myDialog;
    private SocketManager myManager;
    /**
     * Set by the first Back press and cleared two seconds later by a posted runnable; while it is
     * true, the next Back press leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce = false;

    private ServiceRequest myRequest;
    /**
     * Assigned in classAndWidgetInitialize; setBadgeVisiblity reads the cart rows through it, so a
     * badge call made before that hits a null helper and is swallowed by that method's catch.
     */
    public static DDODBHelper myDBHelper;
    public static LinearLayout myHomeBottomLAY;

    public static CustomTextView myBadgeTXT;
    private SharedPreference mySession;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance.
     */
    public static Activity myActivity;
    private SocketHandler mySocketHandler;

    /**
     * Both stay empty unless the launching intent carries push extras.
     */
    private String myMessageStr = "";
    private String myTitleStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        myActivity = this;
        // Runs before the views are looked up, because the push dialog needs only the activity,
        // not the menu views.
        getIntentValues();
        classAndWidgetInitialize();
    }


    /**
     * Get the push notification title and content from the intent and show them in an alert
     */

    private void getIntentValues() {
        // Only an admin push carries its content; other starts may bring other extras.
        if (getIntent().hasExtra("push_content")) {
            myMessageStr = getIntent().getExtras().getString("push_content");
            // The title is read without its own hasExtra check, so it stays null when only the
            // content extra was sent.
            myTitleStr = getIntent().getExtras().getString("push_title");
            ShowAlert();
        }
    }


    /**
     * It initialize the class and layout item of page
     */

    private void classAndWidgetInitialize() {
        // myCallback is a field initializer, so it is already assigned here although declared
        // further down: Java runs all field initializers during construction, before onCreate is
        // called.
        myManager = new SocketManager(this, myCallback);
        myDBHelper = new DDODBHelper(this);
        mySession = new SharedPreference(this);
        // Shared socket handler; onResume connects through its manager, while myManager built
        // above carries the callback and the status messages.
        mySocketHandler = SocketHandler.getInstance(this);
        myHomeLAY = (RippleView) findViewById(R.id.activity_main_home_RV_home);
        myExploreLAY = (RippleView) findViewById(R.id.activity_main_home_RV_explore);
        myCartLAY = (RippleView) findViewById(R.id.activity_main_home_RV_cart);
        myAccountLAY = (RippleView) findViewById(R.id.activity_main_home_RV_account);

        myHomeIMG = (ImageView) findViewById(R.id.activity_main_home_IMG_home);
        myExploreIMG = (ImageView) findViewById(R.id.activity_main_home_IMG_explore);
        myCartIMG = (ImageView) findViewById(R.id.activity_main_home_IMG_cart);
        myAccountIMG = (ImageView) findViewById(R.id.activity_main_home_IMG_account);

        myHomeTXT = (BoldCustomTextView) findViewById(R.id.activity_main_home_TXT_home);
        myExploreTXT = (BoldCustomTextView) findViewById(R.id.activity_main_home_TXT_explore);
        myCartTXT = (BoldCustomTextView) findViewById(R.id.activity_main_home_TXT_cart);
        myAccountTXT = (BoldCustomTextView) findViewById(R.id.activity_main_home_TXT_account);

        myBadgeTXT = (CustomTextView) findViewById(R.id.activity_home_TXT_notification_count);

        myHomeBottomLAY = (LinearLayout) findViewById(R.id.activity_main_home_LAY_bottom);

        // Listeners are attached only after all four ripple views have been looked up, otherwise
        // they would be registered on null.
        clickListener();
        // A view-cart request recorded with the login is turned into the view-cart status, so
        // loadViewCartStatus below opens the cart instead of home.
        if (mySession.isViewCartLoginStatus()) {
            mySession.putIsViewCartStatus(true);
        }
        loadViewCartStatus();
        // Must run after myDBHelper and myBadgeTXT are assigned; "1" asks for the cart count, e.g.
        // rows with quantities "2" and "3" show a badge of 5.
        setBadgeVisiblity("1");
        // Started last; its result reaches the screen later on the main thread through
        // onPostExecute.
        forceUpdate();
    }


    /**
     * It opens the cart page if the view cart status is set, otherwise the home page
     */

    @SuppressLint("NewApi")
    private void loadViewCartStatus() {
        // With the flag set, the cart tab is opened and highlighted with the primary color while
        // the other three tabs are greyed.
        if (mySession.isViewCartStatus()) {
            replaceFragment(new CartFragment());
            myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_grey));
            myHomeTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
            myExploreIMG.setBackground(getResources().getDrawable(R.drawable.icon_explore_grey));
            myExploreTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
            myCartIMG.setBackground(getResources().getDrawable(R.drawable.icon_cart_color));
            myCartTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
            myAccountIMG.setBackground(getResources().getDrawable(R.drawable.icon_account_grey));
            myAccountTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
        } else {
            setFragment();
        }
    }

    /**
     * It shows the home page and highlights the home menu
     */

    @SuppressLint("NewApi")
    private void setFragment() {
        replaceFragment(new HomeFragment());
        myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_colors));
        myHomeTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Public so other code can bring the user back to the home tab; it does the same as
     * setFragment.
     */
    public void refreshFragment() {
        replaceFragment(new HomeFragment());
        myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_colors));
        myHomeTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * It sets the click listeners of the bottom menu
     */

    private void clickListener() {
        myHomeLAY.setOnRippleCompleteListener(this);
        myExploreLAY.setOnRippleCompleteListener(this);
        myCartLAY.setOnRippleCompleteListener(this);
        myAccountLAY.setOnRippleCompleteListener(this);
    }


    /**
     * It is used to switch from activity or fragment or fragment to fragment
     */

    private void replaceFragment(Fragment aFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment currently fills content_frame; the transaction is not
        // added to the back stack, so Back never steps through earlier tabs and instead reaches
        // onBackPressed below.
        transaction.replace(R.id.content_frame, aFragment);
        // commit schedules the change on the main thread rather than applying it immediately.
        transaction.commit();
    }


    /**
     * It is used to show the alert dialog message to user
     */

    private void ShowAlert() {
        try {
            // cancelable(false) means only the OK button closes the dialog; the catch covers the
            // string and color resource lookups.
            new MaterialDialog.Builder(this)
                    .content(myMessageStr)
                    .positiveText(getResources().getString(R.string.dialog_ok))
                    .cancelable(false)
                    .title(myTitleStr)
                    .positiveColor(getResources().getColor(R.color.colorAccent))
                    .show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * It Calls When Onresume Activity starts
     */

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped entirely when no user is logged in, so a logged-out session opens no socket and
        // starts no service.
        if (mySession.isLoggedIn()) {
            // Connects only when the shared manager reports it is not connected, so repeated
            // resumes do not reconnect a live socket.
            if (!mySocketHandler.getSocketManager().isConnected) {
                mySocketHandler.getSocketManager().connect();
            }
            myManager.setSocketConnectListenre(myCallback);
            // Sent on every resume with the stored user id and the "users" type.
            myManager.sendUserStatus(mySession.getUserDetails().getUserId(), "users");
            // Started on each resume; starting a service that is already running delivers a new
            // start request to the same instance rather than creating a second one.
            Intent i = new Intent(this, AndroidServiceStartOnBoot.class);
            startService(i);
        }
    }


    /**
     * It handles the clicks of the bottom menu.
     */

    @SuppressLint("NewApi")
    @Override
    public void onComplete(RippleView aView) {
        // Dispatches on the clicked view id; each case clears the saved filter selection, swaps in
        // a new fragment, colors the chosen tab with the primary color and greys the other three.
        switch (aView.getId()) {
            case R.id.activity_main_home_RV_home:
                setBadgeVisiblity("1");
                mySession.putSelectedFilterValues("");
                replaceFragment(new HomeFragment());
                myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_colors));
                myHomeTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
                myExploreIMG.setBackground(getResources().getDrawable(R.drawable.icon_explore_grey));
                myExploreTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
                myCartIMG.setBackground(getResources().getDrawable(R.drawable.icon_cart_grey));
                myCartTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
                myAccountIMG.setBackground(getResources().getDrawable(R.drawable.icon_account_grey));
                myAccountTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
                break;
            case R.id.activity_main_home_RV_explore:
                setBadgeVisiblity("1");
                mySession.putSelectedFilterValues("");
                replaceFragment(new ExploreFragment());
                myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_grey));
                myHomeTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
                myExploreIMG.setBackground(getResources().getDrawable(R.drawable.icon_explore_color));
                myExploreTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
                myCartIMG.setBackground(getResources().getDrawable(R.drawable.icon_cart_grey));
                myCartTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
                myAccountIMG.setBackground(getResources().getDrawable(R.drawable.icon_account_grey));
                myAccountTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
                break;
            case R.id.activity_main_home_RV_cart:
                // The cart tab hides the badge with "0"; every other tab recomputes and shows it
                // with "1".
                setBadgeVisiblity("0");
                mySession.putSelectedFilterValues("");
                replaceFragment(new CartFragment());
                myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_grey));
                myHomeTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
                myExploreIMG.setBackground(getResources().getDrawable(R.drawable.icon_explore_grey));
                myExploreTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));

                myCartIMG.setBackground(getResources().getDrawable(R.drawable.icon_cart_color));
                myCartTXT.setTextColor(getResources().getColor(R.color.colorPrimary));

                myAccountIMG.setBackground(getResources().getDrawable(R.drawable.icon_account_grey));
                myAccountTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
                break;
            case R.id.activity_main_home_RV_account:
                setBadgeVisiblity("1");
                mySession.putSelectedFilterValues("");
                replaceFragment(new AccountFragment());
                myHomeIMG.setBackground(getResources().getDrawable(R.drawable.icon_home_grey));
                myHomeTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
                myExploreIMG.setBackground(getResources().getDrawable(R.drawable.icon_explore_grey));
                myExploreTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
                myCartIMG.setBackground(getResources().getDrawable(R.drawable.icon_cart_grey));
                myCartTXT.setTextColor(getResources().getColor(R.color.unselected_menu_color));
                myAccountIMG.setBackground(getResources().getDrawable(R.drawable.icon_account_color));
                myAccountTXT.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;

            default:
                break;
        }
    }


    /**
     * It logs the responses received through the socket connection
     */

    public SocketManager.SocketConnectCallBack myCallback = new SocketManager.SocketConnectCallBack() {
        @Override
        public void onSuccessListener(Object object) {
            // Only JSON payloads are logged; any other object type is ignored.
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                Log.e("callback", "" + jsonObject);
            }
        }
    };


    /**
     * It is used to set the item count in cart menu
     */

    public static void setBadgeVisiblity(String aVisiblityStr) {
        // Running total of quantities across all cart rows.
        int aFinalItem = 0;
        try {
            // Compared ignoring case; any value other than "1" hides the badge.
            if (aVisiblityStr.equalsIgnoreCase("1")) {
                ArrayList<FoodListPojo> aFoodInfoList = myDBHelper.getFoodListInfoDetails();
                // An empty cart hides the badge instead of showing 0.
                if (aFoodInfoList.size() > 0) {
                    for (int i = 0; i < aFoodInfoList.size(); i++) {
                        // Each quantity is parsed as an int; a non-numeric one throws
                        // NumberFormatException, which the catch below prints, leaving the badge
                        // as it was. Example: quantities "2", "1", "3" add up to 6.
                        aFinalItem = aFinalItem + Integer.parseInt(aFoodInfoList.get(i).getFoodQty());
                    }
                    myBadgeTXT.setVisibility(View.VISIBLE);
                    myBadgeTXT.setText("" + aFinalItem);
                } else {
                    myBadgeTXT.setVisibility(View.GONE);
                }
            } else {
                myBadgeTXT.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method called when back button pressed two times then it closes the Activity
     */

    @Override
    public void onBackPressed() {
        // True only when a previous press happened within the last two seconds, so this press
        // performs the normal Back action.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.txt_press_exit), Toast.LENGTH_SHORT).show();
            // new Handler() binds to the calling thread's looper, here the main thread. Example:
            // press at 0 ms shows the toast, a press at 1500 ms leaves, while a press at 2500 ms
            // only shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Called with the scroll position; it does nothing at present.
     */

    public static void ScrollingMethod(String aScrollingPostion) {
        if (aScrollingPostion.equalsIgnoreCase("1")) {
        }
    }


    /**
     * it is used to call the AsyncTask for updating the app(we are getting the latest version from google play store
     * and compare the google play version and app version)
     */

    public void forceUpdate() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String currentVersion = packageInfo.versionName;
        // The installed versionName is handed to the task, which later compares it as a plain
        // string.
        new ForceUpdateAsync(currentVersion, getApplicationContext()).execute();
    }

    /**
     * this class is used to get the latest version from google play store
     */

    public class ForceUpdateAsync extends AsyncTask<String, String, JSONObject> {
        /**
         * Written on the background thread in doInBackground and read on the main thread in
         * onPostExecute; AsyncTask runs these two in that order.
         */
        private String latestVersion;
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context) {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // Fetches the store page with a 30 second timeout, a browser-style user agent and
                // a referrer, then takes the first element matching a fixed CSS path. Network
                // failures and timeouts surface as IOException.
                Element versionElement = Jsoup.connect(ServiceConstant.STORE_URL)
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                        .first();
                // the version element is missing when the store page layout changes
                if (versionElement != null) {
                    // ownText returns only the element's own text, excluding the text of its child
                    // elements.
                    latestVersion = versionElement.ownText();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The returned object is empty and only passed through; the actual result travels in
            // latestVersion.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // latestVersion stays null when the page fetch throws IOException or the selector
            // finds no element. In that case no dialog is shown, nor when the screen has been left
            // or destroyed meanwhile.
            if (latestVersion != null && !isFinishing() && !(Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
                // Plain string comparison ignoring case: installed "1.2" against store "1.3"
                // prompts, while "1.3" against "1.3" does not; a store version lower than the
                // installed one also differs and prompts too.
                if (!currentVersion.equalsIgnoreCase(latestVersion)) {
                    AlertDialog.Builder builder = null;
                    // The material alert theme is used only from API 21, where it exists; older
                    // devices get the default dialog theme.
                    if (Build.VERSION.SDK_INT >= 21)
                        builder = new AlertDialog.Builder(HomeActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                    else
                        builder = new AlertDialog.Builder(HomeActivity.this);

                    // Not cancelable, so Back and outside touches do not dismiss it; the user must
                    // choose one of the two buttons.
                    builder.setCancelable(false);
                    builder.setTitle(getResources().getString(R.string.alert_update_TXT_title))
                            .setMessage(getResources().getString(R.string.alert_update_TXT_msg))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The market: URI opens an installed store app; if no
                                        // activity handles it, ActivityNotFoundException falls
                                        // back to opening STORE_URL as a web page. In both cases
                                        // this screen is then finished.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zennovel")));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceConstant.STORE_URL)));
                                    }
                                    finish();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
            super.onPostExecute(jsonObject);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still refers to this instance, so a late destroy of an older
        // HomeActivity does not wipe a newer one's reference.
        if (myActivity == this) {
            myActivity = null;
        }
        super.onDestroy();
    }
}
