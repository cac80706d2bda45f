/*
 * Builds the account screen and shows either the account rows or a not-logged-in panel with a
 * login button, based on the login state read from SharedPreference when the view is created.
 * Tapping a row opens the matching account activity once that RippleView's ripple completes.
 * Logout checks the connection and asks for confirmation, then posts the user id to the logout
 * service. On success it resets session flags while keeping the delivery time and selected
 * restaurant, finishes HomeActivity and opens FinalPreLoginActivty. Both login and logout close
 * the home screen first, through the static HomeActivity.myActivity reference.
 */
package com.zennovel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.account.ChangePasswordActvity;
import com.zennovel.activities.account.EditProfileActvity;
import com.zennovel.activities.account.FavoritesListActivity;
import com.zennovel.activities.account.ManageAddressActivity;
import com.zennovel.activities.account.OfferActivity;
import com.zennovel.activities.account.ShareEarnActivity;
import com.zennovel.activities.login.FinalPreLoginActivty;
import com.zennovel.activities.orders.OrderTabActivity;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.FragmentHockeyApp;
import com.zennovel.pojo.SelectedRestuarantPojo;
import com.zennovel.preference.SharedPreference;
import com.zennovel.socket.SocketHandler;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.ProgressLoading;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ripple rows report through onComplete and the login button through onClick.
 */
public class AccountFragment extends FragmentHockeyApp implements RippleView.OnRippleCompleteListener, View.OnClickListener, Commonvalues
{
    private View myView;
    private RippleView myLogoutRV, myPastOrderRV, myFavoritesRV, myChangePasswordRV, myEditProfileRV, myManageAddressRV, myShareEarnRV,myOffersRV;
    private ConnectionDetector myConnectionManager;
    private ProgressLoading myDialog;
    private ServiceRequest myRequest;
    private DDODBHelper myDBHelper;
    private SharedPreference mySession;
    private View myLastVW;
    private SocketHandler mySocketHandler;
    private LinearLayout myNotLoginLAY,myDetailListLAY;
    private Button myLoginBTN;
    /**
     * Holds the actual delivery time across the logout reset so it can be written back; it starts
     * empty.
     */
    private String myDeliveryTimeStr = "";

    /**
     * Android needs a public no-argument constructor to re-create fragments.
     */
    public AccountFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        myView = inflater.inflate(R.layout.fragment_account, container, false);
        classAndWidgetInitialize(myView);
        return myView;
    }

    /**
     * Order matters here. mySession must exist before setLayoutDisplay and showLogoutDisplay read
     * the login state, and every view must be found before clickListener attaches to it. Login
     * state is read only here, so the screen shows it as of view creation.
     */
    private void classAndWidgetInitialize(View aView)
    {
        mySession = new SharedPreference(getActivity());
        myConnectionManager = new ConnectionDetector(getActivity());
        myDBHelper = new DDODBHelper(getActivity());
        myLogoutRV = (RippleView) aView.findViewById(R.id.fragment_account_RV_logout);
        myPastOrderRV = (RippleView) aView.findViewById(R.id.fragment_account_RV_past_order);
        myFavoritesRV = (RippleView) aView.findViewById(R.id.fragment_account_RV_favorities);
        myChangePasswordRV = (RippleView) aView.findViewById(R.id.fragment_account_RV_edit_change_password);
        myEditProfileRV = (RippleView) aView.findViewById(R.id.fragment_account_RV_edit_profile);
        myManageAddressRV = (RippleView) aView.findViewById(R.id.fragment_account_RV_address);
        myShareEarnRV = (RippleView) aView.findViewById(R.id.fragment_account_RV_share_earn);
        myOffersRV = (RippleView) aView.findViewById(R.id.fragment_account_RV_offers);
        myNotLoginLAY = (LinearLayout)aView.findViewById(R.id.fragment_account_LAY_not_login);
        myDetailListLAY = (LinearLayout)aView.findViewById(R.id.fragment_account_LAY_detail_list);
        myLoginBTN = (Button)aView.findViewById(R.id.activity_notlogin_BTN_login);
        myLastVW = (View) aView.findViewById(R.id.fragment_account_VW_last);
        setLayoutDisplay();
        clickListener();
        showLogoutDisplay();
        setAnimation();
    }

    /**
     * Slides six rows in from the right, while the offers and share-and-earn rows appear without
     * animation.
     */
    private void setAnimation()
    {
       setAnimationView(myEditProfileRV);
       setAnimationView(myChangePasswordRV);
       setAnimationView(myManageAddressRV);
       setAnimationView(myPastOrderRV);
       setAnimationView(myFavoritesRV);
       setAnimationView(myLogoutRV);

    }

    /**
     * Loads a fresh Animation for each call, so every row runs its own instance.
     */
    private void setAnimationView(RippleView aView)
    {
        Animation aBottomUpAnimation= AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in);
        aView.startAnimation(aBottomUpAnimation);
    }
    private void setAnimationLeftView(RippleView aView)
    {
        Animation aBottomUpAnimation= AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in);
        aView.startAnimation(aBottomUpAnimation);
    }
    /**
     * Exactly one of the two layouts is visible at a time.
     */
    private void setLayoutDisplay()
    {
        if(mySession.isLoggedIn())
        {
            myDetailListLAY.setVisibility(View.VISIBLE);
            myNotLoginLAY.setVisibility(View.GONE);
        }
        else
        {
            myNotLoginLAY.setVisibility(View.VISIBLE);
            myDetailListLAY.setVisibility(View.GONE);
        }
    }

    /**
     * The logout row and myLastVW appear only for a logged-in user.
     */
    private void showLogoutDisplay()
    {
        try
        {
            if(mySession.isLoggedIn())
            {
                myLogoutRV.setVisibility(View.VISIBLE);
                myLastVW.setVisibility(View.VISIBLE);
            }
            else
            {
                myLogoutRV.setVisibility(View.GONE);
                myLastVW.setVisibility(View.GONE);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * All eight rows go through onComplete, and only the login button uses onClick.
     */
    private void clickListener()
    {
        myLogoutRV.setOnRippleCompleteListener(this);
        myPastOrderRV.setOnRippleCompleteListener(this);
        myFavoritesRV.setOnRippleCompleteListener(this);
        myChangePasswordRV.setOnRippleCompleteListener(this);
        myEditProfileRV.setOnRippleCompleteListener(this);
        myManageAddressRV.setOnRippleCompleteListener(this);
        myOffersRV.setOnRippleCompleteListener(this);
        myShareEarnRV.setOnRippleCompleteListener(this);
        myLoginBTN.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_notlogin_BTN_login:
                // The static reference may be null. When it is set, the home screen is finished
                // before the pre-login screen opens, and the view-cart login flag is cleared.
                if(HomeActivity.myActivity != null)
                {
                    HomeActivity.myActivity.finish();
                }
                mySession.putViewCartLoginStatus(false);
                Intent i = new Intent(getActivity(), FinalPreLoginActivty.class);
                startActivity(i);
                break;
        }
    }

    /**
     * RippleView calls this once a row's ripple completes, so navigation waits for the ripple. The
     * past-orders row also passes the extra "tag" with the value "ACCOUNT".
     */
    @Override
    public void onComplete(RippleView aView)
    {
        switch (aView.getId()) {

            case R.id.fragment_account_RV_edit_profile:
                Intent aEditProfileIntent = new Intent(getActivity(), EditProfileActvity.class);
                startActivity(aEditProfileIntent);
                break;
            case R.id.fragment_account_RV_edit_change_password:
                Intent aChangePasswordIntent = new Intent(getActivity(), ChangePasswordActvity.class);
                startActivity(aChangePasswordIntent);
                break;
            case R.id.fragment_account_RV_address:
                Intent aManageAddressIntent = new Intent(getActivity(), ManageAddressActivity.class);
                startActivity(aManageAddressIntent);
              break;
            case R.id.fragment_account_RV_past_order:
                Intent aPastOrderIntent = new Intent(getActivity(), OrderTabActivity.class);
                aPastOrderIntent.putExtra("tag","ACCOUNT");
                startActivity(aPastOrderIntent);
                break;
            case R.id.fragment_account_RV_favorities:
                Intent aFavoritesIntent = new Intent(getActivity(), FavoritesListActivity.class);
                startActivity(aFavoritesIntent);
                break;
            case R.id.fragment_account_RV_offers:
                Intent aOfferIntent = new Intent(getActivity(), OfferActivity.class);
                startActivity(aOfferIntent);
                break;
            case R.id.fragment_account_RV_share_earn:
                Intent aShareIntent = new Intent(getActivity(), ShareEarnActivity.class);
                startActivity(aShareIntent);
                break;

            case R.id.fragment_account_RV_logout:
                // The connection is checked before the confirmation dialog appears. Without
                // internet the user sees only the error alert, and no request is made.
                if(myConnectionManager.isConnectingToInternet()) {
                    showLogoutAlert();
                }
                else
                {
                    RTEHelper.showResponseErrorAlert(getActivity(), getResources().getString(R.string.toast_nointernet));
                }
                break;
        }

    }

    /**
     * Only OK calls submitLogoutDetail, and Cancel just closes the dialog. The OK button is drawn
     * in grey_text and Cancel in colorPrimary.
     */
    private void showLogoutAlert()
    {
        new MaterialDialog.Builder(getActivity())
                .title(getResources().getString(R.string.alert_logout_exit_title))
                .content(getResources().getString(R.string.alert_logout_exit))
                .positiveText(getResources().getString(R.string.dialog_ok))
                .negativeText(getResources().getString(R.string.dialog_cancel))
                .negativeColor(getResources().getColor(R.color.colorPrimary))
                .positiveColor(getResources().getColor(R.color.grey_text))
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        submitLogoutDetail();
                    }
                }).show();
    }

    private void submitLogoutDetail()
    {
        // The body carries the stored user's id and the fixed type "android".
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("type", "android");

        myRequest = new ServiceRequest(getActivity());
        // 1 is the POST request method
        myRequest.makeServiceRequest(ServiceConstant.LOGOUT_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response)
            {
                try {
                    JSONObject aObject = new JSONObject(response);
                    // Success means a "status" field equal to "1", ignoring case, and any other
                    // value shows the server's "errors" text. A missing field or an unparsable
                    // body throws JSONException, which is only printed, so the user sees nothing.
                    if (aObject.getString("status").equalsIgnoreCase("1"))
                    {
                        // The delivery time is read before any flag changes and is written back
                        // after the other resets, so its value survives logout.
                        myDeliveryTimeStr = mySession.getActualDeliveryTime();
                        mySession.putLoginStatus(false);
                        if(HomeActivity.myActivity != null)
                        {
                            HomeActivity.myActivity.finish();
                        }
                        // The restaurant stored in the local database is copied into the session
                        // only when one exists.
                        SelectedRestuarantPojo aSelectedRestuarantPojo = myDBHelper.getSelectedRestuarantDetails();
                        if (aSelectedRestuarantPojo != null) {
                            mySession.putSelectedRestuarantDetails(aSelectedRestuarantPojo);
                        }
                        // Home and work locations are marked absent, and the first-login and
                        // walkthrough flags are set back to true.
                        mySession.putHomeLocationPresent(false);
                        mySession.putWorkLocationPresent(false);
                        mySession.putFirstLoginStatus(true);
                        mySession.putWalkThroughStatus(true);
                        mySession.putActualDeliveryTime(myDeliveryTimeStr);
                        Intent i = new Intent(getActivity(), FinalPreLoginActivty.class);
                        startActivity(i);
                    } else
                    {
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {

            }
        });
    }
}
