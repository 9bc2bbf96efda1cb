/*
 * Supplies a list of image strings to an AdapterView, one item per string, and shows each one in a
 * card whose image Picasso loads from that string.
 */
package rallenia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrevex.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RalleniaImageAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    private ArrayList<String> images;


    public RalleniaImageAdapter(Context applicationContext, ArrayList<String> imagesArraylist) {
        this.context = applicationContext;
        this.images = imagesArraylist;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View spinner, ViewGroup viewGroup) {

        // Each call inflates a new card and has Picasso load the string at position into its image
        // view; the image loads asynchronously after the view is returned.
        View view = inflter.inflate(R.layout.coolieimagecardview, null);
        ImageView img_clogo = (ImageView) view.findViewById(R.id.img_coolieprofile);
        Picasso.with(context)
                .load(images.get(position))
                .into(img_clogo);
        return view;
    }
}
