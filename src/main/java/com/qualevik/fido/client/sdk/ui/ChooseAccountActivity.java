/*
 * Lets the user pick one account from a list built from a JSON array of AccountInfo in the
 * launching intent, and returns the pick as JSON in the result intent under
 * EXTRA_CHOSEN_USER_ACCOUNT. Touches outside the window and the system back button do not close
 * it, so a list row or the cancel button are the only ways out.
 */
package com.qualevik.fido.client.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

public class ChooseAccountActivity extends BaseUIActivity {

    public final static String EXTRA_USER_ACCOUNT_INFOS = "userAccountInfos";
    public final static String EXTRA_CHOSEN_USER_ACCOUNT = "chosenUserAccount";

    public Gson gson = new Gson();
    public AccountInfo[] accountInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_account);
        setFinishOnTouchOutside(false);

        /* Main Screen */
        Bundle b = getIntent().getExtras();
        // The extra holds a JSON array; Gson turns it into accountInfos, which the adapter shows
        // and the click handler indexes by row position.
        String userAccountInfos = b.getString(EXTRA_USER_ACCOUNT_INFOS);
        accountInfos = gson.fromJson(userAccountInfos, AccountInfo[].class);
        AccountInfoAdapter accountInfoAdapter = new AccountInfoAdapter(this, accountInfos);
        ListView listView = (ListView) findViewById(R.id.list_view_user_accounts);
        listView.setAdapter(accountInfoAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CHOSEN_USER_ACCOUNT, gson.toJson(accountInfos[position]));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        Button button = (Button) findViewById(R.id.choose_user_account_cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCancelled();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Disable back press of the "system" back button
    }

    /**
     * Also finishes with RESULT_OK; the only difference from a pick is that the result intent
     * carries no EXTRA_CHOSEN_USER_ACCOUNT.
     */
    private void finishCancelled() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        this.finish();
    }

}
