package com.belrevex.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Single-choice list under a title. Each row shows its item's toString(); a tap hands the item and
 * its position to the listener, which dismisses the dialog itself.
 */
public class SelectionDialog<T> extends Dialog {

    Context context;
    String title;
    List<T> items;
    SelectionDialogListner selectionDialogListner;

    public SelectionDialog(Context context, String title, List<T> items, SelectionDialogListner selectionDialogListner) {
        super(context);
        this.context = context;
        this.title = title;
        this.items = items;
        this.selectionDialogListner = selectionDialogListner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // No layout names this dialog, so its view is built here
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView tv_title = new TextView(context);
        tv_title.setText(title);
        tv_title.setTextSize(18);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setPadding(padding, padding, padding, padding / 2);
        layout.addView(tv_title);

        ListView lv_items = new ListView(context);
        lv_items.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, items));
        lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectionDialogListner != null) {
                    selectionDialogListner.itemSelected(SelectionDialog.this, position, items.get(position));
                }
            }
        });
        layout.addView(lv_items, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wlmp);
    }

    /**
     * Generic so that an implementation may take the item as Object or as its own type parameter.
     */
    public interface SelectionDialogListner {
        <T> void itemSelected(Dialog dialog, int position, T item);
    }
}
