/*
 * Shows the rate card as a list, one row per vehicle type with its per-kilometre charge and
 * minimum charge. getView creates a holder for each new row and keeps it in the view's tag.
 * setData then refills the row for whatever position it is reused at.
 */
package com.belrevex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.Modals.RateCardModel;
import com.belrevex.R;

import java.util.ArrayList;

public class RateCard_Adapter extends BaseAdapter
{
    Context _context;
    ArrayList<RateCardModel.DataBean> list;
    LayoutInflater inflater;

    public RateCard_Adapter(Context context, ArrayList<RateCardModel.DataBean> list)

    {
        this._context=context;
        this.list=list;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (list==null)?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView==null)
        {
            ViewHolder mholder=new ViewHolder();

            convertView=mholder.getView();

            convertView.setTag(mholder);
        }

        (( ViewHolder)convertView.getTag()).setData(position);

        return convertView;
    }

    class ViewHolder
    {

        TextView tv_per_km_charge, tv_vehicle_type, tv_minimum_charge, tv_rate_per_min, tv_toll_notice;
        LinearLayout layout_main;

        public View getView()
        {
            // Inflated without a parent, so the list view supplies the layout params when it adds
            // the row.
            View mview=inflater.inflate(R.layout.item_ratecard, null);

            tv_per_km_charge = (TextView) mview.findViewById(R.id.tv_per_km_charge);
            tv_vehicle_type = (TextView) mview.findViewById(R.id.tv_vehicle_type);
            tv_minimum_charge = (TextView) mview.findViewById(R.id.tv_minimum_charge);
            tv_rate_per_min = (TextView) mview.findViewById(R.id.tv_rate_per_min);
            tv_toll_notice = (TextView) mview.findViewById(R.id.tv_toll_notice);
            layout_main = (LinearLayout) mview.findViewById(R.id.layout_main);

            return  mview;

        }

        public void setData(int position) {

            RateCardModel.DataBean modal = list.get(position);

            // The second row shows the toll notice under its rates
            tv_toll_notice.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
            // Rows are recycled, so every bind sets visibility again. INVISIBLE rather than GONE
            // for the notice keeps each row the same height whether or not the notice shows, and
            // the main layout is forced visible.
            layout_main.setVisibility(View.VISIBLE);
            // The charge gets "rs" appended with no space, so a value of 12 shows as "12rs".
            tv_per_km_charge.setText(modal.getPer_km_charge()+"rs");
            tv_vehicle_type.setText(modal.getVehicle_name());
            tv_minimum_charge.setText(modal.getMinimum_charge());
        }
    }
}
