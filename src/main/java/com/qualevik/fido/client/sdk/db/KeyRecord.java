/*
 * Holds one row of the keys table. The unlock and reenrol counters are each kept both as an int
 * and as pending text read from the database. The getters parse the text into the int on first use
 * and then drop the text.
 */
package com.qualevik.fido.client.sdk.db;

import com.qualevik.fido.client.sdk.log.Logger;

import java.util.Date;

public class KeyRecord {
	public int rowId;
	public int unlockCounter;
	public int reenrolCounter;
    public String aaid;
    public String appId;
    public String username;
    /**
     * When this is non-null, it overrides unlockCounter on the next getUnlockCounter call.
     */
    public String unlockCounterText;
    public String reenrolCounterText;
    public Date createdDtm;
    public String keyId;
    public String keyStoreType;

    public KeyRecord() {
    }

    public KeyRecord(int rowId) {
    	this.rowId = rowId;
    }

    public int getRowId()
    {
    	return rowId;
    }

    public int getUnlockCounter()
    {
		// For example, text "12" parses to 12, which is cached while the text is cleared, so later
		// calls skip parsing. Text such as "abc", or a number too large for an int, fails
		// Integer.parseInt. That failure is logged and rethrown as a RuntimeException, and the
		// text is kept.
		if (null != unlockCounterText) {
			try {
				unlockCounter = Integer.parseInt(unlockCounterText);
			} catch (Exception e) {
				final String message = "Failed to convert unlock counter to integer. Reason: " + e.getMessage();
				Logger.error(message);
				throw new RuntimeException(message, e);
			}
			unlockCounterText = null;
		}

    	return unlockCounter;
    }

    /**
     * Sets only the int. A pending unlockCounterText set earlier still wins on the next
     * getUnlockCounter.
     */
    public void setUnlockCounter(int unlockCounter) {
        this.unlockCounter = unlockCounter;
    }

    public int getReenrolCounter()
    {
		// Uses the same parse-once rule as getUnlockCounter, applied to the reenrol counter.
		if (null != reenrolCounterText) {
			try {
				reenrolCounter = Integer.parseInt(reenrolCounterText);
			} catch (Exception e) {
				final String message = "Failed to convert reenrol counter to integer. Reason: " + e.getMessage();
				Logger.error(message);
				throw new RuntimeException(message, e);
			}
			reenrolCounterText = null;
		}

    	return reenrolCounter;
    }

    /**
     * Sets only the int. A pending reenrolCounterText still overrides it on the next get.
     */
    public void setReenrolCounter(int reenrolCounter) {
        this.reenrolCounter = reenrolCounter;
    }

    public void setUnlockCounterText(String counter) {
        this.unlockCounterText = counter;
    }

    public void setReenrolCounterText(String counter) {
        this.reenrolCounterText = counter;
    }

    public String getAaid()
    {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String keyAppId) {
        this.appId = keyAppId;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String keyUsername) {
        this.username = keyUsername;
    }

    public Date getCreatedDtm()
    {
    	return createdDtm;
    }

    public void setCreatedDtm(Date createdDtm)
    {
    	this.createdDtm = createdDtm;
    }

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getKeyId() {
		return keyId;
	}

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

}
