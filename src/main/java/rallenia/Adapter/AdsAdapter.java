/*
 * Shows ad images in a RecyclerView that seems endless: getItemCount reports Integer.MAX_VALUE and
 * each bound position wraps onto the list, so the ads repeat in a cycle. When an ItemHolder is
 * built, it reads the default display width through the application context held by FacebookSdk.
 * It sizes its container and image to that width and to half that width in height. Binding then
 * loads the ad's path into the image with Glide.
 */
package rallenia.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.belrevex.R;
import com.facebook.FacebookSdk;

import rallenia.modal.AdsModal;

import java.util.ArrayList;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.ItemHolder> {
    private final Context context;
    private final ArrayList<AdsModal> adsModalArrayList;
    DisplayMetrics displayMetrics;
    int width = 0, height, deviceWidth, deviceHeight;
    boolean imageclick = false, videoclick=false;
    String media;

    public AdsAdapter(Context context, ArrayList<AdsModal> adsModalArrayList) {
        this.context = context;
        this.adsModalArrayList = adsModalArrayList;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout parameters are not applied; the child
        // sizes are set in ItemHolder instead.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ads_item, null);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {

        // the list repeats endlessly, so wrap the position around
        position = position % adsModalArrayList.size();

        // The list must not be empty, because with size 0 the modulo above throws
        // ArithmeticException. Example: with 3 ads, position 7 gives 7 % 3 = 1, the second ad.
        AdsModal adsModal = adsModalArrayList.get(position);

        Glide.with(context).load(adsModal.path).into(holder.imageView);

        Log.e("Image path",adsModal.path);
    }

    @Override
    public int getItemCount() {
        // Reported as the largest int so that scrolling almost never reaches an end; the real
        // count is the list size used in onBindViewHolder.
        return Integer.MAX_VALUE;
    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        ImageView close,imageView,close1;
        VideoView videoView;
        RelativeLayout relativeLayout,relativeLayout1,relativeLayout2;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);

            videoView = itemView.findViewById(R.id.videoView);

            relativeLayout = itemView.findViewById(R.id.relativeLayout);

            close = itemView.findViewById(R.id.close);


                // These are adapter-wide fields, so every new holder overwrites them with the
                // current display values.
                displayMetrics = new DisplayMetrics();
                WindowManager windowmanager = (WindowManager) FacebookSdk.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
                width = displayMetrics.widthPixels;
                width = Math.round(width);
                Display display = windowmanager.getDefaultDisplay();


                // Example: a display 1080 pixels wide gives 1080 by 540 for both the container and
                // the image.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width / 2);

                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, width / 2));

                imageView.setLayoutParams(params);
                Log.e("Width", display.getWidth() + "");
                Log.e("Width1", width + "");


        }
    }
}
