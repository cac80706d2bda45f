/*
 * Shows saved payment cards in a ListView, each with a masked number, a brand icon and a selection
 * mark. A selected card reveals a payment area with a CVV field and a pay button. Pressing the
 * button checks the CVV length and hands the CVV and the card to the hosting CardListActivity. A
 * shared Handler and lastFocussedPosition let the CVV field of one row take focus again shortly
 * after gaining it, while fields at other positions do not.
 */
package com.zennovel.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zennovel.R;
import com.zennovel.activities.bookingactivities.CardListActivity;
import com.zennovel.pojo.CardListPojo;
import com.zennovel.textview.CustomEdittext;
import com.zennovel.textview.CustomTextView;

import java.util.ArrayList;

/**
 * <h1>CardListAdapter</h1>
 *
 * <p>
 * List adapter showing the saved cards
 */
public class CardListAdapter extends BaseAdapter {

    private Context myContext;
    private ArrayList<CardListPojo> myCardInfoList;
    private LayoutInflater myInflater;
    /**
     * Position whose CVV field holds focus, or -1 when none does; read and written only by the
     * focus listener and its delayed task.
     */
    private int lastFocussedPosition = -1;
    /**
     * Created together with the adapter, so it posts to the looper of the thread that built the
     * adapter.
     */
    private Handler handler = new Handler();

    public CardListAdapter(Context aContext, ArrayList<CardListPojo> aCardInfoList) {
        myContext = aContext;
        myCardInfoList = aCardInfoList;
        myInflater = LayoutInflater.from(myContext);
    }

    @Override
    public int getCount() {
        return myCardInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View aConvertView, ViewGroup parent) {
        ViewHolder holder;
        if (aConvertView == null) {
            aConvertView = myInflater.inflate(R.layout.layout_inflate_card_list_item, parent, false);
            holder = new ViewHolder();
            holder.myNameTXT = aConvertView.findViewById(R.id.layout_inflate_card_list_item_TXT_cardno);
            holder.myCardIMG = aConvertView.findViewById(R.id.layout_inflate_card_list_item_IMG_card);
            holder.myMakePaymentLAY = aConvertView.findViewById(R.id.layout_inflate_card_list_item_LAY_makepayment);
            holder.myCVVNumberET = aConvertView.findViewById(R.id.layout_inflate_card_list_item_ET_cvv);
            holder.myMakePaymentBTN = aConvertView.findViewById(R.id.layout_inflate_card_list_item_BTN_make_payment);
            holder.mySelectedIMG = aConvertView.findViewById(R.id.layout_inflate_card_list_item_IMG_tick);
            aConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) aConvertView.getTag();
        }
        // American Express numbers use a different mask grouping, and every brand shows only its
        // last four characters. For example, a number ending in 1234 becomes "XXXX XXXX XXXX
        // 1234", so the stored number needs at least four characters or substring throws.
        if (myCardInfoList.get(position).getMyCardBrand().equalsIgnoreCase("american express")) {
            String acc = myCardInfoList.get(position).getMyCardNumber();
            holder.myNameTXT.setText("XXXX XXXXXX X" + acc.substring(acc.length() - 4));
        } else {
            String acc = myCardInfoList.get(position).getMyCardNumber();
            holder.myNameTXT.setText("XXXX XXXX XXXX " + acc.substring(acc.length() - 4));
        }

        // A selected card shows the filled circle and the payment area; the others show the tick
        // icon and hide that area, so a recycled row always matches its current card.
        if (myCardInfoList.get(position).isSelected()) {
            holder.mySelectedIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_circle_filled));
            holder.myMakePaymentLAY.setVisibility(View.VISIBLE);
        } else {
            holder.mySelectedIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_tick));
            holder.myMakePaymentLAY.setVisibility(View.GONE);
        }

        // Final copy so the anonymous listener below can reach this row's views.
        final ViewHolder finalHolder = holder;
        // A new listener is set on every bind, replacing the one left from the row's previous
        // position.
        holder.myCVVNumberET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // After a 100 ms delay, focus is requested again only if no row has claimed it
                    // yet, which claims it for this position, or if this same position already
                    // owns it. A row at any other position leaves focus alone.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (lastFocussedPosition == -1) {
                                lastFocussedPosition = position;
                                finalHolder.myCVVNumberET.requestFocus();
                            } else if (lastFocussedPosition == position) {
                                lastFocussedPosition = position;
                                finalHolder.myCVVNumberET.requestFocus();
                            }
                        }
                    }, 100);
                } else {
                    // Losing focus releases the claim, so the next field to gain focus can take
                    // it.
                    lastFocussedPosition = -1;
                }
            }
        });

        // Brand names match in any letter case; an unknown brand falls back to the default card
        // icon.
        if (myCardInfoList.get(position).getMyCardBrand().equalsIgnoreCase("visa")) {
            holder.myCardIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_card_visa));
        } else if (myCardInfoList.get(position).getMyCardBrand().equalsIgnoreCase("mastercard")) {
            holder.myCardIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_card_master));
        } else if (myCardInfoList.get(position).getMyCardBrand().equalsIgnoreCase("american express")) {
            holder.myCardIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_card_american));
        } else {
            holder.myCardIMG.setBackground(myContext.getResources().getDrawable(R.drawable.icon_card_default));
        }
        // The listener captures this bind's position and holder.
        holder.myMakePaymentBTN.setOnClickListener(new makeClick(position, holder));


        return aConvertView;
    }

    /**
     * A onclick button listener side
     */
    private class makeClick implements View.OnClickListener {

        /**
         * Holder and position captured at bind time; the CVV is read from that holder's field when
         * the button is pressed.
         */
        ViewHolder myHolder;
        int myPosition;

        public makeClick(int aPosition, ViewHolder aHolder) {
            myPosition = aPosition;
            myHolder = aHolder;
        }

        @Override
        public void onClick(View v) {
            // A CVV that is empty or shorter than three characters is rejected, each case with its
            // own toast. Otherwise the context is cast to CardListActivity, so the adapter must be
            // built with that activity or the click throws ClassCastException.
            if (myHolder.myCVVNumberET.getText().toString().length() == 0) {
                Toast.makeText(myContext, myContext.getResources().getString(R.string.error_empty_cvv), Toast.LENGTH_LONG).show();
            } else if (myHolder.myCVVNumberET.getText().toString().length() < 3) {
                Toast.makeText(myContext, myContext.getResources().getString(R.string.error_empty_cvv_valid), Toast.LENGTH_LONG).show();
            } else {
                CardListActivity aActvity = (CardListActivity) myContext;
                aActvity.MakePaymentMethod(myContext, myHolder.myCVVNumberET.getText().toString(), myCardInfoList.get(myPosition));
            }
        }
    }


    /**
     * Cached views of one card row, kept as the row's tag.
     */
    class ViewHolder {
        CustomTextView myNameTXT;
        ImageView myCardIMG;
        RelativeLayout myMakePaymentLAY;
        CustomEdittext myCVVNumberET;
        CustomTextView myMakePaymentBTN;
        ImageView mySelectedIMG;

    }
}
