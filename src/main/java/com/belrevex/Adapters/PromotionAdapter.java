/*
 * Shows promotion messages in a list view, one text row per entry, and renders each message's
 * content as HTML. getView reuses rows through a holder kept in the view's tag, and the holder's
 * setData cleans the text and sets it.
 */
package com.belrevex.Adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrevex.Modals.PromotionmodalRest;
import com.belrevex.R;

import java.util.ArrayList;


public class PromotionAdapter extends BaseAdapter {

    Context _context;
    LayoutInflater inflater;
    ArrayList<PromotionmodalRest.Promotionmodal> list;


    public PromotionAdapter(Context context, ArrayList<PromotionmodalRest.Promotionmodal> list) {
        this._context = context;
        this.list = list;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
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
            ViewHolder mHolder=new ViewHolder();

            convertView=mHolder.getView();

            convertView.setTag(mHolder);
        }

        (( ViewHolder)convertView.getTag()).setData(position);

        return convertView;
    }

    class ViewHolder
    {

        TextView tv_promessage;


        public View getView()
        {
            View mview=inflater.inflate(R.layout.item_promotion, null);
            tv_promessage=(TextView)mview.findViewById(R.id.tv_promessage);

            return  mview;

        }

        public void setData(int position) {

            PromotionmodalRest.Promotionmodal modal=list.get(position);

            String tempmsg=modal.getContent();
            // Each CRLF, lone CR or LF, "<br />" tag and literal "{USERNAME}" placeholder becomes
            // one space before HTML parsing. CRLF is listed first, so it turns into a single space
            // and not two. For example, "Hi {USERNAME}" followed by CRLF and "ride" becomes "Hi"
            // plus three spaces plus "ride".
            tempmsg=tempmsg.replaceAll("\\r\\n|\\r|\\n|<br />|<br />|\\{USERNAME\\}"," ");
            tv_promessage.setText(Html.fromHtml(tempmsg));

        }
    }
}
