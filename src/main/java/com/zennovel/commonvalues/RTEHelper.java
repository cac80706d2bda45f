/*
 * Static helpers for the app's screens. They show MaterialDialog alerts and Snackbar banners in a
 * shared alert container, toggle a no-internet panel whose retry label blinks, and reverse-geocode
 * a point into one line of text. They also size a ListView to its full content and re-add the top
 * back-stack fragment. The class has no fields, so calls share no state and need no order. Seven
 * of the helpers catch and print any Exception, so callers get no signal when that UI step fails,
 * while getAddress catches only IOException.
 */
package com.zennovel.commonvalues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.zennovel.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class RTEHelper
{
    /**
     * Shows a one-button dialog with the message and an OK button in the accent colour. Any
     * failure while building or showing it is printed and swallowed.
     */
    public static void showErrorAlert(Context aContext, String aErrorMsg)
    {
        try
        {
            new MaterialDialog.Builder(aContext)
                    .content(aErrorMsg)
                    .positiveText(R.string.dialog_ok)
                    .positiveColor(aContext.getResources().getColor(R.color.colorAccent))
                    .show();
        }
        catch(Exception   e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same dialog as showErrorAlert plus a title from R.string.dialog_sorry. AccountFragment uses
     * it for a missing connection and for the server's "errors" text.
     */
    public static void showResponseErrorAlert(Context aContext, String aErrorMsg)
    {
        try
        {
            new MaterialDialog.Builder(aContext)
                    .content(aErrorMsg)
                    .positiveText(aContext.getResources().getString(R.string.dialog_ok))
                    .title(aContext.getResources().getString(R.string.dialog_sorry))
                    .positiveColor(aContext.getResources().getColor(R.color.colorAccent))
                    .show();
        }
        catch(Exception   e)
        {
            e.printStackTrace();
        }
    }

    public static String getAddress(double latitude, double longitude,Context aContext)
    {

        StringBuilder result = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(aContext, Locale.getDefault());
            // Asks for at most one match, so only the element at index 0 is ever read.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            Log.e("addres",addresses.toString());
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                String aAddressFirst = address.getAddressLine(0);
                Log.e("aAddressFirst",aAddressFirst);
                if(address.getThoroughfare() != null)
                {
                    result.append(address.getThoroughfare()).append(", ");
                }
                result.append(address.getAddressLine(1)).append(", ");
                  // A postal code, when present, follows the locality after " - ".
                  if(address.getPostalCode() == null)
                  {
                      result.append(address.getLocality());
                  }
                else
                  {
                      result.append(address.getLocality()).append(" - "+address.getPostalCode());
                  }
                result.append(" "+address.getAdminArea()).append(" ");
                result.append(" "+address.getCountryName()).append(".");
            }
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        return result.toString();
    }

    /**
     * Sets the list's layout height to the sum of every row's measured height plus the dividers
     * between rows, so all rows fit without the list scrolling. Example: three rows of 100 px with
     * a 2 px divider give 300 + 2 × 2 = 304 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView aListView)
    {
        try
        {
            ListAdapter listAdapter = aListView.getAdapter();
            if (listAdapter != null)
            {
                int totalHeight = 0;
                // Rows are measured at most as wide as the list is now, and getWidth() is 0 until
                // the list has been laid out.
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(aListView.getWidth(), View.MeasureSpec.AT_MOST);
                for (int i = 0; i < listAdapter.getCount(); i++)
                {
                    // No convertView is passed, so the adapter supplies a view that is used only
                    // for measuring.
                    View listItem = listAdapter.getView(i, null, aListView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = aListView.getLayoutParams();
                // Dividers sit only between rows, so there is one fewer divider than rows.
                params.height = totalHeight + (aListView.getDividerHeight() * (listAdapter.getCount() - 1));
                aListView.setLayoutParams(params);
                aListView.requestLayout();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the LinearLayout with id aLayoutId inside aView, then starts the blink
     * animation on its tap-to-retry label in either case. A null activity makes it do nothing, and
     * a missing layout or label is only printed.
     */
    public static void showInternetLayout(FragmentActivity aContext,View aView,boolean aStatus,int aLayoutId)
    {
        if(aContext !=null)
        {
            try
            {
                LinearLayout aNoInternetLay = (LinearLayout)aView.findViewById(aLayoutId);
                if(aStatus)
                {
                    aNoInternetLay.setVisibility(View.VISIBLE);
                }
                else
                {
                    aNoInternetLay.setVisibility(View.GONE);
                }
                TextView aTapToTryTXT = (TextView)aNoInternetLay.findViewById(R.id.layout_inflate_no_internet_TXT_tap_to_retry);
                Animation blinkAnim = AnimationUtils.loadAnimation(aContext, R.anim.blink);
                aTapToTryTXT.startAnimation(blinkAnim);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as showInternetLayout, but looks the layout up in the activity's own view hierarchy.
     */
    public static void showInternetLayoutActivty(FragmentActivity aContext,boolean aStatus,int aLayoutId)
    {
        if(aContext !=null)
        {
            try
            {
                LinearLayout aNoInternetLay = (LinearLayout)aContext.findViewById(aLayoutId);
                if(aStatus)
                {
                    aNoInternetLay.setVisibility(View.VISIBLE);
                }
                else
                {
                    aNoInternetLay.setVisibility(View.GONE);
                }
                TextView aTapToTryTXT = (TextView)aNoInternetLay.findViewById(R.id.layout_inflate_no_internet_TXT_tap_to_retry);
                Animation blinkAnim = AnimationUtils.loadAnimation(aContext, R.anim.blink);
                aTapToTryTXT.startAnimation(blinkAnim);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the alert container inside aView visible and shows a multi-line Snackbar with white
     * text at its top, using aAlertType as the background colour. Nothing happens when aView has
     * no R.id.screen_common_LAY_alert.
     */
    public static void showAlertwithView(FragmentActivity myContext,String aContentToShow,int aAlertType,View aView)
    {
        try
        {
            ViewGroup viewGroup = (ViewGroup)aView.findViewById(R.id.screen_common_LAY_alert);
            if(viewGroup != null)
            {
                viewGroup.setVisibility(View.VISIBLE);
                SnackbarManager.show(
                        Snackbar.with(myContext)
                                .position(Snackbar.SnackbarPosition.TOP)
                                .text(aContentToShow)
                                .type(SnackbarType.MULTI_LINE)
                                .textColor(Color.WHITE)
                                .color(aAlertType),viewGroup, true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Like showAlertwithView, but finds the container in the activity and places the bar at the
     * bottom. It also gives the bar a 1000 ms duration, lets a tap dismiss it early and stretches
     * it to the screen width.
     */
    public static  void showAlert(FragmentActivity aContext,String aContentToShow,int aAlertType)
    {
       try {
           ViewGroup viewGroup = (ViewGroup) aContext.findViewById(R.id.screen_common_LAY_alert);
           if (viewGroup != null) {
               viewGroup.setVisibility(View.VISIBLE);
               final Snackbar aSnackbar  = Snackbar.with(aContext)
                       .position(Snackbar.SnackbarPosition.BOTTOM)
                       .text(aContentToShow)
                       .type(SnackbarType.MULTI_LINE)
                       .textColor(Color.WHITE)
                       .duration(1000)
                       .color(aAlertType);
               aSnackbar.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       aSnackbar.dismiss();
                   }
               });
               // Setting both the maximum and the minimum width to the screen width in pixels
               // fixes the bar at exactly that width.
               aSnackbar.setMaxWidth(getScreenWidth(aContext));
               aSnackbar.setMinimumWidth(getScreenWidth(aContext));
               SnackbarManager.show(aSnackbar, viewGroup, true);
           }
       }
       catch (Exception e)
       {
           e.printStackTrace();
       }
    }

    /**
     * Fills DisplayMetrics from the window manager's default display and returns its width in
     * pixels.
     */
    public static int getScreenWidth(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Puts the fragment named by the top back-stack entry back into R.id.content_frame under the
     * same tag. The back stack must hold at least one entry, or getBackStackEntryAt(-1) throws,
     * and the entry's name must match a fragment tag.
     */
    public static void updateFragment(FragmentActivity aContext)
    {
        final FragmentManager.BackStackEntry backEntry = aContext.getSupportFragmentManager().getBackStackEntryAt(aContext.getSupportFragmentManager().getBackStackEntryCount() - 1);
        String aTagStr = backEntry.getName();
        Fragment aFragment = aContext.getSupportFragmentManager().findFragmentByTag(aTagStr);
        FragmentTransaction aTransaction = aContext.getSupportFragmentManager().beginTransaction();
        aTransaction.remove(aFragment);
        aTransaction.replace(R.id.content_frame, aFragment,aTagStr);
        // commit() schedules the transaction on the main thread rather than running it at once.
        aTransaction.commit();
    }

    /**
     * Whether a time of day lies strictly between the start and the end of a window of clock times
     * (all in the same unit). A window whose end is before its start crosses midnight, and holds
     * after the start or before the end.
     */
    public static boolean isWithinHours(long aStart, long aEnd, long aNow)
    {
        // Example in hours: start 22 and end 6 is an overnight window. Now 23 gives 22 < 23, so
        // true, while now 12 gives neither 22 < 12 nor 6 > 12, so false. Equal start and end take
        // the first branch, which can never hold, so such a window contains no time.
        return aStart <= aEnd ? aStart < aNow && aEnd > aNow : aStart < aNow || aEnd > aNow;
    }

    /**
     * Registers a receiver for the app's own broadcasts. From Android 13 on, other apps can't send
     * to it.
     */
    public static void registerAppReceiver(Context aContext, BroadcastReceiver aReceiver, IntentFilter aFilter)
    {
        if (Build.VERSION.SDK_INT >= 33)
            aContext.registerReceiver(aReceiver, aFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            aContext.registerReceiver(aReceiver, aFilter);
    }

}
