/*
 * Lets the user choose one set of authenticators. The launching intent carries a JSON array of
 * aaid arrays, and each aaid is resolved through the AuthenticatorRegistry singleton into metadata
 * for the list. The chosen row is returned as a plain String array of aaids under
 * EXTRA_CHOSEN_AUTHENTICATOR_SET. Touches outside the window and system back are ignored, so only
 * a row or the cancel button ends the screen.
 */
package com.qualevik.fido.client.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

public class ChooseAuthenticatorActivity extends BaseUIActivity {

    public final static String EXTRA_AUTHENTICATOR_SETS = "authenticatorSets";
    public final static String EXTRA_CHOSEN_AUTHENTICATOR_SET = "chosenAuthenticatorSet";

    public Gson gson = new Gson();
    public Authenticator[][] authenticatorSets;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_authenticator);
        setFinishOnTouchOutside(false);

        /* Main Screen */
        Bundle b = getIntent().getExtras();
        String authenticatorSetsAaids = b.getString(EXTRA_AUTHENTICATOR_SETS);
        // For example [["x", "y"], ["z"]] gives two rows, the first holding two authenticators and
        // the second one.
        authenticatorSets = toAuthenticatorSets(gson.fromJson(authenticatorSetsAaids, String[][].class));
        AuthenticatorSetAdapter authenticatorSetAdapter = new AuthenticatorSetAdapter(this, authenticatorSets);
        ListView listView = (ListView) findViewById(R.id.list_view_authenticatorsets);
        listView.setAdapter(authenticatorSetAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CHOSEN_AUTHENTICATOR_SET, toAaids(authenticatorSets[position]));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        Button button = (Button) findViewById(R.id.choose_authenticator_cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCancelled();
            }
        });

    }

    /**
     * Keeps both the order of the sets and the order inside each set, so row positions and the
     * returned aaids line up with the input.
     */
    private Authenticator[][] toAuthenticatorSets(String[][] authenticatorSetsAaids) {
        Authenticator[][] authenticatorSets = new Authenticator[authenticatorSetsAaids.length][];
        for (int index = 0; index < authenticatorSetsAaids.length; index++) {
            authenticatorSets[index] = new Authenticator[authenticatorSetsAaids[index].length];
            for (int innerIndex = 0; innerIndex < authenticatorSetsAaids[index].length; innerIndex++) {
                authenticatorSets[index][innerIndex] = AuthenticatorRegistry.getInstance().getAuthenticator(authenticatorSetsAaids[index][innerIndex]);
            }
        }
        return authenticatorSets;
    }

    /**
     * Reverses toAuthenticatorSets for one set, keeping its order.
     */
    private String[] toAaids(Authenticator[] authenticatorSet) {
        String[] aaidSet = new String[authenticatorSet.length];
        for (int index = 0; index < authenticatorSet.length; index++) {
            aaidSet[index] = authenticatorSet[index].getAaid();
        }
        return aaidSet;
    }

    @Override
    public void onBackPressed() {
        // Disable back press of the "system" back button
    }

    /**
     * Finishes with RESULT_OK and no EXTRA_CHOSEN_AUTHENTICATOR_SET in the result intent.
     */
    private void finishCancelled() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        this.finish();
    }

}
