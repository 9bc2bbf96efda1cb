/*
 * Shows a route as a list of station names. Each row's name and route icon are coloured by
 * comparing the name, ignoring case, with two station names passed to the constructor. A name
 * matching the first gets one style, a name matching only the second gets another, and every other
 * station gets a default style. The list and both names are fixed at construction.
 */
package rallenia.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.R;

import rallenia.retrofit.Livetstatus;

import java.util.ArrayList;

public class Trainshowroute extends RecyclerView.Adapter<Trainshowroute.ViewHolder> {

    private ArrayList<Livetstatus.StationList> trainnames;
    private Context context;
    String currentsations = "";
    String currentstaion = "";

    public Trainshowroute(Context context, ArrayList<Livetstatus.StationList> tnamelist, String currentsations, String currentstaion) {

        this.trainnames = tnamelist;
        this.context = context;
        this.currentsations = currentsations;
        this.currentstaion = currentstaion;
    }

    @Override
    public Trainshowroute.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.coolilivetrackadapter, parent, false);
        ViewHolder ViewHolder = new ViewHolder(v);
        return ViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_rainname.setText(trainnames.get(position).getStaionname());
        // The first match wins, so a station equal to both names gets the first style. Every
        // branch sets both the text colour and the icon tint, so a reused row never keeps the
        // previous station's colours.
        if (currentsations.equalsIgnoreCase(trainnames.get(position).getStaionname())) {
            holder.tv_rainname.setTextColor(Color.parseColor("#228B22"));
            holder.img_metroroute.setColorFilter(context.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
        } else if (currentstaion.equalsIgnoreCase(trainnames.get(position).getStaionname())) {
            holder.tv_rainname.setTextColor(Color.parseColor("#DD4B4B"));
            holder.img_metroroute.setColorFilter(context.getResources().getColor(R.color.color_red_light), PorterDuff.Mode.SRC_ATOP);
        } else {
            // Default style for stations matching neither name, again as a parsed text colour
            // paired with a resource tint.
            holder.tv_rainname.setTextColor(Color.parseColor("#FF5635"));
            holder.img_metroroute.setColorFilter(context.getResources().getColor(R.color.splashColor), PorterDuff.Mode.SRC_ATOP);
        }

    }


    @Override
    public int getItemCount() {
        return trainnames.size();
    }


    /**
     * Caches the route icon and the station label for each row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_metroroute;
        public TextView tv_rainname;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            img_metroroute = (ImageView) itemLayoutView.findViewById(R.id.img_metroroute);
            tv_rainname = (TextView) itemLayoutView.findViewById(R.id.tv_rainname);

        }

    }

}
