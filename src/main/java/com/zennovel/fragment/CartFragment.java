package com.zennovel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.zennovel.R;
import com.zennovel.ServiceConstant.ServiceConstant;
import com.zennovel.Volley.ServiceRequest;
import com.zennovel.activities.HomeActivity;
import com.zennovel.activities.ScheduleLaterActvity;
import com.zennovel.activities.account.AddAddressActivity;
import com.zennovel.activities.bookingactivities.CartAddonActvity;
import com.zennovel.activities.bookingactivities.CouponCodeActivity;
import com.zennovel.activities.bookingactivities.OrderPlaceActivity;
import com.zennovel.activities.cartscreen.CartPaymentTypeActivity;
import com.zennovel.activities.cartscreen.SelectAddresActivity;
import com.zennovel.activities.login.FinalPreLoginActivty;
import com.zennovel.adapters.CartAddressListAdapter;
import com.zennovel.adapters.MyCartListAdapter;
import com.zennovel.commonvalues.Commonvalues;
import com.zennovel.commonvalues.DBConstantValues;
import com.zennovel.commonvalues.DDODBHelper;
import com.zennovel.commonvalues.RTEHelper;
import com.zennovel.hockeyApp.FragmentHockeyApp;
import com.zennovel.pojo.AddOnParentPojo;
import com.zennovel.pojo.AddonChildPojo;
import com.zennovel.pojo.AddressListPojo;
import com.zennovel.pojo.MyCartPojo;
import com.zennovel.pojo.ReceiveMessageEvent;
import com.zennovel.pojo.ReferralPojo;
import com.zennovel.pojo.ScheduleSelectedPojo;
import com.zennovel.pojo.SelectedRestuarantPojo;
import com.zennovel.pojo.SendMessageEvent;
import com.zennovel.preference.SharedPreference;
import com.zennovel.socket.ChatMessageService;
import com.zennovel.socket.SocketManager;
import com.zennovel.textview.BoldCustomTextView;
import com.zennovel.textview.CustomButton;
import com.zennovel.textview.CustomTextView;
import com.zennovel.utils.ConnectionDetector;
import com.zennovel.utils.DynamicHeightListview;
import com.zennovel.utils.ProgressLoading;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to cart
 */
public class CartFragment extends FragmentHockeyApp implements View.OnClickListener, Commonvalues, DBConstantValues, RippleView.OnRippleCompleteListener {
    /**
     * myFoodLV lists the cart rows through myAdapter, which getDataFromDB creates again each time
     * the cart is reloaded from the database.
     */
    private DynamicHeightListview myFoodLV, mySavedAddressLV;
    /**
     * Static so that the static refresh methods can reach it. Entries of its getArrayList are
     * changed in place when a server reply marks foods available or not, and each entry is matched
     * by index to myCartInfoList.
     */
    public static MyCartListAdapter myAdapter;
    public static CartAddressListAdapter myAddressAdapter;
    /**
     * Saved addresses from the latest check-cart reply. It is serialized with Gson as the
     * address_list extra for SelectAddresActivity, and loadAddressData reads it to pick the bottom
     * panel.
     */
    private ArrayList<AddressListPojo> myAddressInfoList = null;
    /**
     * Address currently used for delivery: the only saved address when there is exactly one, or
     * the one decoded from the selectaddresspage broadcast. loadSelectedAddressData reads it
     * without a null check.
     */
    public static AddressListPojo mySelectAddressList;
    /**
     * Bill views are static because static methods such as updateFinalAmount,
     * serviceTaxCalculation and updateCouponCodeAmount write to them. They always point at the
     * views of the most recently created fragment.
     */
    public static CustomTextView myDeliveryChargeTXT, myEstimateTotalTXT, myCouponCodeTXT, myServiceTaxTXT,
            myOfferDiscountTXT, mySurgeFareTXT, myNightFareTXT, myPackageChargeTXT, myReferralAmtTXT;
    private CustomTextView myTotalRestNameTXT;
    /**
     * Shows either the chosen slot's display text or the session's actual delivery time, depending
     * on whether a schedule is stored.
     */
    private BoldCustomTextView mySelectedDeliveryDisplayTXT;
    private CustomTextView myRestuarantTimeTXT;
    /**
     * Copy of the payable amount shown in the bottom pay bar; updateFinalAmount and
     * loadSelectedAddressData keep it equal to the text of myFinalAmountTXT.
     */
    public static BoldCustomTextView myDetailedPayTXT;
    /**
     * Remove icon beside the coupon amount. updateCouponCodeAmount shows it only while a Flat or
     * Percentage coupon is applied, and removing the coupon hides it.
     */
    private static ImageView myCouponRemoveIMG;
    public static BoldCustomTextView myFinalAmountTXT, myBottomDeliverToTXT;
    /**
     * Layout groups that static methods show or hide: the empty-cart view, the bill rows that
     * appear only when their value is non-zero, and the bottom address bars.
     */
    public static RelativeLayout myEmptyLAY, myOfferDiscountLAY, myPackageChargeLAY;
    public static RelativeLayout mySurgeFareLAY, myNightFareLAY, myServiceTaxLAY, myReferralOfferLAY;
    private RelativeLayout myScheduleTimeLAY, myDeliveryTimingsLAY;
    public static RelativeLayout myBottomSelectParentLAY, myBottomAddNewParentLAY, myBottomFinalAddressLAY;
    public static ScrollView myContentLAY;
    private CustomButton myContinueBTN, myProceedPayBTN, myCashDeliveryBTN;
    /**
     * myBeforeLoginLAY is the guest panel and myAfterLoginAY the logged-in cart panel.
     * myClosedCartLAY replaces the latter when the opening-hours check returns 0.
     */
    public static LinearLayout myBeforeLoginLAY, myAfterLoginAY, myClosedCartLAY, myNoAddressLAY;
    private CircleImageView myRestuarantIMG;
    private BoldCustomTextView myRestuarantNameTXT;
    /**
     * Ripple views start their action only when the ripple animation finishes. That is why the pay
     * bar and the address bars use onComplete callbacks instead of plain click listeners.
     */
    private RippleView myAddAddressRV, myLoginAddAddressRV, myBottomProceedPayLAY, myBottomAddAddressRPL, myBottomSelectAddressRPL, myBottomEmptyAddressLAY;
    /**
     * Bill state shared by all static methods is kept as decimal strings and parsed on every
     * recomputation, so each numeric one must stay parseable; an empty string makes
     * Float.parseFloat throw. myTargerStr is the cart value at and above which delivery becomes
     * free, and the two selected-address strings are sent with the order.
     */
    public static String myTargerStr = "", myResetDeliveryChargeAmountStr = "", myPercentageCostStr = "0.0", myNightFareStr = "0.0", mySurgeFareStr = "0.0",
            myServiceTaxStr = "0.0", mySelectedAddressStr = "", mySelectedAddressTypeStr = "";
    /**
     * Socket connection created on each onCreateView with myCallback as its listener.
     */
    public static SocketManager myManager;
    /**
     * myCouponCodeAmountStr is the raw figure from the coupon reply, a flat amount or a
     * percentage, and myCouponCodeTypeStr says which. myFinalCouponcodeAmountStr is the money
     * subtracted from the total, and myCouponCodeStr is the code sent with the order.
     */
    public static String myCouponCodeAmountStr = "0.0", myCouponCodeTypeStr = "", myFinalCouponcodeAmountStr = "0.0", myCouponCodeStr = "";
    /**
     * Offer terms from the charge replies. updateOfferAmount turns them into myFinalOfferStr, the
     * money deducted, which stays 0.0 while no offer applies.
     */
    public static String myOfferTypeStr = "", myTargetAmountStr = "", myOfferAmountStr = "", myMaxDiscountStr = "", myFinalOfferStr = "0.0";
    private LinearLayout myViewDetailLAY;
    private CustomButton myClosedClearCartBTN;
    /**
     * myDeliveryChargeAmountStr is the charge added to the total and is 0.0 for pickup or when the
     * estimate reaches the target. myEstimateTotalStr is the sum of item totals written by
     * updateEstmateTotal.
     */
    public static String myDeliveryChargeAmountStr = "0.0", myFlatDeliveryChargeStr = "0.0", myEstimateTotalStr = "";
    private RadioGroup myOrderTypeRGB;
    /**
     * Database helper for the cart table; static methods reload rows through it, and the
     * clear-cart paths empty the mycart_info table with it.
     */
    public static DDODBHelper myDBHelper;
    private ConnectionDetector myConnectionManager;
    /**
     * myRestIdStr comes from the first cart row. myToPayAmountStr is written by updateFinalAmount
     * and stays null until that first succeeds. myRestaurantClosedStr holds the
     * getVisibilityDetails result, and myCartIdStr comes from the check-cart reply and is sent as
     * _id with a cash order.
     */
    public static String myRestIdStr = "", myLatitudeStr = "", myLongitudeStr = "", myToPayAmountStr, myRestaurantClosedStr = "", myTaxPercentStr = "", myCartIdStr = "";
    private ScrollView myParentSV;
    private View myView;
    public static Activity myContext;
    public static ServiceRequest myRequest;
    /**
     * Cart rows read from the database. Availability flags are written into its entries after each
     * check-cart reply, and getStatusUpdate replaces it with a fresh database copy.
     */
    public static ArrayList<MyCartPojo> myCartInfoList;
    public static String myFlatNumberStr = "", myLandMarkStr = "";
    public static SharedPreference mySession;
    /**
     * Referral offer chosen by serviceTaxCalculation: myReferralAmtStr is subtracted in
     * updateFinalAmount, and the expiry and discount strings are sent with a cash order and passed
     * to the payment screen.
     */
    public static String myReferralAmtStr = "0.0", myExpiryDateStr = "", myDiscountAmtStr = "", myOpenAvailabilityStr = "";
    /**
     * Delivery-mode values kept aside so that switching the order type from pickup back to
     * delivery restores the night fare and delivery charge that pickup zeroed.
     */
    public static String myPreNightFareStr = "0.0", myPreDeliveryChargeStr = "0.0";
    /**
     * Referral offers from the latest check-cart reply; serviceTaxCalculation filters them on
     * every recomputation of the bill.
     */
    public static ArrayList<ReferralPojo> myReferralInfoList;
    /**
     * Both flags become true only after getDeliveryCharges gets status 1 for an address. They
     * become false when it fails, after a cash order, or when the view is destroyed, and the cash
     * and proceed checks stop while either is false.
     */
    public static boolean isAddressSelectedFlag = false, isLongAddressSelectedFlag = false;
    /**
     * myRestAvailabilityStr tells checkRestaurantAvailability what to do once the restaurant is
     * open: address loads the cart data, cod places a cash order and proceed opens the payment
     * screen. myScheduleTimeStr holds the slot from the schedule broadcast, in the form start,
     * spaced dash, end.
     */
    private String myRestAvailabilityStr = "", myScheduleTimeStr = "";
    /**
     * Sum of quantities across cart rows, computed in submitCODOrderData and passed on as the
     * FOOD_COUNT extra.
     */
    private int myFinalTotalItemCount = 0;
    /**
     * Restaurant closing time from the session, in hh:mm aa form. It bounds the delivery slots
     * built in getScheuduleTimeData and is passed to ScheduleLaterActvity.
     */
    private String myRestEndTimeStr = "";
    /**
     * Delivery slot labels built by getScheuduleTimeData; onResume shows the stored schedule only
     * while this list holds more than one entry.
     */
    private ArrayList<String> myFinalTimeList;
    /**
     * Set once the user picks delivery or pickup; until then the bottom pay bar refuses to open
     * the payment screen.
     */
    private boolean isOrdertypeSelect = false;
    /**
     * Either delivery or pickup, or empty before a choice; it is sent to the payment screen as
     * order_type.
     */
    private String myOrderTypeStr = "";
    /**
     * Socket listener passed to SocketManager; apart from printing it does nothing with what it
     * receives.
     */
    public SocketManager.SocketConnectCallBack myCallback = new SocketManager.SocketConnectCallBack() {


        @Override
        public void onSuccessListener(Object response) {

            // Only JSONObject payloads are printed; responses of any other type are ignored.
            if (response instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) response;
                System.out.println("-----------SocketLocationUpdate------------" + jsonObject);

            }

        }


    };

    /**
     * myContext must be set before SocketManager and the widget setup, because the static methods
     * reached from classAndWidgetInitialize use it for dialogs, requests and runOnUiThread. The
     * receiver is registered after the views exist, since every broadcast it handles touches them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_cart, container, false);
        myContext = getActivity();
        myManager = new SocketManager(myContext, myCallback);
        classAndWidgetInitialize(myView);
        receiverInitialize();
        return myView;
    }

    /**
     * Single receiver instance registered for every cart action and unregistered in both onDestroy
     * and onDestroyView.
     */
    receiver myReceiver;

    /**
     * Registers the same receiver once per action, each time with a one-action filter, through
     * RTEHelper.registerAppReceiver. The receiver then tells the actions apart by comparing
     * intent.getAction().
     */
    private void receiverInitialize() {
        myReceiver = new receiver();
        IntentFilter aDeliveryFilter = new IntentFilter();
        aDeliveryFilter.addAction("com.finish.addresspage");
        RTEHelper.registerAppReceiver(getActivity(), myReceiver, aDeliveryFilter);

        IntentFilter aRefreshFilter = new IntentFilter();
        aRefreshFilter.addAction("com.finish.refreshpage");
        RTEHelper.registerAppReceiver(getActivity(), myReceiver, aRefreshFilter);


        IntentFilter aAddonRefreshFilter = new IntentFilter();
        aAddonRefreshFilter.addAction("com.finish.cartaddonrefreshpage");
        RTEHelper.registerAppReceiver(getActivity(), myReceiver, aAddonRefreshFilter);

        // The schedule action carries the chosen slot in its SCHEDULE extra and leads to either
        // the immediate or the scheduled cart request.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.finish.schedule");
        RTEHelper.registerAppReceiver(getActivity(), myReceiver, filter);


        IntentFilter aSelectAddress = new IntentFilter();
        aSelectAddress.addAction("com.finish.selectaddresspage");
        RTEHelper.registerAppReceiver(getActivity(), myReceiver, aSelectAddress);

        IntentFilter aCouponAddress = new IntentFilter();
        aCouponAddress.addAction("com.finish.couponcodepage");
        RTEHelper.registerAppReceiver(getActivity(), myReceiver, aCouponAddress);

    }

    /**
     * <h>classAndWidgetInitialize</h>
     *
     * @param aView To Intialize classes and Widgets
     */
    private void classAndWidgetInitialize(View aView) {
        // Helpers come first: getDataFromDB and setValues below use the database helper and the
        // session, and the lists must exist before any reply fills them.
        myDBHelper = new DDODBHelper(getActivity());
        myReferralInfoList = new ArrayList<>();
        myFinalTimeList = new ArrayList<>();
        myConnectionManager = new ConnectionDetector(getActivity());
        mySession = new SharedPreference(getActivity());
        myAddressInfoList = new ArrayList<>();
        // Views are bound before any method shows or hides them. The static ones are overwritten
        // on each call, so static methods update the latest layout.
        myFoodLV = aView.findViewById(R.id.activity_cart_LV_food_items);
        mySavedAddressLV = aView.findViewById(R.id.activity_cart_LV_saved_address);
        myRestuarantNameTXT = aView.findViewById(R.id.activity_cart_TXT_restuarant_name);
        myRestuarantTimeTXT = aView.findViewById(R.id.activity_cart_TXT_restuarant_time);
        myRestuarantIMG = aView.findViewById(R.id.activity_cart_IMG_restuarant);
        myEstimateTotalTXT = aView.findViewById(R.id.activity_cart_TXT_estimated_total);
        myCouponCodeTXT = aView.findViewById(R.id.activity_cart_TXT_coupon_amount);
        myTotalRestNameTXT = aView.findViewById(R.id.activity_cart_TXT_total_rest_name);
        myFinalAmountTXT = aView.findViewById(R.id.activity_cart_TXT_total_amount);
        mySurgeFareLAY = aView.findViewById(R.id.activity_cart_LAY_surge_fare);
        myNightFareLAY = aView.findViewById(R.id.activity_cart_LAY_night_fare);
        myServiceTaxLAY = aView.findViewById(R.id.activity_cart_LAY_service_tax);
        myOfferDiscountLAY = aView.findViewById(R.id.activity_cart_LAY_offer_discount);
        myNightFareTXT = aView.findViewById(R.id.activity_cart_TXT_night_fare_amount);
        mySurgeFareTXT = aView.findViewById(R.id.activity_cart_TXT_surge_fare_amount);
        myServiceTaxTXT = aView.findViewById(R.id.activity_cart_TXT_service_tax_amount);
        myOfferDiscountTXT = aView.findViewById(R.id.activity_cart_TXT_offer_discount_amount);
        myDeliveryChargeTXT = aView.findViewById(R.id.activity_cart_TXT_delivery_charges_amount);
        myContinueBTN = aView.findViewById(R.id.activity_cart_BTN_continue);
        myProceedPayBTN = aView.findViewById(R.id.activity_cart_BTN_proceed_pay);
        myEmptyLAY = aView.findViewById(R.id.activity_cart_LAY_empty);
        myPackageChargeLAY = aView.findViewById(R.id.activity_cart_LAY_package_charge);
        myPackageChargeTXT = aView.findViewById(R.id.activity_cart_TXT_package_charge_amount);
        myContentLAY = aView.findViewById(R.id.activity_cart_LAY_content);
        myAfterLoginAY = aView.findViewById(R.id.activity_cart_lAY_after_login);
        myBeforeLoginLAY = aView.findViewById(R.id.activity_cart_lAY_before_login);
        myClosedCartLAY = aView.findViewById(R.id.activity_cart_lAY_rest_closed);
        myClosedClearCartBTN = aView.findViewById(R.id.activity_cart_BTN_clear_cart);
        myNoAddressLAY = aView.findViewById(R.id.activity_cart_lAY_no_address);
        myAddAddressRV = aView.findViewById(R.id.activity_cart_RV_add_address);
        myLoginAddAddressRV = aView.findViewById(R.id.activity_cart_RV_login_add_address);
        myCouponRemoveIMG = aView.findViewById(R.id.activity_cart_IMG_coupon_remove);
        myScheduleTimeLAY = aView.findViewById(R.id.activity_cart_LAY_delivery_schedule_time);
        myReferralOfferLAY = aView.findViewById(R.id.activity_cart_LAY_referral_offer);
        myReferralAmtTXT = aView.findViewById(R.id.activity_cart_TXT_referral_offer_amount);
        mySelectedDeliveryDisplayTXT = aView.findViewById(R.id.activity_cart_TXT_delivery_timings);
        myCashDeliveryBTN = aView.findViewById(R.id.activity_cart_BTN_cod);
        myBottomAddAddressRPL = aView.findViewById(R.id.activity_cart_RV_login_add_address_new);
        myBottomSelectAddressRPL = aView.findViewById(R.id.activity_cart_RV_login_select_address_new);
        myBottomSelectParentLAY = aView.findViewById(R.id.activity_cart_LAY_bottom_add_address);
        myBottomAddresTypeTXT = aView.findViewById(R.id.activity_cart_TXT_address_type);
        myBottomAddNewParentLAY = aView.findViewById(R.id.activity_cart_LAY_bottom_new_add_address);
        myBottomEmptyAddressLAY = aView.findViewById(R.id.activity_cart_RV_bottom_new_address);
        myBottomFinalAddressLAY = aView.findViewById(R.id.activity_cart_LAY_bottom_final_address);
        myBottomDeliverToTXT = aView.findViewById(R.id.activity_cart_TXT_deliver_to_type);
        myBottomSelectedAddressTXT = aView.findViewById(R.id.activity_cart_TXT_address);
        myBottomProceedPayLAY = aView.findViewById(R.id.activity_cart_RV_bottom_proceed_pay);
        myDetailedPayTXT = aView.findViewById(R.id.activity_cart_TXT_detailed_pay);
        myBottomChangeAddressTXT = aView.findViewById(R.id.activity_cart_TXT_change_address);
        myViewDetailLAY = aView.findViewById(R.id.activity_cart_LAY_view_details_bill);
        // myParentSV and myContentLAY are bound to the same scroll view id; one is used for
        // scrolling to the end and the other for hiding the content when the cart is empty.
        myParentSV = aView.findViewById(R.id.activity_cart_LAY_content);
        myOrderTypeRGB = aView.findViewById(R.id.activity_cart_RGB_order_type);
        myDeliveryTimingsLAY = aView.findViewById(R.id.activity_cart_LAY_delivery_charges);

        // Copies the restaurant stored with the cart into the session, because the requests below
        // read the restaurant id, name and image from the session rather than from the database.
        // With no stored restaurant the session keeps whatever it held.
        SelectedRestuarantPojo aSelectedRestuarantPojo = myDBHelper.getSelectedRestuarantDetails();
        if (aSelectedRestuarantPojo != null) {
            mySession.putSelectedRestuarantDetails(aSelectedRestuarantPojo);
        }
        // Clears both view-cart flags when the cart opens; the continue button sets the login flag
        // again before sending a guest to sign in.
        mySession.putIsViewCartStatus(false);
        mySession.putViewCartLoginStatus(false);

        // getDataFromDB needs the views, session and helpers above and may start network requests.
        // The click listeners and header values follow it.
        getDataFromDB();
        clickListener();
        setValues();

        if (mySession.getUserDetails() != null) {
            // Shows a zero delivery charge until a reply supplies the real one, and only when user
            // details exist.
            myDeliveryChargeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + "0.00");
        }
        // Keeps the stored restaurant closing time for the schedule screen; when the session holds
        // an empty string the field keeps its default empty value.
        if (!mySession.getPreviousRestEndTime().equalsIgnoreCase("")) {
            myRestEndTimeStr = mySession.getPreviousRestEndTime();
        }

        // Passes 0 to the home screen badge. Any exception from that static call is printed and
        // ignored, so initialization still finishes.
        try {
            HomeActivity.setBadgeVisiblity("0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order type listener is attached last, after every view it changes has been bound.
        checkedChangedListener();
    }

    /**
     * <h>checkedChangedListener</h>
     * <p>
     * Used to update checked status
     * </p>
     */
    private void checkedChangedListener() {
        // Uses the checked button's position in the group rather than its id. Position 0 means
        // delivery and 1 means pickup; any other position changes nothing.
        myOrderTypeRGB.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = myOrderTypeRGB.findViewById(checkedId);
                int index = myOrderTypeRGB.indexOfChild(radioButton);
                switch (index) {
                    case 0: {
                        myOrderTypeStr = "delivery";
                        isOrdertypeSelect = true;
                        // Delivery restores the values saved in the pre fields, so a night fare of
                        // 15 received earlier comes back after pickup had set it to 0.0.
                        myNightFareStr = myPreNightFareStr;
                        myDeliveryChargeAmountStr = myPreDeliveryChargeStr;

                        // Each restored row is shown only when its value is neither 0.0 nor empty;
                        // a server value written as 0 or 0.00 still shows the row.
                        if (!myPreDeliveryChargeStr.equalsIgnoreCase("0.0") && !myPreDeliveryChargeStr.equalsIgnoreCase("")) {
                            myDeliveryTimingsLAY.setVisibility(View.VISIBLE);
                        } else {
                            myDeliveryTimingsLAY.setVisibility(View.GONE);
                        }

                        if (!myNightFareStr.equalsIgnoreCase("0.0") && !myNightFareStr.equalsIgnoreCase("")) {
                            myNightFareLAY.setVisibility(View.VISIBLE);
                        } else {
                            myNightFareLAY.setVisibility(View.GONE);
                        }

                        // The total is recomputed at once, so the payable amount follows the order
                        // type without waiting for a server reply.
                        updateFinalAmount();
                    }
                    break;
                    case 1: {
                        // Pickup drops the delivery charge and night fare from the bill but leaves
                        // the pre fields untouched, which is what lets a later delivery choice
                        // restore them.
                        myOrderTypeStr = "pickup";
                        isOrdertypeSelect = true;
                        myNightFareStr = "0.0";
                        myDeliveryChargeAmountStr = "0.0";
                        myDeliveryTimingsLAY.setVisibility(View.GONE);
                        myNightFareLAY.setVisibility(View.GONE);
                        updateFinalAmount();
                    }
                    break;
                }
            }
        });
    }

    /**
     * <h>updateTimings</h>
     * <p>
     * used to update schedule display time
     * </p>
     */
    private void updateTimings() {
        // A chosen slot wins; with no schedule details, or an empty display time, the session's
        // actual delivery time is shown instead.
        if (mySession.getScheduleSelectedDetails() != null && !mySession.getScheduleSelectedDetails().getScheduleDisplayTime().equalsIgnoreCase("")) {
            mySelectedDeliveryDisplayTXT.setText(mySession.getScheduleSelectedDetails().getScheduleDisplayTime());
        } else {
            mySelectedDeliveryDisplayTXT.setText(mySession.getActualDeliveryTime());
        }
    }

    /**
     * <h>loadSelectedAddressData</h>
     * <p>
     * used to update selected Address data
     * </p>
     */
    public static void loadSelectedAddressData() {
        // Swaps the address selector for the final-address bar and fills it with the chosen
        // address type and first line. mySelectAddressList must be set before the call, and only a
        // missing string resource is caught.
        try {
            myBottomSelectParentLAY.setVisibility(View.GONE);
            myBottomFinalAddressLAY.setVisibility(View.VISIBLE);
            myBottomDeliverToTXT.setText(myContext.getResources().getString(R.string.deliver_to_TXT_display) + " " + capitalize(mySelectAddressList.getAddressType()));
            myBottomSelectedAddressTXT.setText(mySelectAddressList.getAddressLine1());
            // The pay bar copies the total's text, so both show the same amount even when this
            // runs after updateFinalAmount.
            myDetailedPayTXT.setText(myFinalAmountTXT.getText().toString());

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private CustomTextView myBottomAddresTypeTXT, myBottomChangeAddressTXT;
    public static CustomTextView myBottomSelectedAddressTXT;

    /**
     * Rewrites each run of letters with its first letter upper case and the rest lower case,
     * leaving other characters as they are: HOME office becomes Home Office and work-place becomes
     * Work-Place.
     */
    public static String capitalize(String aString) {
        StringBuffer capBuffer = new StringBuffer();
        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(aString);
        while (capMatcher.find()) {
            // The replacement text holds only letters, so appendReplacement's dollar and backslash
            // handling never applies.
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }
        // appendTail adds whatever follows the last match, such as trailing digits or spaces, so
        // no input characters are lost.
        return capMatcher.appendTail(capBuffer).toString();
    }

    /**
     * <h>setFilterValues</h>
     * <p>
     * used to update filter values
     * </p>
     */
    private void setFilterValues() {
        // Same choice as updateTimings, but here null schedule details raise an exception that is
        // printed, leaving the text unchanged.
        try {
            if (mySession.getScheduleSelectedDetails().getScheduleDisplayTime().equalsIgnoreCase("")) {
                mySelectedDeliveryDisplayTXT.setText(mySession.getActualDeliveryTime());
            } else {
                mySelectedDeliveryDisplayTXT.setText(mySession.getScheduleSelectedDetails().getScheduleDisplayTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <h>clickListener</h>
     * Used to handle ClickListener
     */
    private void clickListener() {
        // Plain views are routed to onClick and the bottom pay bar to onComplete, both by view id.
        // The four add-address ripples each open AddAddressActivity.
        myCouponCodeTXT.setOnClickListener(this);
        myProceedPayBTN.setOnClickListener(this);
        myContinueBTN.setOnClickListener(this);
        myClosedClearCartBTN.setOnClickListener(this);
        myCashDeliveryBTN.setOnClickListener(this);
        myCouponRemoveIMG.setOnClickListener(this);
        myScheduleTimeLAY.setOnClickListener(this);
        myBottomChangeAddressTXT.setOnClickListener(this);
        myViewDetailLAY.setOnClickListener(this);
        myBottomProceedPayLAY.setOnRippleCompleteListener(this);
        myBottomAddAddressRPL.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent aNormalAddressIntent = new Intent(getActivity(), AddAddressActivity.class);
                startActivity(aNormalAddressIntent);
            }
        });
        myAddAddressRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent aNormalAddressIntent = new Intent(getActivity(), AddAddressActivity.class);
                startActivity(aNormalAddressIntent);
            }
        });
        myLoginAddAddressRV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent aNormalAddressIntent = new Intent(getActivity(), AddAddressActivity.class);
                startActivity(aNormalAddressIntent);
            }
        });
        myBottomSelectAddressRPL.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Opens the address picker only when addresses exist, passing the whole list as
                // Gson JSON under address_list; with none the tap does nothing.
                if (myAddressInfoList.size() > 0) {
                    Intent aSelectAddressIntent = new Intent(getActivity(), SelectAddresActivity.class);
                    aSelectAddressIntent.putExtra("address_list", new Gson().toJson(myAddressInfoList));
                    startActivity(aSelectAddressIntent);
                }
            }
        });
        myBottomEmptyAddressLAY.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent aNormalAddressIntent = new Intent(getActivity(), AddAddressActivity.class);
                startActivity(aNormalAddressIntent);
            }
        });
    }

    @Override
    public void onComplete(RippleView aView) {
        // Handles only the bottom pay bar id. Without an order type it shows a toast and scrolls
        // the page to its end; otherwise it passes the current bill strings to
        // CartPaymentTypeActivity, so they must already reflect the latest updateFinalAmount.
        switch (aView.getId()) {
            case R.id.activity_cart_RV_bottom_proceed_pay: {
                if (!isOrdertypeSelect) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.txt_select_order_type), Toast.LENGTH_SHORT).show();
                    // The scroll is posted so it runs after pending layout passes; scrolling at
                    // once could use stale content height.
                    myParentSV.post(new Runnable() {
                        @Override
                        public void run() {
                            myParentSV.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    Intent aIntent = new Intent(getActivity(), CartPaymentTypeActivity.class);
                    // total_items counts cart rows, not quantities: two rows with quantities 3 and
                    // 1 send 2.
                    aIntent.putExtra("total_items", "" + myCartInfoList.size());
                    aIntent.putExtra("estimate", myEstimateTotalStr);
                    aIntent.putExtra("servicetax", myServiceTaxStr);
                    aIntent.putExtra("night_fee", myNightFareStr);
                    aIntent.putExtra("surge_fee", mySurgeFareStr);
                    aIntent.putExtra("coupon_discount", myFinalCouponcodeAmountStr);
                    aIntent.putExtra("delivery_amount", myDeliveryChargeAmountStr);
                    aIntent.putExtra("coupon_code", myCouponCodeStr);
                    aIntent.putExtra("delivery_add", mySelectedAddressStr);
                    aIntent.putExtra("address_type", mySelectedAddressTypeStr);
                    aIntent.putExtra("select_latitude", myLatitudeStr);
                    aIntent.putExtra("select_longitude", myLongitudeStr);
                    // topay is the clamped payable amount from updateFinalAmount, never negative.
                    aIntent.putExtra("topay", myToPayAmountStr);
                    aIntent.putExtra("offer_discount", myFinalOfferStr);
                    aIntent.putExtra("house_number", myFlatNumberStr);
                    aIntent.putExtra("landmark", myLandMarkStr);
                    aIntent.putExtra("cart_id", myCartIdStr);
                    aIntent.putExtra("expiry_date", myExpiryDateStr);
                    aIntent.putExtra("discount_amount", myDiscountAmtStr);
                    aIntent.putExtra("order_type", myOrderTypeStr);
                    startActivity(aIntent);
                }
            }
            break;
        }
    }

    /**
     * <h>updateServiceTax</h>
     * <p>
     * Used to update ServiceTax
     * </p>
     *
     * @param aCartTypeStr Type of cart
     * @param aUserIdStr   userId of loggedin user
     */
    public void updateServiceTax(String aCartTypeStr, String aUserIdStr) {

        // Both parameters are ignored: the message always carries type cart and the session's user
        // id. It is posted on EventBus as r2e_cart_details, and only for logged-in users; the
        // matching reply is handled by calculateAmount.
        try {
            if (mySession.isLoggedIn()) {
                JSONObject aObject = new JSONObject();
                aObject.put("type", "cart");
                aObject.put("userId", mySession.getUserDetails().getUserId());
                SendMessageEvent sendMessageEvent = new SendMessageEvent();
                sendMessageEvent.setEventName("r2e_cart_details");
                sendMessageEvent.setMessageObject(aObject);
                EventBus.getDefault().post(sendMessageEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStart() {
        // Registers for EventBus only when logged in, and checks first because EventBus throws
        // when the same subscriber registers twice; onStart can run several times for one view.
        super.onStart();
        if (mySession.isLoggedIn()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReceiveMessageEvent event) {
        // Runs on the main thread, so the handlers may touch views. Each reply's first array
        // element holds the JSON text.
        String eventName = event.getEventName();
        switch (eventName) {
            // Cart details carry a service tax figure, passed to calculateAmount.
            case "r2e_cart_details": {
                Log.e("evvent", event.getObjectsArray().toString());
                calculateAmount(event.getObjectsArray());
            }
            break;

            // Quantity-change replies only pass through getUpdateQtyResponse.
            case "r2e_change_cart_quantity": {
                Log.e("evvent", event.getObjectsArray().toString());
                getUpdateQtyResponse(event.getObjectsArray());
            }
            break;


        }
    }

    /**
     * <h>getUpdateQtyResponse</h>
     * <p>
     * used to parse the quantity update response
     * </p>
     *
     * @param aResponseArray Array of response from updatecartquantity page
     */
    private void getUpdateQtyResponse(Object[] aResponseArray) {
        try {
            // Only checks that the first element parses as JSON; the parsed object is discarded
            // and nothing else is done with the reply.
            new JSONObject(aResponseArray[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * <h>calculateAmount</h>
     * <p>
     * Used to calculate amounts based on service tax updation
     * </p>
     *
     * @param objectsArray Array of response
     */
    private void calculateAmount(Object[] objectsArray) {
        try {
            // Reads cartDetails.service_tax as an absolute amount and shows it with two decimals.
            // A blank value hides the tax row and stores 0.0.
            JSONObject aResponseObject = new JSONObject(objectsArray[0].toString());
            JSONObject aCartObject = aResponseObject.getJSONObject("cartDetails");
            if (!aCartObject.getString("service_tax").equalsIgnoreCase("")) {
                DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
                aDecimalFormat.setMaximumFractionDigits(2);
                myServiceTaxLAY.setVisibility(View.VISIBLE);
                myServiceTaxStr = aCartObject.getString("service_tax");
                myServiceTaxTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(String.valueOf(myServiceTaxStr))));

                // updateFinalAmount first reruns serviceTaxCalculation, which rewrites
                // myServiceTaxStr from myTaxPercentStr, so the total uses the percentage-based tax
                // rather than the figure just stored.
                myContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateFinalAmount();
                    }
                });

            } else {
                myServiceTaxStr = "0.0";
                myServiceTaxLAY.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * <h>updateEstmateTotal</h>
     * <p>
     * Used update estimatetotal amount
     * </p>
     */
    public static void updateEstmateTotal() {

        // Sums the stored total price of every cart row: rows of 120.50 and 79.50 give 200.0,
        // stored as 200.0 and shown as 200.00. An empty cart gives 0.0, and a row whose total is
        // not a number throws NumberFormatException out of this method.
        Float aEstimateTotal = 0.0f;
        Float aTotalPrice;
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        ArrayList<MyCartPojo> aCartInfoList = myDBHelper.getMyCartInfo();
        if (aCartInfoList.size() > 0) {
            for (int i = 0; i < aCartInfoList.size(); i++) {
                aTotalPrice = Float.parseFloat(aCartInfoList.get(i).getMycartFoodTotalPrice());
                aEstimateTotal = aEstimateTotal + aTotalPrice;
            }
        }
        // The estimate is stored even for guests; only the display needs user details for the
        // currency symbol.
        myEstimateTotalStr = String.valueOf(aEstimateTotal);
        if (mySession.getUserDetails() != null) {
            myEstimateTotalTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(String.valueOf(aEstimateTotal))));
        }
        // Coupon first, since a percentage coupon depends on the new estimate.
        // updateCouponCodeAmount already ends with updateFinalAmount, so the total is computed
        // twice.
        updateCouponCodeAmount();
        updateFinalAmount();
    }

    @Override
    public void onDestroy() {
        // The static bill strings outlive this fragment, so location and coupon values are cleared
        // here to keep them out of the next cart. Any exception is printed and ignored.
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            myLatitudeStr = "";
            myLongitudeStr = "";
            myCouponCodeTypeStr = "";
            myCouponCodeAmountStr = "0.0";
            myFinalCouponcodeAmountStr = "0.0";
            if (myReceiver != null) {
                LocalBroadcastManager.getInstance(getContext())
                        .unregisterReceiver(myReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * <h>getAddressDetails</h>
     * <p>
     * Used to get address details of loggedin user
     * </p>
     */
    private void getAddressDetails() {
        // Does nothing offline or without a selected restaurant. Otherwise it hides the
        // add-address panel and starts the availability check in address mode, which calls
        // getAddressListData only if the restaurant is open.
        if (myConnectionManager.isConnectingToInternet() && mySession.getSelectedRestuarantDetails() != null) {
            if (myBottomAddNewParentLAY.getVisibility() == View.VISIBLE) {
                myBottomAddNewParentLAY.setVisibility(View.GONE);
            }
            myRestAvailabilityStr = "address";
            checkRestaurantAvailability();
        }
    }

    public static void serviceTaxCalculation() {
        // Tax is charged on the estimate minus the offer: estimate 200, offer 20 and tax 5 percent
        // give 180 × 0.05 = 9.0, shown as 9.00. An empty percentage counts as 0.0.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);

        if (myTaxPercentStr.equalsIgnoreCase("")) {
            myTaxPercentStr = "0.0";
        }

        double aPercentageEstimateTotal = Double.parseDouble(myEstimateTotalStr);
        double aFinalPercentage = Double.parseDouble(myFinalOfferStr);
        double aTaxCalculation = Float.parseFloat(myTaxPercentStr) / 100;
        double aServiceTaxValue = (aPercentageEstimateTotal - aFinalPercentage) * aTaxCalculation;
        // A zero or negative result hides the tax row and stores 0.0, so a discount larger than
        // the estimate never yields negative tax.
        if (aServiceTaxValue > 0) {
            myServiceTaxLAY.setVisibility(View.VISIBLE);
            myServiceTaxStr = String.valueOf(aServiceTaxValue);
            myServiceTaxTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(String.valueOf(myServiceTaxStr))));
        } else {
            myServiceTaxStr = "0.0";
            myServiceTaxLAY.setVisibility(View.GONE);
        }

        // Referral eligibility uses estimate plus tax plus package charge minus offer: 200 + 9 +
        // 10 − 20 = 199. An offer with a cart amount of 150 qualifies and one of 199 does not,
        // because the test is strict.
        double aPackageCharge = Float.parseFloat(mySession.getPackageCharge());
        double aServiceTax = Double.parseDouble(myServiceTaxStr);
        double aPreAddDeliveryCharge = aPercentageEstimateTotal + aServiceTax + aPackageCharge;
        double aReferelAmount = aPreAddDeliveryCharge - aFinalPercentage;

        int maxIndex = 0;
        ArrayList<ReferralPojo> aSelectedArrayList = new ArrayList<>();
        // The referral row is shown before filtering and hidden again below when nothing
        // qualifies.
        if (myReferralInfoList.size() > 0) {
            myReferralOfferLAY.setVisibility(View.VISIBLE);
            for (int k = 0; k < myReferralInfoList.size(); k++) {
                if (aReferelAmount > Double.parseDouble(myReferralInfoList.get(k).getReferralCartAmt())) {
                    aSelectedArrayList.add(myReferralInfoList.get(k));
                }
            }

            // Among qualifying offers the one with the smallest numeric expire_date wins: expiries
            // 1700 and 1500 pick the second. maxIndex starts at 0, so a single qualifying offer is
            // chosen directly.
            for (int u = 0; u < aSelectedArrayList.size(); u++) {
                if (Double.parseDouble(aSelectedArrayList.get(u).getReferralExpireDate()) < Double.parseDouble(aSelectedArrayList.get(maxIndex).getReferralExpireDate())) {
                    maxIndex = u;
                }
            }
            // The chosen offer's discount feeds updateFinalAmount, and its expiry and discount
            // strings are sent with the order.
            if (aSelectedArrayList.size() > 0) {
                myReferralAmtTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(String.valueOf(aSelectedArrayList.get(maxIndex).getReferralDiscountAmt()))));
                myReferralAmtStr = aSelectedArrayList.get(maxIndex).getReferralDiscountAmt();
                myExpiryDateStr = aSelectedArrayList.get(maxIndex).getReferralExpireDate();
                myDiscountAmtStr = aSelectedArrayList.get(maxIndex).getReferralDiscountAmt();
            } else {
                myReferralOfferLAY.setVisibility(View.GONE);
                myReferralAmtStr = "0.0";
                myExpiryDateStr = "";
                myDiscountAmtStr = "";
            }
        } else {
            myReferralAmtStr = "0.0";
            myExpiryDateStr = "";
            myDiscountAmtStr = "";
            myReferralOfferLAY.setVisibility(View.GONE);
        }
    }

    /**
     * get date from time
     *
     * @param milliSeconds
     * @param dateFormat
     * @return formatted string
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Formats an epoch time in milliseconds with the given pattern in the device's default
        // time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * <h>getAddressListData</h>
     * <p>
     * used to get AddressList Data
     * </p>
     */
    private void getAddressListData() {
        // Shows a progress dialog and asks the check-cart endpoint about this user's cart for the
        // selected restaurant, sending the schedule time and type from the session together with
        // the client offset.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        final ProgressLoading aDialog = new ProgressLoading(getActivity());
        if (!aDialog.isShowing()) {
            aDialog.show();
        }

        Calendar aCurrentCalendar = Calendar.getInstance();
        // Client offset in minutes, including daylight saving: a device at UTC+5:30 gives
        // 19,800,000 ms / 60,000 = 330.
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        jsonParams.put("client_offset", aClientOffset + "");
        jsonParams.put("schedule_time", mySession.getScheduleTime());
        jsonParams.put("schedule_type", mySession.getScheduleFlag());

        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_CHECK_CART_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("address", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    // The dialog is dismissed as soon as the status is 1, and again at the end for
                    // other statuses or a parse failure.
                    if (aStatus.equalsIgnoreCase("1")) {
                        if (aDialog.isShowing()) {
                            aDialog.dismiss();
                        }

                        myCartIdStr = aObject.getString("cart_id");
                        JSONObject aChargeDetailsObject = aObject.getJSONObject("charge_details");
                        // With an empty charge_details object none of the charges, the offer, the
                        // package charge or the delivery charge is read, because all of them sit
                        // inside this block.
                        if (aChargeDetailsObject.length() > 0) {
                            // A non-empty night_fare is stored in both the active and the pre
                            // field, so a later switch back from pickup restores it; an empty one
                            // zeroes both and hides the row.
                            if (!aChargeDetailsObject.getString("night_fare").equalsIgnoreCase("")) {
                                myNightFareLAY.setVisibility(View.VISIBLE);
                                myNightFareStr = aChargeDetailsObject.getString("night_fare");
                                myPreNightFareStr = aChargeDetailsObject.getString("night_fare");
                                myNightFareTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myNightFareStr)));
                            } else {
                                myNightFareStr = "0.0";
                                myPreNightFareStr = "0.0";
                                myNightFareLAY.setVisibility(View.GONE);
                            }
                            // Surge fare has no pre copy, because pickup does not remove it from
                            // the bill.
                            if (!aChargeDetailsObject.getString("surge_fare").equalsIgnoreCase("")) {
                                mySurgeFareLAY.setVisibility(View.VISIBLE);
                                mySurgeFareStr = aChargeDetailsObject.getString("surge_fare");
                                mySurgeFareTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(mySurgeFareStr)));
                            } else {
                                mySurgeFareStr = "0.0";
                                mySurgeFareLAY.setVisibility(View.GONE);
                            }

                            JSONObject aOfferObject = aObject.getJSONObject("offer");
                            if (aOfferObject.length() > 0) {
                                // Offer terms are stored only when offer_status is true; otherwise
                                // the terms from an earlier reply stay in the static fields.
                                if (aOfferObject.getString("offer_status").equalsIgnoreCase("true")) {
                                    myOfferTypeStr = aOfferObject.getString("offer_type");
                                    myTargetAmountStr = aOfferObject.getString("target_amount");
                                    myOfferAmountStr = aOfferObject.getString("offer_amount");
                                    myMaxDiscountStr = aOfferObject.getString("max_off");
                                    // View updates are posted with runOnUiThread, which puts them
                                    // on the UI thread whichever thread the callback runs on.
                                    myContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateOfferAmount();
                                        }
                                    });
                                }

                            }

                            myTargerStr = aChargeDetailsObject.getString("target_charge");
                            JSONObject aPackageObject = aObject.getJSONObject("package_charge");
                            if (aPackageObject.length() > 0) {
                                // The package charge goes into the session as 0 when
                                // package_status is false or 0, and as package_amount otherwise;
                                // the totals and the order request read it from there. An empty
                                // package_charge object leaves the session value untouched.
                                if (aPackageObject.getString("package_status").equalsIgnoreCase("false") || aPackageObject.getString("package_status").equalsIgnoreCase("0")) {
                                    mySession.putPackageCharge("0");
                                } else {
                                    mySession.putPackageCharge(aPackageObject.getString("package_amount"));
                                }
                            }
                            myFlatDeliveryChargeStr = aChargeDetailsObject.getString("delivery_charge");
                            // aDeliveryCharge holds the parsed estimate total. Delivery is charged
                            // only below target_charge: with a target of 300, an estimate of 250
                            // is charged the fee, while 300 or more sets it to 0.0.
                            double aDeliveryCharge = Double.parseDouble(myEstimateTotalStr);

                            if (aDeliveryCharge < (Float.parseFloat(myTargerStr))) {
                                myDeliveryChargeAmountStr = aChargeDetailsObject.getString("delivery_charge");
                                // The same value goes into myPreDeliveryChargeStr, so choosing
                                // pickup and then delivery again restores it.
                                myPreDeliveryChargeStr = aChargeDetailsObject.getString("delivery_charge");
                                myDeliveryChargeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aChargeDetailsObject.getString("delivery_charge"))));
                            } else {
                                myDeliveryChargeAmountStr = "0.0";
                                myPreDeliveryChargeStr = "0.0";
                                myDeliveryChargeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " 0.00");
                            }
                            myContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateFinalAmount();
                                }
                            });
                        }

                        // The list is cleared and refilled only when the reply has addresses; an
                        // empty array leaves the previous entries in place for loadAddressData.
                        JSONArray aAddressArray = aObject.getJSONArray("address_details");
                        if (aAddressArray.length() > 0) {
                            myAddressInfoList.clear();
                            myBottomEmptyAddressLAY.setVisibility(View.GONE);
                            myAfterLoginAY.setVisibility(View.VISIBLE);
                            for (int i = 0; i < aAddressArray.length(); i++) {
                                JSONObject aAddressObject;
                                aAddressObject = aAddressArray.getJSONObject(i);
                                AddressListPojo aAddressPojo = new AddressListPojo();
                                aAddressPojo.setAddressId(aAddressObject.getString("_id"));
                                aAddressPojo.setAddressLine1(aAddressObject.getString("line1"));
                                aAddressPojo.setAddressStreet(aAddressObject.getString("street"));
                                aAddressPojo.setAddressLandmark(aAddressObject.getString("landmark"));
                                aAddressPojo.setAddressType(aAddressObject.getString("type"));
                                aAddressPojo.setAddressLat(aAddressObject.getString("lat"));
                                aAddressPojo.setAddressLng(aAddressObject.getString("lng"));
                                myAddressInfoList.add(aAddressPojo);
                            }
                        }

                        JSONObject aWorkObject = aObject.getJSONObject("working_time_setting");
                        // A week_days_checkin of 1 selects the week_days hours, anything else the
                        // week_end hours. If the chosen key is missing, myRestaurantClosedStr
                        // keeps its previous value.
                        if (aObject.getString("week_days_checkin").equalsIgnoreCase("1")) {
                            if (aWorkObject.has("week_days")) {
                                JSONObject aWeekDaysObject = aWorkObject.getJSONObject("week_days");
                                myRestaurantClosedStr = getVisibilityDetails(aWeekDaysObject.getString("start_time"), aWeekDaysObject.getString("end_time"), aObject.getString("availability"));
                            }
                        } else {
                            if (aWorkObject.has("week_end")) {
                                JSONObject aWeekEndObject = aWorkObject.getJSONObject("week_end");
                                myRestaurantClosedStr = getVisibilityDetails(aWeekEndObject.getString("start_time"), aWeekEndObject.getString("end_time"), aObject.getString("availability"));
                            }
                        }

                        // A result of 0 shows the closed panel. Any other result, including the
                        // empty string from a parse failure, shows the normal cart, or the
                        // empty-address panel when there are no addresses.
                        if (myRestaurantClosedStr.equalsIgnoreCase("0")) {
                            myClosedCartLAY.setVisibility(View.VISIBLE);
                            myAfterLoginAY.setVisibility(View.GONE);
                        } else {
                            if (aAddressArray.length() == 0) {
                                myBottomEmptyAddressLAY.setVisibility(View.VISIBLE);
                                myAfterLoginAY.setVisibility(View.GONE);
                                myClosedCartLAY.setVisibility(View.GONE);
                            } else {
                                myClosedCartLAY.setVisibility(View.GONE);
                                myAfterLoginAY.setVisibility(View.VISIBLE);
                            }
                        }

                        JSONArray aReferArray = aObject.getJSONArray("refer_offer");
                        // The offers of this reply replace those of the last one
                        myReferralInfoList.clear();
                        // Each entry keeps its cart amount, discount and expiry as strings;
                        // serviceTaxCalculation parses them as doubles.
                        if (aReferArray.length() > 0) {
                            for (int y = 0; y < aReferArray.length(); y++) {
                                JSONObject aReferObject = aReferArray.getJSONObject(y);
                                ReferralPojo aPojo = new ReferralPojo();
                                aPojo.setReferralCartAmt(aReferObject.getString("cart_amount"));
                                aPojo.setReferralDiscountAmt(aReferObject.getString("discount_amount"));
                                aPojo.setReferralExpireDate(aReferObject.getString("expire_date"));
                                myReferralInfoList.add(aPojo);
                            }
                        }


                        // A non-empty tax_percent triggers serviceTaxCalculation and a new total
                        // on the UI thread; an empty one drops tax from the bill.
                        if (!aObject.getString("tax_percent").equalsIgnoreCase("")) {
                            myServiceTaxLAY.setVisibility(View.VISIBLE);
                            myTaxPercentStr = aObject.getString("tax_percent");
                            myContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    serviceTaxCalculation();
                                    updateFinalAmount();
                                }
                            });
                        } else {
                            myServiceTaxStr = "0.0";
                            myServiceTaxLAY.setVisibility(View.GONE);
                        }
                        // Also asks over EventBus for cart details, whose reply goes to
                        // calculateAmount.
                        updateServiceTax("cart", mySession.getUserDetails().getUserId());


                        // Refreshes the availability of each cart row whose food id matches a
                        // server entry, ignoring case; one food can match several rows. Rows
                        // marked 0 block both checkout buttons.
                        JSONArray aFoodCardArray = aObject.getJSONArray("cart_details");
                        if (aFoodCardArray.length() > 0) {
                            for (int n = 0; n < aFoodCardArray.length(); n++) {
                                JSONObject aFoodObject = aFoodCardArray.getJSONObject(n);
                                for (int k = 0; k < myCartInfoList.size(); k++) {
                                    if (myCartInfoList.get(k).getMyCartFoodId().equalsIgnoreCase(aFoodObject.getString("id"))) {
                                        // The adapter's list is read at the same index k as
                                        // myCartInfoList, so both must keep the same order.
                                        ArrayList<MyCartPojo> aCartPOjoList = myAdapter.getArrayList();
                                        MyCartPojo aCartPOjo = aCartPOjoList.get(k);
                                        // Each match starts at 0. It becomes 1 when food_status
                                        // and food_availability are both 1 and food_time.status is
                                        // 0; when food_time.status is 1 it takes the result of
                                        // checking the current time against from_time and to_time.
                                        aCartPOjo.setMyCartCheckFoodVisibility("0");
                                        JSONObject aFoodTimeObject = aFoodObject.getJSONObject("food_time");
                                        if (aFoodObject.getString("food_status").equalsIgnoreCase("1") && aFoodObject.getString("food_availability").equalsIgnoreCase("1") && aFoodTimeObject.getString("status").equalsIgnoreCase("0")) {
                                            aCartPOjo.setMyCartCheckFoodVisibility("1");
                                        } else if (aFoodObject.getString("food_status").equalsIgnoreCase("1") && aFoodObject.getString("food_availability").equalsIgnoreCase("1") && aFoodTimeObject.getString("status").equalsIgnoreCase("1")) {
                                            aCartPOjo.setMyCartCheckFoodVisibility(getFoodVisibilityDetails(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                        }
                                        myCartInfoList.set(k, aCartPOjo);
                                    }
                                }

                            }
                            // The adapter is refreshed once after all matches, not per row.
                            myAdapter.UpdateInfo(myCartInfoList);
                        }
                        if (aDialog.isShowing()) {
                            aDialog.dismiss();
                        }
                    } else if (mySession.isLoggedIn()) {
                        ArrayList<MyCartPojo> aCartPOjoList = myDBHelper.getMyCartInfo();
                        submitData(aCartPOjoList);
                    }
                    // Runs for either status, but a JSON error skips it together with the rest of
                    // the block.
                    loadAddressData(myAddressInfoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
            }


            @Override
            public void onErrorListener() {
                // On a network error only the dialog is closed; the bill keeps its previous
                // values.
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
            }
        });
    }

    /**
     * <h>submitData</h>
     * <p>
     * Used to submit data
     * </p>
     *
     * @param aCartInfoList Array of CartInfoList
     */
    private static void submitData(ArrayList<MyCartPojo> aCartInfoList) {
        // Sends every cart row to the add-cart endpoint with bracketed keys: food[i][id],
        // instruction and quantity, addon ids as food[i][addons][k][_id], and base pack ids as
        // food[i][base_pack][m][_id]. It is static, so it relies on myContext, mySession and
        // myRestIdStr being set already.
        Gson gson;
        ArrayList<String> aAddonInfoList;
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", myRestIdStr);
        if (aCartInfoList.size() > 0) {
            for (int i = 0; i < aCartInfoList.size(); i++) {
                jsonParams.put("food[" + i + "][id]", aCartInfoList.get(i).getMyCartFoodId());
                jsonParams.put("food[" + i + "][instruction]", aCartInfoList.get(i).getMyCartInstuction());
                jsonParams.put("food[" + i + "][quantity]", aCartInfoList.get(i).getMyCartFoodQty());

                if (aCartInfoList.get(i).getMyCartAddonsId() != null && !aCartInfoList.get(i).getMyCartAddonsId().equalsIgnoreCase("")) {
                    gson = new Gson();
                    // Addon ids are stored in the row as a JSON array of strings and expanded
                    // here; a null or empty value sends no addon keys.
                    aAddonInfoList = gson.fromJson(aCartInfoList.get(i).getMyCartAddonsId(), new TypeToken<ArrayList<String>>() {
                    }.getType());
                    if (aAddonInfoList.size() > 0) {
                        for (int k = 0; k < aAddonInfoList.size(); k++) {
                            jsonParams.put("food[" + i + "][addons][" + k + "][_id]", aAddonInfoList.get(k));
                        }
                    }
                }

                if (aCartInfoList.get(i).getMycartFullBasePack() != null && !aCartInfoList.get(i).getMycartFullBasePack().equalsIgnoreCase("")) {
                    gson = new Gson();
                    ArrayList<AddOnParentPojo> aFullBasePackList = gson.fromJson(aCartInfoList.get(i).getMycartFullBasePack(), new TypeToken<ArrayList<AddOnParentPojo>>() {
                    }.getType());
                    if (aFullBasePackList.size() > 0) {
                        for (int m = 0; m < aFullBasePackList.size(); m++) {
                            // A base pack always sends its own id; when its title is non-empty,
                            // its children follow as food[i][base_pack][m][sub_pack][j][_id], for
                            // example food[0][base_pack][1][sub_pack][0][_id].
                            jsonParams.put("food[" + i + "][base_pack][" + m + "][_id]", aFullBasePackList.get(m).getAddonParentId());
                            if (!aFullBasePackList.get(m).getAddonParentTitle().equalsIgnoreCase("")) {
                                for (int j = 0; j < aFullBasePackList.get(m).getAddonChildPojo().size(); j++) {
                                    jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][_id]", ((AddonChildPojo) aFullBasePackList.get(m).getAddonChildPojo().get(j)).getAddonChildId());
                                }
                            }
                        }
                    }
                }
            }
        }
        myRequest = new ServiceRequest(myContext);
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_ADD_CART_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("add", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    // Only the status is read from the reply, and no outcome changes the screen.
                    aObject.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorListener() {
            }
        });
    }

    /**
     * <h>getScheduleAddressListData</h>
     * <p>
     * Used to get schedule address list data
     * </p>
     */
    private void getScheduleAddressListData() {
        // Logged-in variant of getAddressListData, used when a later slot is chosen. It reads
        // charges, offer, delivery charge, addresses, opening hours, tax and food availability the
        // same way, but skips package charge, referral offers and the EventBus request.
        if (mySession.isLoggedIn()) {
            DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
            aDecimalFormat.setMaximumFractionDigits(2);
            final ProgressLoading aDialog = new ProgressLoading(myContext);
            // Timed foods are checked here against the chosen slot instead of the current time,
            // and a failed status shows the server's errors instead of resubmitting the cart.
            if (aDialog != null && !aDialog.isShowing()) {
                aDialog.show();
            }

            Calendar aCurrentCalendar = Calendar.getInstance();
            int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);

            HashMap<String, String> jsonParams = new HashMap<String, String>();
            jsonParams.put("user_id", mySession.getUserDetails().getUserId());
            jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
            jsonParams.put("client_offset", aClientOffset + "");
            jsonParams.put("schedule_time", mySession.getScheduleTime());
            jsonParams.put("schedule_type", mySession.getScheduleFlag());

            myRequest = new ServiceRequest(getActivity());
            myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_CHECK_CART_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
                @Override
                public void onCompleteListener(String response) {
                    Log.e("address", response);
                    try {
                        JSONObject aObject = new JSONObject(response);
                        String aStatus = aObject.getString("status");
                        if (aStatus.equalsIgnoreCase("1")) {


                            myCartIdStr = aObject.getString("cart_id");

                            JSONObject aChargeDetailsObject = aObject.getJSONObject("charge_details");
                            if (aChargeDetailsObject.length() > 0) {

                                if (!aChargeDetailsObject.getString("night_fare").equalsIgnoreCase("")) {
                                    myNightFareLAY.setVisibility(View.VISIBLE);
                                    myNightFareStr = aChargeDetailsObject.getString("night_fare");
                                    myPreNightFareStr = aChargeDetailsObject.getString("night_fare");
                                    myNightFareTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myNightFareStr)));
                                } else {
                                    myNightFareStr = "0.0";
                                    myPreNightFareStr = "0.0";
                                    myNightFareLAY.setVisibility(View.GONE);
                                }

                                if (!aChargeDetailsObject.getString("surge_fare").equalsIgnoreCase("")) {
                                    mySurgeFareLAY.setVisibility(View.VISIBLE);
                                    mySurgeFareStr = aChargeDetailsObject.getString("surge_fare");
                                    mySurgeFareTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(mySurgeFareStr)));
                                } else {
                                    mySurgeFareStr = "0.0";
                                    mySurgeFareLAY.setVisibility(View.GONE);
                                }

                                myTargerStr = aChargeDetailsObject.getString("target_charge");
                                JSONObject aOfferObject = aObject.getJSONObject("offer");
                                if (aOfferObject.length() > 0) {
                                    if (aOfferObject.getString("offer_status").equalsIgnoreCase("true")) {
                                        myOfferTypeStr = aOfferObject.getString("offer_type");
                                        myTargetAmountStr = aOfferObject.getString("target_amount");
                                        myOfferAmountStr = aOfferObject.getString("offer_amount");
                                        myMaxDiscountStr = aOfferObject.getString("max_off");
                                        myContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateOfferAmount();
                                            }
                                        });
                                    }

                                }

                                // Same delivery rule as the immediate flow: the fee applies only
                                // while the estimate is below target_charge.
                                myFlatDeliveryChargeStr = aChargeDetailsObject.getString("delivery_charge");
                                double aDeliveryCharge = Double.parseDouble(myEstimateTotalStr);

                                if (aDeliveryCharge < (Float.parseFloat(myTargerStr))) {
                                    myDeliveryChargeAmountStr = aChargeDetailsObject.getString("delivery_charge");
                                    myPreDeliveryChargeStr = aChargeDetailsObject.getString("delivery_charge");
                                    myDeliveryChargeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aChargeDetailsObject.getString("delivery_charge"))));
                                } else {
                                    myDeliveryChargeAmountStr = "0.0";
                                    myPreDeliveryChargeStr = "0.0";

                                    myDeliveryChargeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + "0.00");
                                }

                                myContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateFinalAmount();
                                    }
                                });
                            }

                            JSONArray aAddressArray = aObject.getJSONArray("address_details");
                            // As in the immediate flow, an empty address array keeps the previous
                            // list.
                            if (aAddressArray.length() > 0) {
                                myAddressInfoList.clear();
                                myBottomEmptyAddressLAY.setVisibility(View.GONE);
                                myAfterLoginAY.setVisibility(View.VISIBLE);
                                for (int i = 0; i < aAddressArray.length(); i++) {
                                    JSONObject aAddressObject;
                                    aAddressObject = aAddressArray.getJSONObject(i);
                                    AddressListPojo aAddressPojo = new AddressListPojo();
                                    aAddressPojo.setAddressId(aAddressObject.getString("_id"));
                                    aAddressPojo.setAddressLine1(aAddressObject.getString("line1"));
                                    aAddressPojo.setAddressStreet(aAddressObject.getString("street"));
                                    aAddressPojo.setAddressLandmark(aAddressObject.getString("landmark"));
                                    aAddressPojo.setAddressType(aAddressObject.getString("type"));
                                    aAddressPojo.setAddressLat(aAddressObject.getString("lat"));
                                    aAddressPojo.setAddressLng(aAddressObject.getString("lng"));
                                    myAddressInfoList.add(aAddressPojo);
                                }
                            }


                            JSONObject aWorkObject = aObject.getJSONObject("working_time_setting");
                            if (aObject.getString("week_days_checkin").equalsIgnoreCase("1")) {
                                if (aWorkObject.has("week_days")) {
                                    JSONObject aWeekDaysObject = aWorkObject.getJSONObject("week_days");
                                    myRestaurantClosedStr = getVisibilityDetails(aWeekDaysObject.getString("start_time"), aWeekDaysObject.getString("end_time"), aObject.getString("availability"));
                                }
                            } else {
                                if (aWorkObject.has("week_end")) {
                                    JSONObject aWeekEndObject = aWorkObject.getJSONObject("week_end");
                                    myRestaurantClosedStr = getVisibilityDetails(aWeekEndObject.getString("start_time"), aWeekEndObject.getString("end_time"), aObject.getString("availability"));
                                }
                            }

                            // A closed result hides the cart panel even though a later slot was
                            // chosen, since the opening-hours check uses the current time.
                            if (myRestaurantClosedStr.equalsIgnoreCase("0")) {
                                myClosedCartLAY.setVisibility(View.VISIBLE);
                                myAfterLoginAY.setVisibility(View.GONE);
                            } else {
                                if (aAddressArray.length() == 0) {
                                    myBottomEmptyAddressLAY.setVisibility(View.VISIBLE);
                                    myAfterLoginAY.setVisibility(View.GONE);
                                    myClosedCartLAY.setVisibility(View.GONE);
                                } else {
                                    myClosedCartLAY.setVisibility(View.GONE);
                                    myAfterLoginAY.setVisibility(View.VISIBLE);

                                }
                            }

                            if (!aObject.getString("tax_percent").equalsIgnoreCase("")) {
                                myServiceTaxLAY.setVisibility(View.VISIBLE);
                                myTaxPercentStr = aObject.getString("tax_percent");
                                myContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        serviceTaxCalculation();
                                        updateFinalAmount();
                                    }
                                });
                            } else {
                                myServiceTaxStr = "0.0";
                                myServiceTaxLAY.setVisibility(View.GONE);
                            }

                            // Matching is by food id as before, but the window test uses
                            // getScheduleFoodVisibilityDetails.
                            JSONArray aFoodCardArray = aObject.getJSONArray("cart_details");
                            if (aFoodCardArray.length() > 0) {
                                for (int n = 0; n < aFoodCardArray.length(); n++) {
                                    JSONObject aFoodObject = aFoodCardArray.getJSONObject(n);
                                    for (int k = 0; k < myCartInfoList.size(); k++) {
                                        if (myCartInfoList.get(k).getMyCartFoodId().equalsIgnoreCase(aFoodObject.getString("id"))) {
                                            ArrayList<MyCartPojo> aCartPOjoList = myAdapter.getArrayList();
                                            MyCartPojo aCartPOjo = aCartPOjoList.get(k);
                                            aCartPOjo.setMyCartCheckFoodVisibility("0");
                                            JSONObject aFoodTimeObject = aFoodObject.getJSONObject("food_time");
                                            if (aFoodObject.getString("food_status").equalsIgnoreCase("1") && aFoodObject.getString("food_availability").equalsIgnoreCase("1") && aFoodTimeObject.getString("status").equalsIgnoreCase("0")) {
                                                aCartPOjo.setMyCartCheckFoodVisibility("1");
                                            } else if (aFoodObject.getString("food_status").equalsIgnoreCase("1") && aFoodObject.getString("food_availability").equalsIgnoreCase("1") && aFoodTimeObject.getString("status").equalsIgnoreCase("1")) {
                                                aCartPOjo.setMyCartCheckFoodVisibility(getScheduleFoodVisibilityDetails(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                                // The slot check runs a second time only to produce
                                                // this log line.
                                                Log.e("visibility", getScheduleFoodVisibilityDetails(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                            }
                                            myCartInfoList.set(k, aCartPOjo);
                                        }
                                    }
                                }
                                myAdapter.UpdateInfo(myCartInfoList);
                            }
                        } else {
                            // A non-1 status shows the server's errors text; loadAddressData still
                            // runs afterwards with the current list.
                            RTEHelper.showResponseErrorAlert(myContext, aObject.getString("errors"));
                        }
                        loadAddressData(myAddressInfoList);
                        if (aDialog != null && aDialog.isShowing()) {
                            aDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (aDialog != null && aDialog.isShowing()) {
                        aDialog.dismiss();
                    }
                }


                @Override
                public void onErrorListener() {
                    if (aDialog != null && aDialog.isShowing()) {
                        aDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * <h>getScheduleFoodVisibilityDetails</h>
     * <p>
     * Used to update schedule food visiblity details
     * </p>
     *
     * @param aStartTimeStr
     * @param aEndTimeStr
     * @return
     */
    private String getScheduleFoodVisibilityDetails(String aStartTimeStr, String aEndTimeStr) {
        // Returns 1 when both ends of the chosen slot fall strictly inside the food's daily window
        // and 0 otherwise. It returns an empty string when a time fails to parse, and
        // myScheduleTimeStr must look like 07:30 PM - 08:00 PM.
        String aFinalVisilityStr = "", a24TimeHourStr, a24EmdHourStr;
        String[] aSplitStr = myScheduleTimeStr.split(" - ");
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("kk:mm");
            // Slot start becomes milliseconds since midnight, hour × 3,600,000 + minute × 60,000 +
            // second: 07:30 PM gives 19 × 3,600,000 + 30 × 60,000 = 70,200,000.
            Date date = dateFormat.parse(aSplitStr[0]);
            a24TimeHourStr = dateFormat2.format(date);
            String[] aHourStr = a24TimeHourStr.split(":");

            Calendar aCalendar = Calendar.getInstance();
            // The kk pattern writes midnight as hour 24, which the lenient Calendar rolls to hour
            // 0 of the next day, so HOUR_OF_DAY reads 0.
            aCalendar.set(aCalendar.get(Calendar.YEAR), aCalendar.get(Calendar.MONTH), aCalendar.get(Calendar.DAY_OF_MONTH), Integer.parseInt(aHourStr[0]), Integer.parseInt(aHourStr[1]), 0);

            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            a24HourSDF.format(aCalendar.getTime());

            int aSelectedStartHour = aCalendar.get(Calendar.HOUR_OF_DAY);
            int aSelectedStartMinutes = aCalendar.get(Calendar.MINUTE);
            int aSelectedStartSeconds = aCalendar.get(Calendar.SECOND);

            long aSelectedStartMills = (aSelectedStartHour * 60 * 60 * 1000) +
                    (aSelectedStartMinutes * 60 * 1000) +
                    (aSelectedStartSeconds);

            // Slot end is converted the same way, so 08:00 PM gives 72,000,000.
            Date aSelectedEndTime = dateFormat.parse(aSplitStr[1]);
            a24EmdHourStr = dateFormat2.format(aSelectedEndTime);

            String[] aEndSplitHourStr = a24EmdHourStr.split(":");
            Calendar aEndCalendar = Calendar.getInstance();
            aEndCalendar.set(aEndCalendar.get(Calendar.YEAR), aEndCalendar.get(Calendar.MONTH), aEndCalendar.get(Calendar.DAY_OF_MONTH), Integer.parseInt(aEndSplitHourStr[0]), Integer.parseInt(aEndSplitHourStr[1]), 0);

            SimpleDateFormat a24EmdHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            a24EmdHourSDF.format(aEndCalendar.getTime());

            int aEndHour = aEndCalendar.get(Calendar.HOUR_OF_DAY);
            int aEndMinutes = aEndCalendar.get(Calendar.MINUTE);
            int aEndSeconds = aEndCalendar.get(Calendar.SECOND);

            long aSelectedEndMills = (aEndHour * 60 * 60 * 1000) +
                    (aEndMinutes * 60 * 1000) +
                    (aEndSeconds);

            // The offset in milliseconds shifts the food times, which are parsed as device-local
            // clock times because the Z in the pattern is a quoted literal.
            Calendar aCurrentCalendar = Calendar.getInstance();
            int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
            long aClientOffsetValue = aClientOffset * 60 * 1000;


            SimpleDateFormat a24FoodHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // A from_time of 1970-01-01T04:30:00.000Z on a device at UTC+5:30 is parsed as 04:30
            // local and shifted by 330 minutes to 10:00, giving 36,000,000 ms since midnight.
            Date a24HourDt = a24FoodHourSDF.parse(aStartTimeStr);

            Calendar aStartCalendar = Calendar.getInstance();
            aStartCalendar.setTime(a24HourDt);

            long timeInMillis = aStartCalendar.getTimeInMillis();
            long aDifferenceOffset = timeInMillis + aClientOffsetValue;


            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);

            Calendar aFinalStartCalendar = Calendar.getInstance();
            aFinalStartCalendar.setTime(aDate);

            int aStartHour = aFinalStartCalendar.get(Calendar.HOUR_OF_DAY);
            int aStartMinutes = aFinalStartCalendar.get(Calendar.MINUTE);
            int aStartSeconds = aFinalStartCalendar.get(Calendar.SECOND);

            long aStartFoodTimeSeconds = (aStartHour * 60 * 60 * 1000) +
                    (aStartMinutes * 60 * 1000) +
                    aStartSeconds;

            // End Time
            SimpleDateFormat a24EndHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The window end is shifted the same way, so only its time of day matters and the date
            // part is dropped.
            Date a24EndHourDt = a24EndHourSDF.parse(aEndTimeStr);

            Calendar aFoodEndCalendar = Calendar.getInstance();
            aFoodEndCalendar.setTime(a24EndHourDt);

            long aEndDifferenceOffset = aFoodEndCalendar.getTimeInMillis() + aClientOffsetValue;

            Date aEndDate = new Date();
            aEndDate.setTime(aEndDifferenceOffset);

            Calendar aFinalEndCalendar = Calendar.getInstance();
            aFinalEndCalendar.setTime(aEndDate);


            int aFoodEndHour = aFinalEndCalendar.get(Calendar.HOUR_OF_DAY);
            int aFoodEndMinutes = aFinalEndCalendar.get(Calendar.MINUTE);
            int aFoodEndSeconds = aFinalEndCalendar.get(Calendar.SECOND);

            long aEndFoodTimeSeconds = (aFoodEndHour * 60 * 60 * 1000) +
                    (aFoodEndMinutes * 60 * 1000) +
                    aFoodEndSeconds;
            // Both comparisons are strict, so a slot starting exactly at the window's start gives
            // 0. A window whose end reads earlier than its start, as one crossing midnight does,
            // never matches.
            if ((aSelectedStartMills > aStartFoodTimeSeconds && aSelectedStartMills < aEndFoodTimeSeconds) && (aSelectedEndMills > aStartFoodTimeSeconds && aSelectedEndMills < aEndFoodTimeSeconds)) {
                aFinalVisilityStr = "1";
            } else {
                aFinalVisilityStr = "0";
            }
            Log.e("food visiblity", aFinalVisilityStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aFinalVisilityStr;
    }


    /**
     * Applies the same shift as the scheduled check but compares the current time of day, in
     * milliseconds since midnight, against the food's window through RTEHelper.isWithinHours.
     * Callers treat only 0 as unavailable, so the empty result of a parse failure does not block
     * checkout.
     */
    public static String getFoodVisibilityDetails(String aStartTimeStr, String aEndTimeStr) {
        String aFinalVisilityStr = "";

        Calendar aCurrentCalendar = Calendar.getInstance();
        int aCurrentHour = aCurrentCalendar.get(Calendar.HOUR_OF_DAY);
        int aCurrentMinutes = aCurrentCalendar.get(Calendar.MINUTE);
        int aCurrentSeconds = aCurrentCalendar.get(Calendar.SECOND);
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        long aClientOffsetValue = aClientOffset * 60 * 1000;
        // Current time uses the same formula as the window ends, so all three values share one
        // scale.
        long aCurrentTimeSeconds = (aCurrentHour * 60 * 60 * 1000) +
                (aCurrentMinutes * 60 * 1000) +
                aCurrentSeconds;
        try {
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aStartTimeStr);

            Calendar aStartCalendar = Calendar.getInstance();
            aStartCalendar.setTime(a24HourDt);

            long timeInMillis = aStartCalendar.getTimeInMillis();
            long aDifferenceOffset = timeInMillis + aClientOffsetValue;


            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);

            Calendar aFinalStartCalendar = Calendar.getInstance();
            aFinalStartCalendar.setTime(aDate);

            int aStartHour = aFinalStartCalendar.get(Calendar.HOUR_OF_DAY);
            int aStartMinutes = aFinalStartCalendar.get(Calendar.MINUTE);
            int aStartSeconds = aFinalStartCalendar.get(Calendar.SECOND);

            long aStartTimeSeconds = (aStartHour * 60 * 60 * 1000) +
                    (aStartMinutes * 60 * 1000) +
                    aStartSeconds;

            // End Time
            SimpleDateFormat a24EndHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24EndHourDt = a24EndHourSDF.parse(aEndTimeStr);

            Calendar aEndCalendar = Calendar.getInstance();
            aEndCalendar.setTime(a24EndHourDt);

            long aEndTimeMills = aEndCalendar.getTimeInMillis();
            long aEndDifferenceOffset = aEndTimeMills + aClientOffsetValue;


            Date aEndDate = new Date();
            aEndDate.setTime(aEndDifferenceOffset);

            Calendar aFinalEndCalendar = Calendar.getInstance();
            aFinalEndCalendar.setTime(aEndDate);


            int aEndHour = aFinalEndCalendar.get(Calendar.HOUR_OF_DAY);
            int aEndMinutes = aFinalEndCalendar.get(Calendar.MINUTE);
            int aEndSeconds = aFinalEndCalendar.get(Calendar.SECOND);

            long aEndTimeSeconds = (aEndHour * 60 * 60 * 1000) +
                    (aEndMinutes * 60 * 1000) +
                    aEndSeconds;
            // 1 when RTEHelper.isWithinHours accepts the current time for this start and end, 0
            // otherwise.
            if (RTEHelper.isWithinHours(aStartTimeSeconds, aEndTimeSeconds, aCurrentTimeSeconds)) {
                aFinalVisilityStr = "1";
            } else {
                aFinalVisilityStr = "0";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aFinalVisilityStr;
    }

    /**
     * <h>loadAddonActivity</h>
     * <p>
     * Used to load addon page
     * </p>
     *
     * @param aCartPojo       CartPOjo
     * @param aBundlePriceStr bundle price
     */
    public void loadAddonActivity(final MyCartPojo aCartPojo, String aBundlePriceStr) {
        // Opens the addon screen for a cart row, passing the row's food and price details and the
        // restaurant's image, delivery time and name from the session; the session must hold a
        // selected restaurant.
        Intent aIntent = new Intent(myContext, CartAddonActvity.class);
        aIntent.putExtra("seleted_foodid", aCartPojo.getMyCartFoodId());
        aIntent.putExtra("seleted_foodname", aCartPojo.getMyCartFoodName());
        aIntent.putExtra("seleted_food_price", aBundlePriceStr);
        aIntent.putExtra("rest_id", aCartPojo.getMyCartRestId());
        aIntent.putExtra("actual_price", aCartPojo.getMyCartActualPrice());
        aIntent.putExtra("previous_rest_name", "");
        aIntent.putExtra("offer_percent", aCartPojo.getMyCartFoodPercent());
        aIntent.putExtra("seleted_moretype", aCartPojo.getMyCartFoodMoreType());
        aIntent.putExtra("rest_image", mySession.getSelectedRestuarantDetails().getRestuarantImageUrl());
        aIntent.putExtra("rest_time", mySession.getSelectedRestuarantDetails().getRestuaratnDeliveryTime());
        aIntent.putExtra("rest_name", mySession.getSelectedRestuarantDetails().getRestuarantName());
        aIntent.putExtra("offer_status", aCartPojo.getMyCartFoodOffer());
        // The result returns through onActivityResult, which reloads the cart when the result code
        // is 101.
        startActivityForResult(aIntent, 101);
        // The addon screen slides up over the cart while the cart itself stays still.
        myContext.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

    /**
     * An offer applies only when the estimate is strictly above target_amount, with an empty
     * target counting as 0. Otherwise the offer becomes 0.0 and its row is hidden.
     */
    public static void updateOfferAmount() {
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        if (myTargetAmountStr.equalsIgnoreCase("")) {
            myTargetAmountStr = "0.0";
        }
        if (Float.parseFloat(myEstimateTotalStr) > Float.parseFloat(myTargetAmountStr)) {
            if (myOfferTypeStr.equalsIgnoreCase("flat")) {
                myOfferDiscountLAY.setVisibility(View.VISIBLE);
                // A flat offer deducts offer_amount as it is. A zero amount hides the row and
                // returns before the coupon and total are recomputed.
                myFinalOfferStr = myOfferAmountStr;
                if (myFinalOfferStr.equalsIgnoreCase("0") || myFinalOfferStr.equalsIgnoreCase("0.0")) {
                    myOfferDiscountLAY.setVisibility(View.GONE);
                    return;
                }
                myOfferDiscountTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myFinalOfferStr)));
            } else if (myOfferTypeStr.equalsIgnoreCase("percentage")) {
                myOfferDiscountLAY.setVisibility(View.VISIBLE);
                // A percentage offer is estimate / 100 × offer_amount, capped at max_off: an
                // estimate of 400 at 10 percent with max_off 30 gives 40, capped to 30, while an
                // estimate of 200 gives 20.
                double aPercentageEstimateTotal = Double.parseDouble(myEstimateTotalStr);
                if (myOfferAmountStr.equalsIgnoreCase("")) {
                    myOfferAmountStr = "0.0";
                }
                double aPercentageOfferAmount = Double.parseDouble(myOfferAmountStr);
                double aFinalPercentage = aPercentageEstimateTotal / 100 * aPercentageOfferAmount;

                if (Float.parseFloat(String.valueOf(aFinalPercentage)) > Float.parseFloat(myMaxDiscountStr)) {
                    myFinalOfferStr = myMaxDiscountStr;
                } else {
                    myFinalOfferStr = String.valueOf(aFinalPercentage);
                }
                // The zero test matches only the strings 0 and 0.0, so a computed 0.0 hides the
                // row and returns early.
                if (myFinalOfferStr.equalsIgnoreCase("0") || myFinalOfferStr.equalsIgnoreCase("0.0")) {
                    myOfferDiscountLAY.setVisibility(View.GONE);
                    return;
                }
                myOfferDiscountTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myFinalOfferStr)));
            }
        } else {
            // Offer types other than flat and percentage fall through without changing
            // myFinalOfferStr.
            myFinalOfferStr = "0.0";
            myOfferDiscountLAY.setVisibility(View.GONE);
        }
        // Coupon, then total, since a percentage coupon is taken on the estimate minus the offer.
        updateCouponCodeAmount();
        updateFinalAmount();
    }

    /**
     * <h>capitalizeWords</h>
     *
     * @param aString AddressType
     * @return CapitalString
     */
    private String capitalizeWords(String aString) {
        // Same title-casing as capitalize, used for the list of address types.
        StringBuffer capBuffer = new StringBuffer();
        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(aString);
        while (capMatcher.find()) {
            capMatcher.appendReplacement(capBuffer, capMatcher.group(1).toUpperCase() + capMatcher.group(2).toLowerCase());
        }
        return capMatcher.appendTail(capBuffer).toString();
    }


    /**
     * <h>loadAddressData</h>
     * <p>
     * Used to load address details
     * </p>
     *
     * @param aAddressInfoList Array of AddressInfoList
     */
    private void loadAddressData(ArrayList<AddressListPojo> aAddressInfoList) {
        // One address is selected at once and its delivery charges fetched, with no adapter to
        // update. Several are listed by type, for example Home, Work, and the selector panel is
        // shown; none shows the add-address panel.
        if (aAddressInfoList.size() == 1) {
            myBottomAddNewParentLAY.setVisibility(View.GONE);
            mySelectAddressList = aAddressInfoList.get(0);
            getDeliveryCharges(aAddressInfoList.get(0).getAddressLat(), aAddressInfoList.get(0).getAddressLng(), mySelectAddressList, null);
        } else if (aAddressInfoList.size() > 1) {
            String aAddressTypeStr = "";
            for (int i = 0; i < aAddressInfoList.size(); i++) {
                if (i == 0) {
                    aAddressTypeStr = capitalizeWords(aAddressInfoList.get(i).getAddressType());
                } else {
                    aAddressTypeStr = aAddressTypeStr + ", " + capitalizeWords(aAddressInfoList.get(i).getAddressType());
                }
            }
            myBottomAddresTypeTXT.setText(aAddressTypeStr);
            myBottomSelectParentLAY.setVisibility(View.VISIBLE);
            myBottomAddNewParentLAY.setVisibility(View.GONE);
        } else {
            myBottomSelectParentLAY.setVisibility(View.GONE);
            myBottomAddNewParentLAY.setVisibility(View.VISIBLE);
        }
    }


    /**
     * setValues
     * <h>setValues</h>
     * <p>
     * Used to set values
     * </p>
     */
    private void setValues() {
        // Fills the header with the selected restaurant's name and address, and loads its image
        // with Picasso using the no-image drawable as placeholder and on error. Nothing changes
        // when no restaurant is selected.
        try {
            if (mySession.getSelectedRestuarantDetails() != null && !mySession.getSelectedRestuarantDetails().getRestuarantId().equalsIgnoreCase("") && mySession.getSelectedRestuarantDetails().getRestuarantId() != null) {
                myRestuarantNameTXT.setText(mySession.getSelectedRestuarantDetails().getRestuarantName());
                myTotalRestNameTXT.setText(mySession.getSelectedRestuarantDetails().getRestuarantName());
                myRestuarantTimeTXT.setText(mySession.getSelectedRestAddress());
                if (!mySession.getSelectedRestuarantDetails().getRestuarantImageUrl().equalsIgnoreCase("") && mySession.getSelectedRestuarantDetails().getRestuarantImageUrl() != null) {
                    Picasso.with(getActivity()).load(mySession.getSelectedRestuarantDetails().getRestuarantImageUrl()).fit().placeholder(getResources().getDrawable(R.drawable.icon_no_image)).error(getResources().getDrawable(R.drawable.icon_no_image)).into(myRestuarantIMG);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * <h>getDataFromDB</h>
     * <p>
     * Used to get data from DB
     * </p>
     */
    public void getDataFromDB() {
        // Rebuilds the cart list from the database with a new adapter bound to this fragment, then
        // recomputes the estimate and starts the logged-in or guest request chain. An empty cart
        // shows only the empty layout and starts no request.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        myCartInfoList = myDBHelper.getMyCartInfo();
        if (myCartInfoList.size() > 0) {
            myContentLAY.setVisibility(View.VISIBLE);
            myEmptyLAY.setVisibility(View.GONE);
            // Only the first row's restaurant id is kept; submitData sends it for the whole cart.
            myRestIdStr = myCartInfoList.get(0).getMyCartRestId();
            myAdapter = new MyCartListAdapter(this, getActivity(), myCartInfoList);
            myFoodLV.setAdapter(myAdapter);
            // The estimate must be known before any charge reply arrives, because the
            // delivery-charge and offer rules compare against it.
            updateEstmateTotal();
            if (mySession.isLoggedIn()) {
                myBeforeLoginLAY.setVisibility(View.GONE);
                myAfterLoginAY.setVisibility(View.VISIBLE);
                // Logged-in users go through the availability check first, so the cart data
                // request runs only while the restaurant is open.
                getAddressDetails();
            } else {
                myBeforeLoginLAY.setVisibility(View.VISIBLE);
                myAfterLoginAY.setVisibility(View.GONE);
                if (mySession.getSelectedRestuarantDetails() != null) {
                    // Guests skip the availability check and load charges through the guest
                    // endpoint.
                    getWithoutLogin();
                }
            }
            // Reads the session package charge 150 ms later on the main thread: 0 hides the row
            // and any other value is shown. Replies that arrive after that store a new charge in
            // the session, but only getWithoutLogin also updates this row itself.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mySession.getPackageCharge().equalsIgnoreCase("0")) {
                        myPackageChargeLAY.setVisibility(View.GONE);
                    } else {
                        myPackageChargeLAY.setVisibility(View.VISIBLE);
                        myPackageChargeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(mySession.getPackageCharge())));
                    }
                }
            }, 150);
        } else {
            myContentLAY.setVisibility(View.GONE);
            myEmptyLAY.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <h>updateViews</h>
     * <p>
     * Used to update views
     * </p>
     */
    public static void updateViews() {
        // Hides the guest panel if it is showing.
        if (myBeforeLoginLAY.getVisibility() == View.VISIBLE) {
            myBeforeLoginLAY.setVisibility(View.GONE);
        }
    }

    /**
     * <h>updateLayoutFromDB</h>
     * <p>
     * Used to update layout from DB
     * </p>
     */
    public static void updateLayoutFromDB() {
        // Shows the content or the empty layout from the current row count; an empty cart also
        // hides all three bottom address panels. Any exception is printed, leaving the layout as
        // it was.
        ArrayList<MyCartPojo> aCartInfoList;
        try {
            aCartInfoList = myDBHelper.getMyCartInfo();
            if (aCartInfoList.size() > 0) {
                myContentLAY.setVisibility(View.VISIBLE);
                myEmptyLAY.setVisibility(View.GONE);
                if (!mySession.isLoggedIn()) {
                    myBeforeLoginLAY.setVisibility(View.VISIBLE);
                }
            } else {
                myContentLAY.setVisibility(View.GONE);
                myEmptyLAY.setVisibility(View.VISIBLE);
                myBottomSelectParentLAY.setVisibility(View.GONE);
                myBottomFinalAddressLAY.setVisibility(View.GONE);
                myBottomAddNewParentLAY.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <h>getDeliveryCharges</h>
     * <p>
     * Used to get DeliveryCharges
     * </p>
     *
     * @param aLatitudeStr     Latitude
     * @param aLongitudeStr    Longtitude
     * @param aAddressListPojo AddressListPojo
     * @param aAddressAdapter  CartAddressAdapter
     */
    public static void getDeliveryCharges(String aLatitudeStr, String aLongitudeStr, final AddressListPojo aAddressListPojo, final CartAddressListAdapter aAddressAdapter) {
        // Asks the delivery-charges endpoint whether the restaurant delivers to the given
        // coordinates. On status 1 the address is accepted: both address flags are set, and its
        // coordinates, line, type, street and landmark become the order's delivery fields.
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        final ProgressLoading aDialog = new ProgressLoading(myContext);
        if (!aDialog.isShowing()) {
            aDialog.show();
        }

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        jsonParams.put("latitude", aLatitudeStr);
        jsonParams.put("longitude", aLongitudeStr);
        myRequest = new ServiceRequest(myContext);
        myRequest.makeServiceRequest(ServiceConstant.GET_DELIVERY_CHARGES_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("DELIVERY_CHARGES", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        isLongAddressSelectedFlag = true;
                        isAddressSelectedFlag = true;
                        myLatitudeStr = aAddressListPojo.getAddressLat();
                        myLongitudeStr = aAddressListPojo.getAddressLng();
                        mySelectedAddressStr = aAddressListPojo.getAddressLine1();
                        mySelectedAddressTypeStr = aAddressListPojo.getAddressType();
                        // The street value is what goes out as flat_no with a cash order and as
                        // house_number to the payment screen.
                        myFlatNumberStr = aAddressListPojo.getAddressStreet();
                        myLandMarkStr = aAddressListPojo.getAddressLandmark();
                        JSONObject aResponseObject = aObject.getJSONObject("response");
                        // night_fare and surge_fare are updated only when present; a missing key
                        // keeps the earlier values.
                        if (aResponseObject.has("night_fare")) {
                            if (!aResponseObject.getString("night_fare").equalsIgnoreCase("")) {
                                myNightFareLAY.setVisibility(View.VISIBLE);
                                myNightFareStr = aResponseObject.getString("night_fare");
                                myPreNightFareStr = aResponseObject.getString("night_fare");
                                myNightFareTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myNightFareStr)));
                            } else {
                                myNightFareStr = "0.0";
                                myPreNightFareStr = "0.0";
                                myNightFareLAY.setVisibility(View.GONE);
                            }
                        }

                        // The tax runnable recomputes tax alone; the total is refreshed by the
                        // runnable below.
                        if (!aResponseObject.getString("tax_percent").equalsIgnoreCase("")) {
                            myServiceTaxLAY.setVisibility(View.VISIBLE);
                            myTaxPercentStr = aResponseObject.getString("tax_percent");
                            myContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    serviceTaxCalculation();

                                }
                            });
                        } else {
                            myServiceTaxStr = "0.0";
                            myServiceTaxLAY.setVisibility(View.GONE);
                        }

                        if (aResponseObject.has("surge_fare")) {
                            if (!aResponseObject.getString("surge_fare").equalsIgnoreCase("")) {
                                mySurgeFareLAY.setVisibility(View.VISIBLE);
                                mySurgeFareStr = aResponseObject.getString("surge_fare");
                                mySurgeFareTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(mySurgeFareStr)));
                            } else {
                                mySurgeFareStr = "0.0";
                                mySurgeFareLAY.setVisibility(View.GONE);
                            }
                        }

                        // The total and the final-address bar are refreshed together on the UI
                        // thread, so the pay bar copies the new total.
                        myContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFinalAmount();
                                loadSelectedAddressData();
                            }
                        });
                        // The delivery charge of the cart is the one for this address
                        getStatusUpdate();

                    } else {
                        // A refusal clears both flags, deselects the address in the given adapter
                        // when one is passed, brings back the selector and shows the server's
                        // error.
                        isLongAddressSelectedFlag = false;
                        isAddressSelectedFlag = false;
                        if (aAddressListPojo != null && aAddressAdapter != null) {
                            aAddressListPojo.setSelected(false);
                            aAddressAdapter.notifyDataSetChanged();
                        }
                        myBottomSelectParentLAY.setVisibility(View.VISIBLE);
                        myBottomFinalAddressLAY.setVisibility(View.GONE);
                        RTEHelper.showResponseErrorAlert(myContext, aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The dialog closes for every outcome, including a JSON error.
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
            }
        });
    }

    /**
     * <h>updateFinalAmount</h>
     * <p>
     * Used to update FinalAmount
     * </p>
     */
    public static void updateFinalAmount() {
        // Payable = delivery + estimate + night + surge + package + tax − (offer + coupon +
        // referral). For 30 + 200 + 0 + 10 + 10 + 9 − (20 + 0 + 25) the total is 214.00.
        try {
            DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
            aDecimalFormat.setMaximumFractionDigits(2);
            // Empty target and reset strings are normalized to 0.0 here; every other field must
            // already be numeric.
            if (myTargerStr.equalsIgnoreCase("")) {
                myTargerStr = "0.0";
            }

            if (myResetDeliveryChargeAmountStr.equalsIgnoreCase("")) {
                myResetDeliveryChargeAmountStr = "0.0";
            }

            // Tax is recomputed first because it depends on the offer, and it also refreshes the
            // referral choice used in the subtraction.
            serviceTaxCalculation();

            Float aMinusStr = Float.parseFloat(myFinalOfferStr) + Float.parseFloat(myFinalCouponcodeAmountStr) + Float.parseFloat(myReferralAmtStr);
            Float aTotal = Float.parseFloat(myDeliveryChargeAmountStr) + Float.parseFloat(myEstimateTotalStr) + Float.parseFloat(myNightFareStr) + Float.parseFloat(mySurgeFareStr) + Float.parseFloat(mySession.getPackageCharge()) + Float.parseFloat(myServiceTaxStr) - aMinusStr;

            // The offer row follows the offer value here too, so paths that change the offer
            // without updateOfferAmount still show the right row.
            if (!myFinalOfferStr.equalsIgnoreCase("0") && !myFinalOfferStr.equalsIgnoreCase("0.0")) {
                myOfferDiscountLAY.setVisibility(View.VISIBLE);
            } else {
                myOfferDiscountLAY.setVisibility(View.GONE);
            }

            // A negative result, when discounts exceed charges, is shown and stored as 0.00.
            if (aTotal < 0) {
                myToPayAmountStr = "0.00";
                myFinalAmountTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(0.00));
            } else {
                myToPayAmountStr = String.valueOf(aTotal);
                myFinalAmountTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(aTotal));
            }

            // The pay bar always mirrors the main total.
            myDetailedPayTXT.setText(myFinalAmountTXT.getText().toString());

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.activity_cart_IMG_coupon_remove:
                showCouponRemoveAlert();
                break;
            case R.id.activity_cart_TXT_coupon_amount:
                // Guests get an alert, and logged-in users open CouponCodeActivity; codes
                // delivered by the couponcodepage broadcast are applied by the receiver.
                if (mySession.isLoggedIn()) {
                    Intent aCouponIntent = new Intent(getActivity(), CouponCodeActivity.class);
                    startActivity(aCouponIntent);
                } else {
                    RTEHelper.showAlert(getActivity(), getResources().getString(R.string.applying_coupon), ALERT_FAILURE_BLACK);
                }
                break;

            case R.id.activity_cart_BTN_cod:
                // Cash on delivery needs every row available, an address, and an accepted address,
                // checked in that order. Only an exact 0 blocks a row, so the empty string from a
                // parse failure passes.
                final ArrayList<MyCartPojo> aCodCartList = myAdapter.getArrayList();
                for (int k = 0; k < aCodCartList.size(); k++) {
                    if (aCodCartList.get(k).getMyCartCheckFoodVisibility().equalsIgnoreCase("0")) {
                        RTEHelper.showErrorAlert(getActivity(), getResources().getString(R.string.select_TXT_visibility));
                        return;
                    }
                }

                if (isAddressSelectedFlag == false) {
                    RTEHelper.showErrorAlert(getActivity(), getResources().getString(R.string.TXT_select_delivery_address));
                } else if (isLongAddressSelectedFlag == false) {
                    RTEHelper.showErrorAlert(getActivity(), getResources().getString(R.string.TXT_valid_select_delivery_address));
                } else {
                    // Opening hours are checked in cod mode, which places the order once the
                    // restaurant is open.
                    myRestAvailabilityStr = "cod";
                    checkRestaurantAvailability();
                }
                break;
            case R.id.activity_cart_BTN_proceed_pay:
                // Proceed first refreshes food availability from the server; getCartStatus then
                // repeats the cash checks.
                if (myConnectionManager.isConnectingToInternet()) {
                    getAvailabilityCheck();
                } else {
                    RTEHelper.showResponseErrorAlert(getActivity(), getResources().getString(R.string.nointernet_text));
                }
                break;
            case R.id.activity_cart_BTN_clear_cart:
                // Deletes every cart row and switches to the empty layout.
                myDBHelper.truncateTable("mycart_info");
                updateLayoutFromDB();
                break;
            case R.id.activity_cart_BTN_continue:
                // A guest is sent to sign in with the view-cart login flag set; the home screen is
                // finished first if it exists.
                if (HomeActivity.myActivity != null) {
                    HomeActivity.myActivity.finish();
                }
                mySession.putViewCartLoginStatus(true);
                Intent i = new Intent(getActivity(), FinalPreLoginActivty.class);
                startActivity(i);
                break;
            case R.id.activity_cart_TXT_change_address:
                if (myAddressInfoList.size() > 0) {
                    Intent aSelectAddressIntent = new Intent(getActivity(), SelectAddresActivity.class);
                    aSelectAddressIntent.putExtra("address_list", new Gson().toJson(myAddressInfoList));
                    startActivity(aSelectAddressIntent);
                }
                break;
            case R.id.activity_cart_LAY_delivery_schedule_time:
                // The slot picker offers slots up to the restaurant's closing time
                Intent aScheduleIntent = new Intent(getActivity(), ScheduleLaterActvity.class);
                // OPEN_TIME carries myRestEndTimeStr, which may be empty when no closing time is
                // stored.
                aScheduleIntent.putExtra("OPEN_TIME", myRestEndTimeStr);
                startActivity(aScheduleIntent);
                break;
            case R.id.activity_cart_LAY_view_details_bill:
                // Scrolls the page to its end, posted so it runs after layout.
                myParentSV.post(new Runnable() {
                    @Override
                    public void run() {
                        myParentSV.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
                break;
        }
    }

    /**
     * Same checks as the cash button, with their own messages, ending in an availability check in
     * proceed mode. Only a missing string resource is caught.
     */
    private void getCartStatus() {
        try {
            ArrayList<MyCartPojo> aCartList = myAdapter.getArrayList();
            for (int i = 0; i < aCartList.size(); i++) {
                if (aCartList.get(i).getMyCartCheckFoodVisibility().equalsIgnoreCase("0")) {
                    RTEHelper.showErrorAlert(getActivity(), getResources().getString(R.string.select_TXT_visibility));
                    return;
                }
            }
            if (isAddressSelectedFlag == false) {
                RTEHelper.showErrorAlert(getActivity(), getResources().getString(R.string.select_TXT_delivery_address));
            } else if (isLongAddressSelectedFlag == false) {
                RTEHelper.showErrorAlert(getActivity(), getResources().getString(R.string.select_valid_TXT_delivery_address));
            } else {
                myRestAvailabilityStr = "proceed";
                checkRestaurantAvailability();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the check-cart endpoint again and uses only cart_details to refresh each row's
     * availability before getCartStatus runs on the UI thread. An empty cart_details skips
     * getCartStatus, and a network error does nothing.
     */
    private void getAvailabilityCheck() {
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        Calendar aCurrentCalendar = Calendar.getInstance();
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        jsonParams.put("client_offset", aClientOffset + "");
        jsonParams.put("schedule_time", mySession.getScheduleTime());
        jsonParams.put("schedule_type", mySession.getScheduleFlag());
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_CHECK_CART_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("address", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        JSONArray aFoodCardArray = aObject.getJSONArray("cart_details");
                        if (aFoodCardArray.length() > 0) {
                            for (int n = 0; n < aFoodCardArray.length(); n++) {
                                JSONObject aFoodObject = aFoodCardArray.getJSONObject(n);
                                for (int k = 0; k < myCartInfoList.size(); k++) {
                                    if (myCartInfoList.get(k).getMyCartFoodId().equalsIgnoreCase(aFoodObject.getString("id"))) {
                                        ArrayList<MyCartPojo> aCartPOjoList = myAdapter.getArrayList();
                                        MyCartPojo aCartPOjo = aCartPOjoList.get(k);
                                        aCartPOjo.setMyCartCheckFoodVisibility("0");
                                        // The rules differ from the first load: food_status 1
                                        // alone marks a row available. Otherwise availability 0
                                        // keeps it at 0, and availability 1 with a timed window
                                        // takes the current-time check, while an untimed one stays
                                        // 0.
                                        if (aFoodObject.getString("food_status").equalsIgnoreCase("1")) {
                                            aCartPOjo.setMyCartCheckFoodVisibility("1");
                                        } else if (aFoodObject.getString("food_availability").equalsIgnoreCase("0")) {
                                            aCartPOjo.setMyCartCheckFoodVisibility("0");
                                        } else if (aFoodObject.getString("food_availability").equalsIgnoreCase("1")) {
                                            JSONObject aFoodTimeObject = aFoodObject.getJSONObject("food_time");
                                            if (aFoodTimeObject.getString("status").equalsIgnoreCase("1")) {
                                                aCartPOjo.setMyCartCheckFoodVisibility(getFoodVisibilityDetails(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                                Log.e("visibility", getFoodVisibilityDetails(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                            }
                                        }
                                        myCartInfoList.set(k, aCartPOjo);
                                    }
                                }
                            }
                            // The adapter is refreshed before the checks, so the rows marked
                            // unavailable are visible when the alert appears.
                            myAdapter.UpdateInfo(myCartInfoList);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getCartStatus();
                                }
                            });
                        }
                    } else {
                        // A non-1 status shows the server's errors and stops the proceed flow.
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {

            }
        });
    }

    /**
     * <h>getStatusUpdate</h>
     * <p>
     * Used to refresh tax, delivery charge and food availability of the cart
     * </p>
     */
    public static void getStatusUpdate() {
        // Refreshes tax, delivery charge and food availability after an address is accepted, then
        // resends the cart with submitData. myCartInfoList is reloaded from the database and
        // matched by index to the adapter's list.
        myCartInfoList = myDBHelper.getMyCartInfo();
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        Calendar aCurrentCalendar = Calendar.getInstance();
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        jsonParams.put("client_offset", aClientOffset + "");
        jsonParams.put("schedule_time", mySession.getScheduleTime());
        jsonParams.put("schedule_type", mySession.getScheduleFlag());
        myRequest = new ServiceRequest(myContext);
        myRequest.makeServiceRequest(ServiceConstant.RESTUARANT_CHECK_CART_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("address", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    String aStatus = aObject.getString("status");
                    if (aStatus.equalsIgnoreCase("1")) {
                        // tax_percent is stored without an empty check; serviceTaxCalculation
                        // turns an empty value into 0.0.
                        myTaxPercentStr = aObject.getString("tax_percent");
                        myContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                serviceTaxCalculation();
                                updateFinalAmount();
                            }
                        });

                        JSONObject aChargeDetailsObject = aObject.getJSONObject("charge_details");
                        myTargerStr = aChargeDetailsObject.getString("target_charge");
                        myFlatDeliveryChargeStr = aChargeDetailsObject.getString("delivery_charge");
                        double aDeliveryCharge = Double.parseDouble(myEstimateTotalStr);
                        // Same delivery rule: the fee applies only while the estimate is below
                        // target_charge, and it is copied into the pre field.
                        if (aDeliveryCharge < (Float.parseFloat(myTargerStr))) {
                            myDeliveryChargeAmountStr = aChargeDetailsObject.getString("delivery_charge");
                            myPreDeliveryChargeStr = aChargeDetailsObject.getString("delivery_charge");
                            myDeliveryChargeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aChargeDetailsObject.getString("delivery_charge"))));
                        } else {
                            myDeliveryChargeAmountStr = "0.0";
                            myPreDeliveryChargeStr = "0.0";
                            myDeliveryChargeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + "0.00");
                        }

                        // The total is posted again after the delivery charge changes; the earlier
                        // runnable may run before this value is set.
                        myContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFinalAmount();
                            }
                        });

                        JSONArray aFoodCardArray = aObject.getJSONArray("cart_details");
                        if (aFoodCardArray.length() > 0) {
                            for (int n = 0; n < aFoodCardArray.length(); n++) {
                                JSONObject aFoodObject = aFoodCardArray.getJSONObject(n);
                                for (int k = 0; k < myCartInfoList.size(); k++) {
                                    if (myCartInfoList.get(k).getMyCartFoodId().equalsIgnoreCase(aFoodObject.getString("id"))) {
                                        MyCartPojo aCartPOjo = (MyCartPojo) myAdapter.getArrayList().get(k);
                                        aCartPOjo.setMyCartCheckFoodVisibility("0");
                                        // Availability follows the same rules as
                                        // getAvailabilityCheck.
                                        if (aFoodObject.getString("food_status").equalsIgnoreCase("1")) {
                                            aCartPOjo.setMyCartCheckFoodVisibility("1");
                                        } else if (aFoodObject.getString("food_availability").equalsIgnoreCase("0")) {
                                            aCartPOjo.setMyCartCheckFoodVisibility("0");
                                        } else if (aFoodObject.getString("food_availability").equalsIgnoreCase("1")) {
                                            JSONObject aFoodTimeObject = aFoodObject.getJSONObject("food_time");
                                            if (aFoodTimeObject.getString("status").equalsIgnoreCase("1")) {
                                                aCartPOjo.setMyCartCheckFoodVisibility(getFoodVisibilityDetails(aFoodTimeObject.getString("from_time"), aFoodTimeObject.getString("to_time")));
                                            }
                                        }
                                        myCartInfoList.set(k, aCartPOjo);
                                    }
                                }

                            }
                            myAdapter.UpdateInfo(myCartInfoList);
                            // A fresh database copy is sent; the local name hides the static field
                            // only inside this block.
                            ArrayList<MyCartPojo> myCartInfoList = myDBHelper.getMyCartInfo();
                            submitData(myCartInfoList);
                        }
                    } else {
                        // A non-1 status shows the server's errors, and nothing is resent.
                        RTEHelper.showResponseErrorAlert(myContext, aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {
            }
        });
    }

    /**
     * Guest variant of the charge fetch: it sends only the restaurant id to the not-logged-in
     * endpoint and reads tax, night and surge fares, package charge, delivery charge and offer.
     * Unlike the logged-in replies it also updates the package row, and it reads the offer even
     * when charge_details is empty.
     */
    private void getWithoutLogin() {
        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.NOTLOGIN_DETAILS, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        JSONObject aChargeDetailsObject = aObject.getJSONObject("charge_details");

                        // Tax is handled before the charge block, so it applies even when
                        // charge_details is empty.
                        if (!aObject.getString("tax_percent").equalsIgnoreCase("")) {
                            myServiceTaxLAY.setVisibility(View.VISIBLE);
                            myTaxPercentStr = aObject.getString("tax_percent");
                            myContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    serviceTaxCalculation();
                                    updateFinalAmount();

                                }
                            });
                        } else {
                            myServiceTaxStr = "0.0";
                            myServiceTaxLAY.setVisibility(View.GONE);
                        }

                        if (aChargeDetailsObject.length() > 0) {
                            if (!aChargeDetailsObject.getString("night_fare").equalsIgnoreCase("")) {
                                myNightFareLAY.setVisibility(View.VISIBLE);
                                myNightFareStr = aChargeDetailsObject.getString("night_fare");
                                myPreNightFareStr = aChargeDetailsObject.getString("night_fare");
                                myNightFareTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myNightFareStr)));
                            } else {
                                myNightFareStr = "0.0";
                                myPreNightFareStr = "0.0";
                                myNightFareLAY.setVisibility(View.GONE);
                            }

                            if (!aChargeDetailsObject.getString("surge_fare").equalsIgnoreCase("")) {
                                mySurgeFareLAY.setVisibility(View.VISIBLE);
                                mySurgeFareStr = aChargeDetailsObject.getString("surge_fare");
                                mySurgeFareTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(mySurgeFareStr)));
                            } else {
                                mySurgeFareStr = "0.0";
                                mySurgeFareLAY.setVisibility(View.GONE);
                            }

                            myTargerStr = aChargeDetailsObject.getString("target_charge");
                            JSONObject aPackageObject = aObject.getJSONObject("package_charge");
                            // The package charge is shown at once here as well as stored in the
                            // session for the totals.
                            if (aPackageObject.length() > 0) {
                                if (aPackageObject.getString("package_status").equalsIgnoreCase("false") || aPackageObject.getString("package_status").equalsIgnoreCase("0")) {
                                    myPackageChargeLAY.setVisibility(View.GONE);
                                    mySession.putPackageCharge("0");
                                } else {
                                    myPackageChargeLAY.setVisibility(View.VISIBLE);
                                    mySession.putPackageCharge(aPackageObject.getString("package_amount"));
                                    myPackageChargeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(mySession.getPackageCharge())));
                                }
                            }
                            myFlatDeliveryChargeStr = aChargeDetailsObject.getString("delivery_charge");

                            // Same delivery rule against target_charge as the logged-in flow.
                            double aDeliveryCharge = Double.parseDouble(myEstimateTotalStr);
                            if (aDeliveryCharge < (Float.parseFloat(myTargerStr))) {
                                myDeliveryChargeAmountStr = aChargeDetailsObject.getString("delivery_charge");
                                myPreDeliveryChargeStr = aChargeDetailsObject.getString("delivery_charge");
                                myDeliveryChargeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(aChargeDetailsObject.getString("delivery_charge"))));
                            } else {
                                myDeliveryChargeAmountStr = "0.0";
                                myPreDeliveryChargeStr = "0.0";
                                myDeliveryChargeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + "0.00");
                            }

                            myContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateFinalAmount();

                                }
                            });
                        }

                        // The offer is read outside the charge block, unlike the logged-in
                        // replies.
                        JSONObject aOfferObject = aObject.getJSONObject("offer");
                        if (aOfferObject.length() > 0) {
                            if (aOfferObject.getString("offer_status").equalsIgnoreCase("true")) {
                                myOfferTypeStr = aOfferObject.getString("offer_type");
                                myTargetAmountStr = aOfferObject.getString("target_amount");
                                myOfferAmountStr = aOfferObject.getString("offer_amount");
                                myMaxDiscountStr = aOfferObject.getString("max_off");
                                myContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateOfferAmount();
                                    }
                                });
                            }
                        }
                    } else {
                        // A non-1 status shows the server's errors and leaves the bill unchanged.
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorListener() {
            }
        });
    }

    /**
     * <h>checkRestaurantAvailability</h>
     * <p>
     * Used to check restaurant availability
     * </p>
     */
    private void checkRestaurantAvailability() {
        // Asks whether the restaurant is open, then acts on myRestAvailabilityStr when it is; a
        // closed result shows an alert that clears the cart.
        final ProgressLoading aDialog = new ProgressLoading(myContext);
        if (!aDialog.isShowing()) {
            aDialog.show();
        }
        Calendar aCurrentCalendar = Calendar.getInstance();
        // Sends the restaurant id as rest_id, not restaurant_id as the other requests do, along
        // with the client offset.
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("rest_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        jsonParams.put("client_offset", aClientOffset + "");
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.CHECK_REST_AVAILABILITY, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("avai", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        if (aDialog.isShowing()) {
                            aDialog.dismiss();
                        }
                        JSONObject aWorkObject = aObject.getJSONObject("working_time_setting");
                        // Uses the week_days or week_end hours as week_days_checkin says, with
                        // working_availability as the flag. A missing hours key leaves
                        // myOpenAvailabilityStr at its earlier value.
                        if (aObject.getString("week_days_checkin").equalsIgnoreCase("1")) {
                            if (aWorkObject.has("week_days")) {
                                JSONObject aWeekDaysObject = aWorkObject.getJSONObject("week_days");
                                myOpenAvailabilityStr = getVisibilityDetails(aWeekDaysObject.getString("start_time"), aWeekDaysObject.getString("end_time"), aObject.getString("working_availability"));
                            }
                        } else {
                            if (aWorkObject.has("week_end")) {
                                JSONObject aWeekEndObject = aWorkObject.getJSONObject("week_end");
                                myOpenAvailabilityStr = getVisibilityDetails(aWeekEndObject.getString("start_time"), aWeekEndObject.getString("end_time"), aObject.getString("working_availability"));
                            }
                        }
                        if (aDialog.isShowing()) {
                            aDialog.dismiss();
                        }
                        // Only 1 counts as open, so the empty result of a parse failure triggers
                        // the closed alert.
                        if (myOpenAvailabilityStr.equalsIgnoreCase("1")) {
                            if (myRestAvailabilityStr.equalsIgnoreCase("address")) {
                                if (aDialog.isShowing()) {
                                    aDialog.dismiss();
                                }
                                // In address mode the cart data request follows, reusing the same
                                // opening-hours result.
                                getAddressListData();
                            } else if (myRestAvailabilityStr.equalsIgnoreCase("cod")) {
                                submitCODOrderData();
                            } else if (myRestAvailabilityStr.equalsIgnoreCase("proceed")) {
                                // The checks passed: go on to the payment screen as the bottom button does
                                onComplete(myBottomProceedPayLAY);
                            }
                        } else {
                            // Closed or unavailable: the alert's only button empties the cart.
                            showAvailabilityErrorAlert();
                        }
                    } else {
                        // A non-1 status shows the server's errors and does nothing else.
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
            }
        });
    }

    /**
     * <h>submitCODOrderData</h>
     * <p>
     * Used to submit CODOrderData
     * </p>
     */
    private void submitCODOrderData() {
        // Places a cash-on-delivery order with every bill string, the delivery fields, the
        // schedule from the session and each cart row with its addons and base packs.
        Calendar aCurrentCalendar = Calendar.getInstance();
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        Float aTotalOfferPriceStr = 0.0f;
        ArrayList<MyCartPojo> aCartInfoList = myDBHelper.getMyCartInfo();
        final ProgressLoading mySubDialog = new ProgressLoading(getActivity());
        // The progress dialog cannot be cancelled, so the screen stays blocked until a reply or
        // error arrives.
        mySubDialog.setCancelable(false);
        mySubDialog.setCanceledOnTouchOutside(false);
        if (!mySubDialog.isShowing()) {
            mySubDialog.show();
        }
        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("_id", myCartIdStr);
        jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        // grand_total is the clamped payable amount from the last updateFinalAmount and total is
        // the estimate.
        jsonParams.put("grand_total", myToPayAmountStr);
        jsonParams.put("total", myEstimateTotalStr);
        jsonParams.put("service_tax", myServiceTaxStr);
        jsonParams.put("night_fee", myNightFareStr);
        jsonParams.put("surge_fee", mySurgeFareStr);
        jsonParams.put("offer_discount", myFinalOfferStr);
        jsonParams.put("coupon_discount", myFinalCouponcodeAmountStr);
        jsonParams.put("delivery_amount", myDeliveryChargeAmountStr);
        jsonParams.put("coupon_code", myCouponCodeStr);
        jsonParams.put("delivery_address", mySelectedAddressStr);
        jsonParams.put("address_type", mySelectedAddressTypeStr);
        jsonParams.put("longitude", myLongitudeStr);
        jsonParams.put("latitude", myLatitudeStr);
        jsonParams.put("package_charge", mySession.getPackageCharge());
        jsonParams.put("landmark", myLandMarkStr);
        jsonParams.put("flat_no", myFlatNumberStr);
        jsonParams.put("schedule_time", mySession.getScheduleTime());
        jsonParams.put("schedule_type", mySession.getScheduleFlag());
        jsonParams.put("client_offset", "" + aClientOffset);
        jsonParams.put("expire_date", myExpiryDateStr);
        jsonParams.put("discount_amount", myDiscountAmtStr);

        // Adds up quantity × offer price and the total quantity: rows of 2 at 90 and 1 at 50 give
        // a food_offer_price of 230.0 and a count of 3.
        if (aCartInfoList.size() > 0) {
            for (int b = 0; b < aCartInfoList.size(); b++) {
                if (b == 0) {
                    float aTotalPrice = Float.parseFloat(aCartInfoList.get(b).getMyCartFoodPercent());
                    aTotalOfferPriceStr = Float.parseFloat(aCartInfoList.get(b).getMyCartFoodQty()) * aTotalPrice;
                    myFinalTotalItemCount = Integer.parseInt(aCartInfoList.get(b).getMyCartFoodQty());
                } else {
                    aTotalOfferPriceStr = aTotalOfferPriceStr + (Float.parseFloat(aCartInfoList.get(b).getMyCartFoodQty()) * Float.parseFloat(aCartInfoList.get(b).getMyCartFoodPercent()));
                    myFinalTotalItemCount = myFinalTotalItemCount + (Integer.parseInt(aCartInfoList.get(b).getMyCartFoodQty()));
                }
            }
        }
        jsonParams.put("food_offer_price", String.valueOf(aTotalOfferPriceStr));
        if (aCartInfoList.size() > 0) {
            for (int i = 0; i < aCartInfoList.size(); i++) {
                jsonParams.put("food[" + i + "][id]", aCartInfoList.get(i).getMyCartFoodId());
                jsonParams.put("food[" + i + "][name]", aCartInfoList.get(i).getMyCartFoodName());
                jsonParams.put("food[" + i + "][price]", aCartInfoList.get(i).getMycartFoodPrice());
                jsonParams.put("food[" + i + "][instruction]", aCartInfoList.get(i).getMyCartInstuction());
                jsonParams.put("food[" + i + "][quantity]", aCartInfoList.get(i).getMyCartFoodQty());
                jsonParams.put("food[" + i + "][offer_price]", aCartInfoList.get(i).getMyCartFoodPercent());
                Gson gson;

                ArrayList<AddonChildPojo> aAddonFullInfoList;
                // Full addons carry name, price and id, unlike submitData, which sends ids only.
                if (aCartInfoList.get(i).getMycartFullAddon() != null && !aCartInfoList.get(i).getMycartFullAddon().equalsIgnoreCase("")) {
                    gson = new Gson();
                    aAddonFullInfoList = gson.fromJson(aCartInfoList.get(i).getMycartFullAddon(), new TypeToken<ArrayList<AddonChildPojo>>() {
                    }.getType());
                    if (aAddonFullInfoList.size() > 0) {
                        for (int k = 0; k < aAddonFullInfoList.size(); k++) {
                            jsonParams.put("food[" + i + "][addons][" + k + "][name]", aAddonFullInfoList.get(k).getAddOnChildName());
                            jsonParams.put("food[" + i + "][addons][" + k + "][price]", aAddonFullInfoList.get(k).getAddonChildPrice());
                            jsonParams.put("food[" + i + "][addons][" + k + "][_id]", aAddonFullInfoList.get(k).getAddonChildId());
                        }
                    }
                }

                if (aCartInfoList.get(i).getMycartFullBasePack() != null && !aCartInfoList.get(i).getMycartFullBasePack().equalsIgnoreCase("")) {
                    gson = new Gson();
                    ArrayList<AddOnParentPojo> aFullBasePackList = gson.fromJson(aCartInfoList.get(i).getMycartFullBasePack(), new TypeToken<ArrayList<AddOnParentPojo>>() {
                    }.getType());
                    if (aFullBasePackList.size() > 0) {
                        for (int m = 0; m < aFullBasePackList.size(); m++) {
                            // Base packs without a child list are skipped entirely, and those with
                            // an empty title send no sub packs.
                            if (aFullBasePackList.get(m).getAddonChildPojo() != null) {
                                jsonParams.put("food[" + i + "][base_pack][" + m + "][_id]", aFullBasePackList.get(m).getAddonParentId());
                                jsonParams.put("food[" + i + "][base_pack][" + m + "][name]", aFullBasePackList.get(m).getAddonParentTitle());
                                jsonParams.put("food[" + i + "][base_pack][" + m + "][type]", aFullBasePackList.get(m).getDisplayType());
                                if (!aFullBasePackList.get(m).getAddonParentTitle().equalsIgnoreCase("")) {
                                    for (int j = 0; j < aFullBasePackList.get(m).getAddonChildPojo().size(); j++) {
                                        jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][name]", ((AddonChildPojo) aFullBasePackList.get(m).getAddonChildPojo().get(j)).getAddOnChildName());
                                        jsonParams.put("food[" + i + "][base_pack][" + m + "][sub_pack][" + j + "][_id]", ((AddonChildPojo) aFullBasePackList.get(m).getAddonChildPojo().get(j)).getAddonChildId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.COD_ORDER_PAYMENT_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("order", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        if (mySubDialog.isShowing()) {
                            mySubDialog.dismiss();
                        }

                        // On success the stored schedule is reset to flag 0 with an empty time and
                        // index 0, the cart table is emptied, and OrderPlaceActivity opens with
                        // the order id, amount paid and user and restaurant coordinates.
                        ScheduleSelectedPojo aScheduleSelectedTimeInfo = new ScheduleSelectedPojo();
                        aScheduleSelectedTimeInfo.setScheduleDisplayTime("");
                        aScheduleSelectedTimeInfo.setScheduleTimeIndex("0");
                        mySession.putScheduleSelectedDetails(aScheduleSelectedTimeInfo);
                        mySession.putScheduleFlag("0");
                        mySession.putScheduleTime("");
                        myDBHelper.truncateTable("mycart_info");
                        Intent aTabIntent = new Intent(getActivity(), OrderPlaceActivity.class);
                        aTabIntent.putExtra("ORDER_ID_INTENT", aObject.getString("order_id"));
                        aTabIntent.putExtra("ORDER_REST_NAME", mySession.getSelectedRestuarantDetails().getRestuarantName());
                        aTabIntent.putExtra("ORDER_ACTION", "");
                        aTabIntent.putExtra("ORDER_PRICE", myToPayAmountStr);
                        aTabIntent.putExtra("DRIVER_IMAGE", "");
                        aTabIntent.putExtra("DRIVER_NUMBER", "");
                        aTabIntent.putExtra("DRIVER_NAME", "");
                        JSONObject aUserAddbject = aObject.getJSONObject("user_loc");
                        aTabIntent.putExtra("USER_LAT", aUserAddbject.getString("lat"));
                        aTabIntent.putExtra("USER_LONG", aUserAddbject.getString("lng"));
                        JSONObject aRestAddbject = aObject.getJSONObject("res_loc");
                        aTabIntent.putExtra("REST_LAT", aRestAddbject.getString("lat"));
                        aTabIntent.putExtra("REST_LONG", aRestAddbject.getString("lng"));
                        aTabIntent.putExtra("FOOD_COUNT", myFinalTotalItemCount);
                        startActivity(aTabIntent);
                        // The bill strings are cleared after the next screen starts, so a later
                        // cart starts from zero.
                        myDeliveryChargeAmountStr = "0.0";
                        myFinalCouponcodeAmountStr = "0.0";
                        myNightFareStr = "0.0";
                        myPreNightFareStr = "0.0";
                        myPreDeliveryChargeStr = "0.0";
                        mySurgeFareStr = "0.0";
                        myServiceTaxStr = "0.0";
                        myFinalOfferStr = "0.0";
                        myToPayAmountStr = "0.0";
                        myCouponCodeAmountStr = "0.0";
                        myCouponCodeTypeStr = "";
                        myLatitudeStr = "";
                        myLongitudeStr = "";
                        mySelectedAddressStr = "";
                        mySelectedAddressTypeStr = "";
                        isAddressSelectedFlag = false;
                    } else {
                        // A non-1 status shows the server's errors and keeps the cart.
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
                    }
                    if (mySubDialog.isShowing()) {
                        mySubDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A malformed reply only closes the dialog; the cart stays intact.
                    e.printStackTrace();
                    if (mySubDialog.isShowing()) {
                        mySubDialog.dismiss();
                    }
                }
            }

            @Override
            public void onErrorListener() {
                if (mySubDialog.isShowing()) {
                    mySubDialog.dismiss();
                }
            }
        });
    }

    /**
     * <h>getVisibilityDetails</h>
     * <p>
     * Used to get visibility details
     * </p>
     *
     * @param aStartTimeStr  Start Time
     * @param aEndTimeStr    End Time
     * @param aAvailability  Availability
     * @return "1" when the current time is within the working hours and available, otherwise "0"
     */
    public static String getVisibilityDetails(String aStartTimeStr, String aEndTimeStr, String aAvailability) {
        // Returns 1 only when the current time of day lies within the shifted start and end times
        // and the availability flag is 1, and 0 otherwise. It returns an empty string when a time
        // fails to parse, and times are shifted by the client offset as in
        // getFoodVisibilityDetails.
        String aFinalVisilityStr = "";

        Calendar aCurrentCalendar = Calendar.getInstance();
        int aCurrentHour = aCurrentCalendar.get(Calendar.HOUR_OF_DAY);
        int aCurrentMinutes = aCurrentCalendar.get(Calendar.MINUTE);
        int aCurrentSeconds = aCurrentCalendar.get(Calendar.SECOND);
        int aClientOffset = (aCurrentCalendar.get(Calendar.ZONE_OFFSET) + aCurrentCalendar.get(Calendar.DST_OFFSET)) / (60 * 1000);
        long aClientOffsetValue = aClientOffset * 60 * 1000;
        // Seconds are added without scaling: 14:05:30 gives 14 × 3,600,000 + 5 × 60,000 + 30 =
        // 50,700,030.
        long aCurrentTimeSeconds = (aCurrentHour * 60 * 60 * 1000) +
                (aCurrentMinutes * 60 * 1000) +
                aCurrentSeconds;
        try {
            SimpleDateFormat a24HourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24HourDt = a24HourSDF.parse(aStartTimeStr);

            Calendar aStartCalendar = Calendar.getInstance();
            aStartCalendar.setTime(a24HourDt);

            long timeInMillis = aStartCalendar.getTimeInMillis();
            long aDifferenceOffset = timeInMillis + aClientOffsetValue;


            Date aDate = new Date();
            aDate.setTime(aDifferenceOffset);

            Calendar aFinalStartCalendar = Calendar.getInstance();
            aFinalStartCalendar.setTime(aDate);

            int aStartHour = aFinalStartCalendar.get(Calendar.HOUR_OF_DAY);
            int aStartMinutes = aFinalStartCalendar.get(Calendar.MINUTE);
            int aStartSeconds = aFinalStartCalendar.get(Calendar.SECOND);

            long aStartTimeSeconds = (aStartHour * 60 * 60 * 1000) +
                    (aStartMinutes * 60 * 1000) +
                    aStartSeconds;

            // End Time
            SimpleDateFormat a24EndHourSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date a24EndHourDt = a24EndHourSDF.parse(aEndTimeStr);

            Calendar aEndCalendar = Calendar.getInstance();
            aEndCalendar.setTime(a24EndHourDt);

            long aEndTimeMills = aEndCalendar.getTimeInMillis();
            long aEndDifferenceOffset = aEndTimeMills + aClientOffsetValue;


            Date aEndDate = new Date();
            aEndDate.setTime(aEndDifferenceOffset);

            Calendar aFinalEndCalendar = Calendar.getInstance();
            aFinalEndCalendar.setTime(aEndDate);


            int aEndHour = aFinalEndCalendar.get(Calendar.HOUR_OF_DAY);
            int aEndMinutes = aFinalEndCalendar.get(Calendar.MINUTE);
            int aEndSeconds = aFinalEndCalendar.get(Calendar.SECOND);

            long aEndTimeSeconds = (aEndHour * 60 * 60 * 1000) +
                    (aEndMinutes * 60 * 1000) +
                    aEndSeconds;

            // Hours are checked first; within them, only an availability of exactly 1, ignoring
            // case, gives 1.
            if (RTEHelper.isWithinHours(aStartTimeSeconds, aEndTimeSeconds, aCurrentTimeSeconds)) {
                if (aAvailability.equalsIgnoreCase("1")) {
                    aFinalVisilityStr = "1";
                } else {
                    aFinalVisilityStr = "0";
                }
            } else {
                aFinalVisilityStr = "0";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aFinalVisilityStr;
    }

    /**
     * <h>showAvailabilityErrorAlert</h>
     * <p>
     * Used to  show AvailabilityErrorAlert
     * </p>
     */
    private void showAvailabilityErrorAlert() {
        // Non-cancellable alert whose only button empties the cart, clears the view-cart flag and
        // opens HomeActivity.
        new MaterialDialog.Builder(getActivity()).content(getResources().getString(
                R.string.currently_not_available))
                .positiveText(getResources().getString(R.string.dialog_ok))
                .title(getResources().getString(R.string.dialog_sorry))
                .positiveColor(getResources().getColor(R.color.colorAccent))
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        myDBHelper.truncateTable("mycart_info");
                        mySession.putIsViewCartStatus(false);
                        Intent aTabIntent = new Intent(getActivity(), HomeActivity.class);
                        startActivity(aTabIntent);
                    }
                }).show();
    }

    /**
     * <h>showCouponRemoveAlert</h>
     * <p>
     * Used to handle CouponRemove Alert
     * </p>
     */
    private void showCouponRemoveAlert() {
        // Confirming removal clears every coupon field, shows the apply label again, hides the
        // remove icon and recomputes tax and total; declining only closes the dialog.
        MaterialDialog aMaterialDialog = new MaterialDialog.Builder(getActivity())
                .title(getResources().getString(R.string.remove_confirmation_TXT_title))
                .content(getResources().getString(R.string.remove_confirmation_TXT_msg))
                .positiveText(getResources().getString(R.string.yes_TXT_title))
                .negativeText(getResources().getString(R.string.no_TXT_title))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        myFinalCouponcodeAmountStr = "0.0";
                        myCouponCodeAmountStr = "0.0";
                        myCouponCodeTypeStr = "";
                        myCouponCodeStr = "";
                        myCouponCodeTXT.setText(getResources().getString(R.string.apply_TXT_title));
                        myCouponRemoveIMG.setVisibility(View.GONE);

                        serviceTaxCalculation();
                        updateFinalAmount();
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveColor(getResources().getColor(R.color.colorAccent))
                .show();
    }

    /**
     * <h>applyCouponCode</h>
     * <p>
     * Used to apply coupon code
     * </p>
     *
     * @param aCouponCodeStr couponcode
     */
    private void applyCouponCode(String aCouponCodeStr) {
        // Validates a code with the coupon endpoint. On status 1 it stores the discount type,
        // amount and code and applies them through updateCouponCodeAmount on the UI thread;
        // otherwise it shows the server's error and keeps the current coupon.
        final ProgressLoading aDialog = new ProgressLoading(myContext);
        if (!aDialog.isShowing()) {
            aDialog.show();
        }

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("user_id", mySession.getUserDetails().getUserId());
        jsonParams.put("restaurant_id", mySession.getSelectedRestuarantDetails().getRestuarantId());
        jsonParams.put("code", aCouponCodeStr);
        myRequest = new ServiceRequest(getActivity());
        myRequest.makeServiceRequest(ServiceConstant.GET_COUPON_CODE_URL, 1, jsonParams, new ServiceRequest.ServiceListener() {
            @Override
            public void onCompleteListener(String response) {
                Log.e("coup cod response", response);
                try {
                    JSONObject aObject = new JSONObject(response);
                    if (aObject.getString("status").equalsIgnoreCase("1")) {
                        JSONObject aResponseObject = aObject.getJSONObject("response");
                        myCouponCodeTypeStr = aResponseObject.getString("discount_type");
                        myCouponCodeAmountStr = aResponseObject.getString("amount");
                        myCouponCodeStr = aResponseObject.getString("coupon_code");
                        if (aDialog.isShowing()) {
                            aDialog.dismiss();
                        }
                        // The three coupon fields are stored before the runnable, so
                        // updateCouponCodeAmount reads the new values.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateCouponCodeAmount();
                            }
                        });

                    } else {
                        RTEHelper.showResponseErrorAlert(getActivity(), aObject.getString("errors"));
                        if (aDialog.isShowing()) {
                            aDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
            }

            @Override
            public void onErrorListener() {
                if (aDialog.isShowing()) {
                    aDialog.dismiss();
                }
            }
        });
    }

    /**
     * Dialog with a coupon field: typing hides the error text, OK marks an empty field with an
     * error and clears the error otherwise, and Cancel closes the dialog.
     */
    private void showCouponCodeDialog() {
        final Dialog aPopDialog = new Dialog(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        aPopDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View aDialogView = inflater.inflate(R.layout.dialog_coupon_code, null);
        aPopDialog.setContentView(aDialogView);
        aPopDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_photo_Picker;
        TextView aCancelBTN = aPopDialog.findViewById(R.id.dialog_coupon_code_BTN_cancel);
        TextView aOkBTN = aPopDialog.findViewById(R.id.dialog_coupon_code_BTN_ok);
        final EditText aCouponCodeET = aPopDialog.findViewById(R.id.dialog_coupon_code_ET_coupon_code);
        final TextView aErrorTXT = aPopDialog.findViewById(R.id.dialog_coupon_code_TXT_error);
        aCouponCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (aErrorTXT.getVisibility() == View.VISIBLE) {
                    aErrorTXT.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        aOkBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aCouponCodeET.getText().toString().length() == 0) {
                    aCouponCodeET.setError(getResources().getString(R.string.error_empty_coupon_code));
                } else {
                    aCouponCodeET.setError(null);
                }
            }
        });
        aCancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aPopDialog.dismiss();
            }
        });
        aPopDialog.show();
    }

    /**
     * <h>updateCouponCodeAmount</h>
     * <p>
     * Used to handle updateCouponCodeAmount value
     * </p>
     */
    public static void updateCouponCodeAmount() {
        // The remove icon is hidden first and shown again only for a Flat or Percentage coupon, so
        // once the coupon is removed it stays hidden.
        myCouponRemoveIMG.setVisibility(View.GONE);

        DecimalFormat aDecimalFormat = new DecimalFormat("0.00");
        aDecimalFormat.setMaximumFractionDigits(2);
        // A flat coupon deducts its amount unchanged; type names are compared ignoring case.
        if (myCouponCodeTypeStr.equalsIgnoreCase("Flat")) {
            myCouponCodeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(myCouponCodeAmountStr)));
            Float aValue = Float.parseFloat(myEstimateTotalStr) - Float.parseFloat(myCouponCodeAmountStr);
            myCouponRemoveIMG.setVisibility(View.VISIBLE);
            myFinalCouponcodeAmountStr = myCouponCodeAmountStr;

        } else if (myCouponCodeTypeStr.equalsIgnoreCase("Percentage")) {
            Float aEstimateTotal;
            // A percentage coupon is taken on the estimate minus the offer: an estimate of 200, an
            // offer of 20 and 10 percent give 18.0, shown as 18.00.
            double aPercentageEstimateTotal = Double.parseDouble(myEstimateTotalStr) - Double.parseDouble(myFinalOfferStr);
            double aPercentageOfferAmount = Double.parseDouble(myCouponCodeAmountStr);
            double aFinalPercentage = aPercentageEstimateTotal / 100 * aPercentageOfferAmount;
            myCouponRemoveIMG.setVisibility(View.VISIBLE);
            myCouponCodeTXT.setText(mySession.getUserDetails().getUserCurrencySymbol() + " " + aDecimalFormat.format(Float.parseFloat(String.valueOf(aFinalPercentage))));
            aEstimateTotal = (Float.parseFloat(myEstimateTotalStr)) - (Float.parseFloat(String.valueOf(aFinalPercentage)));
            // Any other type, such as the empty type after removal, leaves the deducted amount as
            // it is.
            myFinalCouponcodeAmountStr = String.valueOf(aFinalPercentage);
        }
        // Tax and total follow, so the new discount reaches the payable amount.
        serviceTaxCalculation();
        updateFinalAmount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the cart when the result code, not the request code, is 101; exceptions from the
        // reload are printed.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            try {
                getDataFromDB();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // The session is recreated and the slot list rebuilt, and the stored schedule is shown
        // only when it is set and the list has more than one entry; otherwise the actual delivery
        // time is shown.
        super.onResume();
        Log.e("time", mySession.getActualDeliveryTime());
        mySession = new SharedPreference(getActivity());
        getScheuduleTimeData();
        if (mySession.getScheduleSelectedDetails() != null && !mySession.getScheduleSelectedDetails().getScheduleDisplayTime().equalsIgnoreCase("") && myFinalTimeList.size() > 1 && myFinalTimeList != null) {
            mySelectedDeliveryDisplayTXT.setText(mySession.getScheduleSelectedDetails().getScheduleDisplayTime());
        } else {
            mySelectedDeliveryDisplayTXT.setText(mySession.getActualDeliveryTime());
        }

        if (mySession.isLoggedIn()) {
            // Logged-in users also get ChatMessageService started if it is not running.
            if (!ChatMessageService.isStarted()) {
                Intent intent = new Intent(getActivity(), ChatMessageService.class);
                getActivity().startService(intent);
            }
        }
    }


    /**
     * <h>getScheuduleTimeData</h>
     * <p>
     * Used to get schedule Timedata
     * </p>
     */
    private void getScheuduleTimeData() {
        // Builds slot labels only when a restaurant closing time is stored; otherwise
        // myFinalTimeList keeps its previous content.
        ArrayList<String> aFromInfoList, aToInfoList;
        if (mySession.getPreviousRestEndTime() != null && !mySession.getPreviousRestEndTime().equalsIgnoreCase("")) {
            myRestEndTimeStr = mySession.getPreviousRestEndTime();
            myFinalTimeList = new ArrayList<>();
            myFinalTimeList.clear();
            aFromInfoList = new ArrayList<>();
            aToInfoList = new ArrayList<>();
            // The closing time is turned into 24-hour HH:mm:ss form for checktimings, so 10:30 PM
            // becomes 22:30:00.
            String myEndTimeStr = getFormatedDate(myRestEndTimeStr, "hh:mm aa", "HH:mm:ss");
            Log.e("EndTime", myEndTimeStr);

            // Start times begin two hours from now rounded to the nearest quarter hour: 16:07
            // rounds down to 16:00 and 16:08 up to 16:15.
            Calendar aCurrentCalendar = Calendar.getInstance();
            aCurrentCalendar.add(Calendar.HOUR, 2);
            int unroundedMinutes = aCurrentCalendar.get(Calendar.MINUTE);
            int mod = unroundedMinutes % 15;
            aCurrentCalendar.add(Calendar.MINUTE, mod < 8 ? -mod : (15 - mod));
            aFromInfoList.add(new SimpleDateFormat("hh:mm aa").format(aCurrentCalendar.getTime()));
            for (int i = 0; i < 96; i++) {
                int aHour = aCurrentCalendar.get(Calendar.HOUR_OF_DAY);
                // HOUR_OF_DAY never reads 24, so all 96 steps run and the list holds 97 starts, 15
                // minutes apart.
                if (aHour != 24) {
                    aCurrentCalendar.add(Calendar.MINUTE, 15);
                    aFromInfoList.add(new SimpleDateFormat("hh:mm aa").format(aCurrentCalendar.getTime()));
                }
            }

            // End times start 30 minutes after the first start and also step by 15 minutes, so
            // each slot is 30 minutes long.
            Calendar aToCalendar = Calendar.getInstance();
            aToCalendar.add(Calendar.HOUR, 2);
            int aToRoundedMinutes = aToCalendar.get(Calendar.MINUTE);
            int aTOMod = aToRoundedMinutes % 15;
            aToCalendar.add(Calendar.MINUTE, aTOMod < 8 ? -aTOMod : (15 - aTOMod));
            aToCalendar.add(Calendar.MINUTE, 30);
            aToInfoList.add(new SimpleDateFormat("hh:mm aa").format(aToCalendar.getTime()));
            for (int j = 0; j < 96; j++) {
                int aHour = aToCalendar.get(Calendar.HOUR_OF_DAY);
                if (aHour != 24) {
                    aToCalendar.add(Calendar.MINUTE, 15);
                    aToInfoList.add(new SimpleDateFormat("hh:mm aa").format(aToCalendar.getTime()));
                    // After each step the entry before the one just added is checked. The first
                    // time it is later than the closing time, or within the 23:50 to 03:00 band,
                    // the newest entry is removed and the loop stops.
                    String myToTimeStr = getFormatedDate(aToInfoList.get(j), "hh:mm aa", "kk:mm:ss");
                    boolean checktimings = checktimings(myEndTimeStr, myToTimeStr);
                    boolean timeexceeds = timeexceeds(myToTimeStr);
                    if (checktimings) {
                        aToInfoList.remove(aToInfoList.size() - 1);
                        break;
                    } else if (timeexceeds) {
                        aToInfoList.remove(aToInfoList.size() - 1);
                        break;
                    }
                }
            }

            // The first label is the later-possible text, followed by start - end pairs for all
            // but the last end time: 04:00 PM - 04:30 PM, 04:15 PM - 04:45 PM and so on.
            myFinalTimeList.add(getResources().getString(R.string.txt_scheduler_later_possible));
            for (int k = 0; k < aToInfoList.size() - 1; k++) {
                myFinalTimeList.add(aFromInfoList.get(k) + " - " + aToInfoList.get(k));
            }
        }
    }


    /**
     * <h>getFormatedDate</h>
     * <p>
     * Used to return formated date according to formater
     * </p>
     *
     * @param strDate         date
     * @param sourceFormate   SourceFormaterVariable
     * @param destinyFormate  DestinyFormaterVariable
     * @return formated date
     */
    private String getFormatedDate(String strDate, String sourceFormate, String destinyFormate) {
        // Reparses a time string into another pattern: 10:30 PM read as hh:mm aa and written as
        // HH:mm:ss gives 22:30:00. When parsing fails the date stays null and the final format
        // call throws.
        SimpleDateFormat df = new SimpleDateFormat(sourceFormate);
        Date date = null;
        try {
            date = df.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat df1 = new SimpleDateFormat(destinyFormate);
        return df1.format(date);
    }

    /**
     * <h>checktimings</h>
     *
     * @param endtime EndTime
     * @param totime  ToTime
     * @return boolean values
     */
    private boolean checktimings(String endtime, String totime) {
        // True when the closing time is strictly before the given time, both parsed as HH:mm:ss on
        // the same day: closing 22:00:00 against 22:15:00 gives true, against 21:45:00 false.
        boolean aResultFlag = false;
        String pattern = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date date1 = sdf.parse(endtime);
            Date date2 = sdf.parse(totime);
            if (date1.before(date2)) {
                aResultFlag = true;

            } else if (date1.after(date2)) {

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aResultFlag;
    }


    /**
     * @param totime ToTime
     * @return ReturnValue boolean
     * <h>timeexceeds</h>
     * <p>
     * Used to return Timeused value
     * </p>
     */
    private boolean timeexceeds(String totime) {
        // True when the time is after 23:50, before 03:00 or equal to either, so any end time from
        // 23:50 through 03:00 is rejected.
        boolean aResultFlag = false;
        String exceedtime = "23:50:00";
        String exceedtime1 = "03:00:00";
        String pattern = "kk:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        try {
            Date date1 = sdf.parse(exceedtime);
            Date date2 = sdf.parse(exceedtime1);
            Date date3 = sdf.parse(totime);
            // All three values are parsed with the same pattern on the same day, so the band is
            // tested as two separate ends, not as one range across midnight.
            if (date1.before(date3) || date3.before(date2)) {
                aResultFlag = true;
            } else if (date1.equals(date3) || date3.equals(date2)) {
                aResultFlag = true;
            } else if (date1.after(date3)) {

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return aResultFlag;
    }

    @Override
    public void onDestroyView() {
        // Clears the bill strings and address flags held in static fields so that a new view
        // starts with an empty bill, and unregisters the receiver through the activity; errors are
        // printed and ignored.
        super.onDestroyView();
        try {
            myLatitudeStr = "";
            myLongitudeStr = "";
            myDeliveryChargeAmountStr = "0.0";
            myFinalCouponcodeAmountStr = "0.0";
            myNightFareStr = "0.0";
            mySurgeFareStr = "0.0";
            myServiceTaxStr = "0.0";
            myFinalOfferStr = "0.0";
            myCouponCodeAmountStr = "0.0";
            myCouponCodeTypeStr = "";
            myToPayAmountStr = "0.0";
            isLongAddressSelectedFlag = false;
            isAddressSelectedFlag = false;
            if (myReceiver != null) {
                getActivity().unregisterReceiver(myReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * <h>receiver</h>
     * <p>
     * Handles the cart related broadcasts
     * </p>
     */
    class receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // addresspage reruns the availability and address flow; refreshpage sets the view-cart
            // flag and reopens HomeActivity. cartaddonrefreshpage calls getAddressListData
            // directly, without the availability check, and couponcodepage applies the COUPONCODE
            // extra.
            if (intent.getAction().equalsIgnoreCase("com.finish.addresspage")) {
                getAddressDetails();
            } else if (intent.getAction().equalsIgnoreCase("com.finish.refreshpage")) {
                mySession = new SharedPreference(getActivity());
                mySession.putIsViewCartStatus(true);
                Intent aTabIntent = new Intent(getActivity(), HomeActivity.class);
                startActivity(aTabIntent);
            } else if (intent.getAction().equalsIgnoreCase("com.finish.cartaddonrefreshpage")) {
                getAddressListData();
            } else if (intent.getAction().equalsIgnoreCase("com.finish.couponcodepage")) {
                applyCouponCode(intent.getStringExtra("COUPONCODE"));
            } else if (intent.getAction().equalsIgnoreCase("com.package.refresh.serviceTax")) {
                // The serviceTax action is only logged, and receiverInitialize registers no filter
                // for it.
                Log.e("service", intent.getStringExtra("SERVICETAX"));
            } else if (intent.getAction().equalsIgnoreCase("com.finish.schedule")) {
                // The slot text is stored first because getScheduleFoodVisibilityDetails reads it
                // when the scheduled reply arrives.
                myScheduleTimeStr = intent.getExtras().getString("SCHEDULE");
                updateTimings();

                // An empty slot or the As soon as possible label takes the immediate flow; any
                // other value is a chosen slot, checked with getScheduleAddressListData and shown
                // through setFilterValues.
                if (myScheduleTimeStr.equalsIgnoreCase("")) {
                    getAddressDetails();
                } else if (myScheduleTimeStr.equalsIgnoreCase("As soon as possible")) {
                    getAddressDetails();
                } else {
                    getScheduleAddressListData();
                    setFilterValues();
                }
            } else if (intent.getAction().equalsIgnoreCase("com.finish.selectaddresspage")) {

                // The picked address arrives as Gson JSON with separate latitude and longitude
                // extras, and getDeliveryCharges decides whether it is accepted; no adapter is
                // passed, so a refusal deselects nothing.
                mySelectAddressList = new Gson().fromJson(intent.getExtras().getString("select_address_list"), new TypeToken<AddressListPojo>() {
                }.getType());
                getDeliveryCharges(intent.getExtras().getString("latitude"), intent.getExtras().getString("longitude"), mySelectAddressList, null);

            }
        }
    }
}
