package com.qualevik.fido.client.sdk.auth.tx;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.DisplayPNGCharacteristicsDescriptor;
import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * Provides a reference TransactionSelectionStrategy implementation.
 *
 * Plain text is taken only when nothing was chosen before; among PNG transactions the one
 * with the higher bit depth or the better fit to the screen is chosen.
 */
public class TransactionSelector implements TransactionSelectionStrategy {

    /**
     * Selects the transaction to display.
     *
     * @return The selected transaction
     */
    @Override
    public Transaction selectTransaction(AuthenticationRequest authenticationRequest) throws UafProcessingException {

        // Read lazily so a request with only text transactions never queries the window manager.
        Dimensions screen = null;
        Transaction response = null;
        // A null array is not an error here; it falls through to the empty-result check below.
        Transaction[] transactions = authenticationRequest.transaction;

        if (transactions != null) {
            for (Transaction candidate : transactions) {
                // A null contentType makes this switch throw NullPointerException before any case
                // is tried.
                switch (candidate.contentType) {
                case "text/plain":
                    //choose text if and only if nothing was chosen before
                    if (response != null) {
                        // Keeps the earlier choice, so text never replaces a PNG or an earlier
                        // text entry.
                        continue;
                    }
                    break;
                case "image/png":
                    //the screen size is read only once, on the first PNG transaction
                    if (screen == null) {
                        screen = readDisplaySize();
                    }

                    // Compares only against an earlier PNG; an earlier text choice is simply
                    // replaced by this PNG.
                    if (response != null && !response.contentType.equals("text/plain")) {
                        response = chooseBetter(response, candidate, screen);
                        continue;
                    }

                    // The first PNG is only checked for characteristics here; later
                    // candidates go through chooseBetter.
                    if (candidate.tcDisplayPNGCharacteristics == null) {
                        Logger.error("No display PNG characteristics in transaction content.");

                        throw new UafProcessingException(Error.INVALID_TRANSACTION_CONTENT);
                    }
                    break;
                default:
                    Logger.error("Unrecognised transaction content type: " + candidate.contentType);
                    throw new UafProcessingException(Error.INVALID_TRANSACTION_CONTENT);
                }

                // Reached for the first transaction of any type, and for a PNG that replaces a
                // text choice.
                response = candidate;
            }
        }

        // Covers a null array, an empty array, and any path where nothing was chosen.
        if (response == null) {
            Logger.error("Empty transaction array.");

            throw new UafProcessingException(Error.INVALID_TRANSACTION_CONTENT);
        }

        return response;
    }

    /**
     * Return the candidate if it is better than the response, or the response otherwise. This is
     * used only when both response and candidate are graphical (PNG) transactions.
     *
     * @param response The chosen transaction so far.
     * @param candidate New transaction to consider.
     * @param screen Screen dimensions for calculating fit.
     *
     * @return Better transaction.
     */
    private Transaction chooseBetter(Transaction response, Transaction candidate, Dimensions screen) {
        DisplayPNGCharacteristicsDescriptor candidateCharacteristics = candidate.tcDisplayPNGCharacteristics;

        if (candidateCharacteristics == null) {
            // this must be a graphical type of the transaction to be selectable
            Logger.error("No display PNG characteristics in transaction content.");

            throw new UafProcessingException(Error.INVALID_TRANSACTION_CONTENT);
        }

        // Higher bit depth wins outright, whatever the fit; equal or lower depth falls through to
        // the fit score.
        if (candidateCharacteristics.bitDepth > response.tcDisplayPNGCharacteristics.bitDepth) {
            return candidate;
        }

        // The score ignores bit depth, so a lower-depth candidate can still win on fit alone.
        double responseFit = scoreFit(response, screen);
        double candidateFit = scoreFit(candidate, screen);

        // On a tie the earlier response is kept, so array order decides equal candidates.
        if (candidateFit < responseFit) {
            // smaller ratio is better
            return candidate;
        }

        // We, the current response, are better
        return response;
    }

    /**
     * Scores how far the image must be scaled to fit the screen; 1.0 is an exact fit and larger is
     * worse. Shrinking and enlarging by the same factor score the same.
     */
    private double scoreFit(Transaction transaction, Dimensions screen) {
        DisplayPNGCharacteristicsDescriptor responseCharacteristics = transaction.tcDisplayPNGCharacteristics;
        Dimensions transactionDimensions = new Dimensions((int)responseCharacteristics.width, (int)responseCharacteristics.height);
        double xRatio = (double) screen.getWidth() / transactionDimensions.getWidth();
        double yRatio = (double) screen.getHeight() / transactionDimensions.getHeight();
        // The tighter axis limits the scale. Example: screen 1080x1920 and image 540x1280 give
        // ratios 2.0 and 1.5, so fitRatio is 1.5.
        double fitRatio = Math.min(xRatio, yRatio);
        // Inverts ratios below 1 so oversized images score above 1. Example: fitRatio 0.5 scores
        // 2.0. A zero width or height gives an infinite ratio.
        double score = (fitRatio < 1) ? (1 / fitRatio) : fitRatio;

        return score;
    }

    /**
     * Retrieve the size of our output display
     *
     * @return Display dimensions in pixels.
     */
    private Dimensions readDisplaySize() {
        // Depends on SdkState already holding a context.
        WindowManager wm = (WindowManager)SdkState.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point displaySize = new Point();

        // Fills the point with the default display size in pixels.
        display.getSize(displaySize);

        return new Dimensions(displaySize.x, displaySize.y);
    }

    public class Dimensions {
        public int width;
        public int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}
