/*
 * Adapter that shows each AccountInfo as a single-line list row holding its user name.
 */
package com.qualevik.fido.client.sdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualevik.fido.client.sdk.model.AccountInfo;

/**
 * Lists the user accounts to choose from, one user name per row, in the array's order.
 */
public class AccountInfoAdapter extends ArrayAdapter<AccountInfo> {

    public AccountInfoAdapter(Context context, AccountInfo[] accountInfos) {
        super(context, android.R.layout.simple_list_item_1, accountInfos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The framework row layout is a single TextView. Super binds the item's toString text, and
        // that text is then replaced by the user name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getUserName());
        return view;
    }
}
