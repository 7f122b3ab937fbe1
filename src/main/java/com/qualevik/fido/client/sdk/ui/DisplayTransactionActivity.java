/*
 * Confirmation screen for a transaction. onCreate reads the JSON stored in the app's private file
 * TransactionDisplayer.TX_FILENAME, decodes its URL-safe Base64 content, and shows it either as a
 * PNG image or as text. Each button sets the activity result and finishes, so the caller learns
 * the user's choice from the result code alone, with no data intent.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

import java.io.InputStreamReader;

/**
 * Shows the transaction that TransactionDisplayer stored (text or PNG image) and returns
 * RESULT_OK when the user confirms it, RESULT_CANCELED when the user declines.
 */
public class DisplayTransactionActivity extends BaseUIActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_transaction);
        // Touching outside the window does not close it, so the user has to answer with a button
        // or with back.
        setFinishOnTouchOutside(false);

        Transaction transaction = readTransaction();
        TextView textView = (TextView) findViewById(R.id.transaction_text);
        ImageView imageView = (ImageView) findViewById(R.id.transaction_image);
        // When readTransaction gives null, or the content is null, both views keep their layout
        // defaults.
        if (transaction != null && transaction.content != null) {
            byte[] content = Base64.decode(transaction.content, Base64.URL_SAFE);
            // Only the exact type "image/png" is drawn as an image; any other or missing type is
            // shown as text.
            if ("image/png".equals(transaction.contentType)) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            } else {
                // The bytes are turned into text with the platform default charset.
                textView.setText(new String(content));
            }
        }

        ((Button) findViewById(R.id.transaction_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        ((Button) findViewById(R.id.transaction_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    private Transaction readTransaction() {
        // try-with-resources closes the reader whether or not parsing succeeds. Any failure,
        // including a missing file or malformed JSON, yields null instead of throwing.
        try (InputStreamReader reader = new InputStreamReader(openFileInput(TransactionDisplayer.TX_FILENAME))) {
            return new Gson().fromJson(reader, Transaction.class);
        } catch (Exception e) {
            return null;
        }
    }
}
