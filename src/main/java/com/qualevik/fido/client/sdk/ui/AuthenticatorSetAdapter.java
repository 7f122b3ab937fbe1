/*
 * Adapter that shows each authenticator set as one text row, joining the titles of its
 * authenticators.
 */
package com.qualevik.fido.client.sdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Lists the authenticator sets to choose from, one row per set with the titles of its
 * authenticators, in the array's order.
 */
public class AuthenticatorSetAdapter extends ArrayAdapter<Authenticator[]> {

    public AuthenticatorSetAdapter(Context context, Authenticator[][] authenticatorSets) {
        super(context, android.R.layout.simple_list_item_1, authenticatorSets);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Titles are joined with " + " in array order, and a null entry shows as "?". For example,
        // [Passcode, null, Face] gives "Passcode + ? + Face", and an empty set gives an empty row.
        StringBuilder text = new StringBuilder();
        for (Authenticator authenticator : getItem(position)) {
            if (text.length() > 0) {
                text.append(" + ");
            }
            text.append(authenticator == null ? "?" : authenticator.getTitle());
        }
        view.setText(text.toString());
        return view;
    }
}
