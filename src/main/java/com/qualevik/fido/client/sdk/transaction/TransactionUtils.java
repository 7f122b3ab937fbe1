/*
 * Turns a transaction's content type and base64url content into a TransactionContent. It first
 * chooses a type from the content type, then decodes the content as text or as a PNG bitmap.
 * Failures found here are logged and returned as a result that carries an error, while a null
 * transaction throws.
 */
package com.qualevik.fido.client.sdk.transaction;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fidosdklib.R;

public class TransactionUtils {

	/**
	 * Processes the Transaction Content.
	 * 
	 * @param transaction - the Transaction.
	 * 
	 * @return TransactionContent - the processed Transaction Content. If an error occurs an error message is returned.
	 */
	static public TransactionContent getTransactionContent(Transaction transaction) {
		 if (transaction == null) { 
			 throw new NullPointerException("transaction is null.");
		 }
		 
		TransactionContent.Type type = TransactionContent.Type.Unknown;
		// Needs the SDK state to hold a context; localized error messages come from its resources.
		Resources resources = SdkState.getInstance().getContext().getResources();
		
		// String.valueOf turns a null content type into "null", which reaches the default case
		// instead of making the switch throw.
		switch (String.valueOf(transaction.contentType)) {
			case "text/plain":
				type = TransactionContent.Type.Text;
				break;
				
			case "image/png":
				type = TransactionContent.Type.PngImage;
				break;
				
			default:
				String errorMessage = String.format(resources.getString(R.string.unhandled_transaction_content_type), transaction.contentType);
				Logger.error(errorMessage);
				return new TransactionContent(TransactionContent.Type.Unknown, errorMessage);
		}

		// The error result keeps the type already chosen, e.g. PngImage for "image/png" with null
		// content.
		if (transaction.content == null) {
			String errorMessage = resources.getString(R.string.null_transaction_content);
			Logger.error(errorMessage);
			return new TransactionContent(type, errorMessage);
		}
		
		try {
			switch (transaction.contentType) {
				case "text/plain":
					byte[] decoded = UafMessageUtils.decodeBase64URL(transaction.content);
					// The decoded bytes become text in the platform default charset.
					return new TransactionContent(new String(decoded));
	
				case "image/png":
					byte[] decodedBytes = UafMessageUtils.decodeBase64URL(transaction.content);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
						// decodeByteArray returns null for undecodable data; throwing here sends
						// that case into the same catch as decoding exceptions.
						if (bitmap == null) throw new IllegalArgumentException("Bitmap could not be decoded");
					} catch (Exception e) {
						String errorMessage = resources.getString(R.string.invalid_png_image_transaction_content);
						Logger.error(errorMessage);
						Logger.error(Logger.getStackTrace(e));
						return new TransactionContent(type, errorMessage);
					}
					return new TransactionContent(type, bitmap);
			}
		} catch (Exception e) {
			// Reached on base64 decode failures, and the exception message is carried in the
			// result.
			String errorMessage = "Failed to decode transaction content: " + e.getMessage();
			Logger.error(errorMessage);
			Logger.error(Logger.getStackTrace(e));
			return new TransactionContent(type, errorMessage);
		}
		return new TransactionContent(TransactionContent.Type.Unknown, "Programming error. This line should never be reached");
	}
}
