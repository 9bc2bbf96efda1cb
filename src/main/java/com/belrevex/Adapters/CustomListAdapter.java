/*
 * Shows CustomListModal entries in a dropdown, such as one for an auto-complete field, with each
 * row giving the item's name and number. The list is handed to ArrayAdapter, which holds the items
 * and gives them to getView by position.
 */
package com.belrevex.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrevex.R;

import rallenia.modal.CustomListModal;

import java.util.List;

public class CustomListAdapter extends ArrayAdapter {

    private Context mContext;
    private int itemLayout;
    private List<CustomListModal> dataList;
    private List<CustomListModal> dataListAllItems;


    public CustomListAdapter(Context applicationContext, int lvTitleResLayout, List<CustomListModal> listItems) {
        // The parent gets the list, so ArrayAdapter's getItem, getCount and filtering all work on
        // these items. The rows that getView below draws use their own autocompleteitem layout.
        super(applicationContext, R.layout.support_simple_spinner_dropdown_item, listItems);
        this.dataList = listItems;
        this.mContext = applicationContext;
        this.itemLayout = lvTitleResLayout;
    }

    @Override
    public int getCount() {
        // The count of the items the last filtering kept, the list getView indexes too.
        return super.getCount();
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Only a new row is inflated. A recycled convertView already has both text views, so it is
        // just refilled.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.autocompleteitem, parent, false);

        }
        TextView trainnumberauto = (TextView) convertView.findViewById(R.id.trainnumberauto);
        TextView trainnzmeauto = convertView.findViewById(R.id.trainnzmeauto);
        // The item comes from ArrayAdapter by position. Its name goes to one text view and its
        // number to the other.
        CustomListModal todoItem = (CustomListModal) getItem(position);
        trainnzmeauto.setText(todoItem.getName());
        trainnumberauto.setText(todoItem.getNumber());
        return convertView;

    }
}
