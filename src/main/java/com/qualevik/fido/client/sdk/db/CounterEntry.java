/*
 * Holds one row of the counters table. Each counter can be set either as an int or as text read
 * from the database, and the getters parse any pending text into the int on first use.
 */
package com.qualevik.fido.client.sdk.db;

import com.qualevik.fido.client.sdk.log.Logger;

public class CounterEntry {

    public int rowId;
    public String aaid;
    public int signatureCounter;
    public int registrationCounter;
    /**
     * When this is non-null, it overrides signatureCounter on the next getSignatureCounter call.
     */
    public String signatureCounterText;
    public String registrationCounterText;

    public CounterEntry() {
    }

    public CounterEntry(int rowId) {
        this.rowId = rowId;
    }

    public int getRowId() {
        return rowId;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getAaid() {
        return aaid;
    }

    /**
     * Sets only the int field. A pending registrationCounterText set earlier still wins on the
     * next getRegistrationCounter.
     */
    public void setRegistrationCounter(int registrationCounterText) {
        this.registrationCounter = registrationCounterText;
    }

    public void setSignatureCounter(int signatureCounter) {
        this.signatureCounter = signatureCounter;
    }

    public void setSignatureCounterText(String signatureCounterText) {
        this.signatureCounterText = signatureCounterText;
    }

    public void setRegistrationCounterText(String registrationCounterText) {
        this.registrationCounterText = registrationCounterText;
    }

    public int getSignatureCounter() {
        // Parses the text once. For example, "7" gives 7, and the text is then dropped so later
        // calls return the cached int. Non-numeric text or text beyond the int range fails
        // Integer.parseInt, is logged, and is rethrown as a RuntimeException.
        if (null != signatureCounterText) {
            try {
                signatureCounter = Integer.parseInt(signatureCounterText);
            } catch (Exception e) {
                final String message = "Failed to get convert signature counter to integer. Reason: " + e.getMessage();
                Logger.error(message);
                throw new RuntimeException(message, e);
            }
            // The text is cleared only after a successful parse, so text that failed stays in
            // place and throws again on the next call.
            signatureCounterText = null;
        }
        return signatureCounter;
    }

    public int getRegistrationCounter() {
        // Uses the same parse-once rule as getSignatureCounter, applied to the registration
        // counter.
        if (null != registrationCounterText) {
            try {
                registrationCounter = Integer.parseInt(registrationCounterText);
            } catch (Exception e) {
                final String message = "Failed to convert registration counter to integer. Reason: " + e.getMessage();
                Logger.error(message);
                throw new RuntimeException(message, e);
            }
            registrationCounterText = null;
        }
        return registrationCounter;
    }

}
