/*
 * Lists promo codes in a RecyclerView. Tapping a row's apply text returns that code through a
 * local broadcast and closes the hosting screen. Binding fills each row from its PromoCodeModal
 * and tags the apply view with the row index. The click reads the "bookingType" preference to
 * choose which broadcast to send, then finishes the activity. The type given at construction only
 * changes how the validity field is shown.
 */
package com.belrevex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.Modals.PromoCodeModal;
import com.belrevex.R;

import java.util.ArrayList;

public class PromoCodeAdapter extends RecyclerView.Adapter<PromoCodeAdapter.ItemRowHolder> {

    private final Context context;
    private final ArrayList<PromoCodeModal> promoCodeModalArrayList;
    /**
     * Compared to "rallenia", ignoring case, in onBindViewHolder. It must be non-null, because
     * equalsIgnoreCase is called on it.
     */
    private final String type;

    public PromoCodeAdapter(Context context, ArrayList<PromoCodeModal> promoCodeModalArrayList,String type) {
        this.context = context;
        this.promoCodeModalArrayList = promoCodeModalArrayList;
        this.type = type;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.promocode_adapter, viewGroup, false);
        return new ItemRowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder itemRowHolder, int i) {
        // The editable code field and the title both show the code title.
        itemRowHolder.code.setText(promoCodeModalArrayList.get(i).getCodeTitle());
        itemRowHolder.title.setText(promoCodeModalArrayList.get(i).getCodeTitle());
        // For "rallenia" the validity field holds a value, so it gets a label and a currency prefix
        // instead of a date.
        if (type.equalsIgnoreCase("rallenia")) {
            itemRowHolder.validText.setText("Promo Code Value: ");
            itemRowHolder.validTill.setText(String.format("%s %s", context.getResources().getString(R.string.currency_symbole), promoCodeModalArrayList.get(i).getCodeValidTill()));
        }else{
            itemRowHolder.validTill.setText(promoCodeModalArrayList.get(i).getCodeValidTill());
        }
        itemRowHolder.description.setText(promoCodeModalArrayList.get(i).getCodeDetail());
        // The click listener is set once per holder, and this index is how it knows which code a
        // recycled row shows now.
        itemRowHolder.copy.setTag(i);
    }

    @Override
    public int getItemCount() {
        return promoCodeModalArrayList.size();
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView copy,title,validTill,description,validText;
        EditText code;

        public ItemRowHolder(@NonNull View itemView) {
            super(itemView);
            copy = itemView.findViewById(R.id.apply);
            title = itemView.findViewById(R.id.title);
            validTill = itemView.findViewById(R.id.validTill);
            description = itemView.findViewById(R.id.description);
            code = itemView.findViewById(R.id.code);
            validText = itemView.findViewById(R.id.validText);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    // A missing preference reads as an empty string, which takes the non-rental
                    // branch and sends the plain "PromoCode" broadcast.
                    String bookingType = sharedPreferences.getString("bookingType", "");
                    if (bookingType.equalsIgnoreCase("rental")) {
                        // Rental bookings get their own action and an extra type of "rentalPromo",
                        // so each of the two actions reaches its own receivers.
                        Intent intent = new Intent("RentalPromoCode");
                        intent.putExtra("code", promoCodeModalArrayList.get(position).getCodeTitle());
                        intent.putExtra("type", "rentalPromo");
                        // The context must be an Activity, because after the broadcast it is cast
                        // to Activity and finished. Any other context would throw
                        // ClassCastException.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        ((Activity) context).finish();
                    } else {
                        Intent intent = new Intent("PromoCode");
                        intent.putExtra("code", promoCodeModalArrayList.get(position).getCodeTitle());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        ((Activity) context).finish();
                    }

                }
            });
        }
    }
}
