package com.qualevik.fido.client.sdk.state;

import java.util.Date;

/**
 * 
 * Contains the details associated with a FIDO key (i.e. created during registration for a particular authenticator).
 *
 */
public class Key {
	
	public String account;
	public String keyId;
	public boolean valid;
	public Date createdTime;
	public String aaid;

	/**
	 * The parameter order differs from the field order. Pass aaid first and account last.
	 */
	public Key(
			String aaid,
			String keyId, 
			Date createdTime,
			boolean valid, 
			String account) {
		this.aaid = aaid;
		this.keyId = keyId;
		this.valid = valid;
		this.createdTime = createdTime;
		this.account = account;
	}

	/**
	 * 
	 * @return The AAID string associated with the authenticator used
	 */
	public String getAaid() {
		return aaid;
	}

	/**
	 * 
	 * @return The account name associated with the key
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * 
	 * @return The time/date when the key was created
	 */
	public Date getCreatedTime() {
		return createdTime;
	}

	/**
	 * 
	 * @return The key ID
	 */
	public String getKeyId() {
		return keyId;
	}

	/**
	 * 
	 * @return True if the key is valid on the authenticator, false if not
	 */
	public boolean isValid() {
		return valid;
	}
	
	/**
	 * Null fields print as "null"; the date uses Date.toString, which formats in the default time
	 * zone.
	 */
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("AAID: ");
		builder.append(aaid);
		builder.append(", Key ID: ");
		builder.append(keyId);
		builder.append(", Created: ");
		builder.append(createdTime);
		builder.append(", Valid: ");
		builder.append(valid);
		builder.append(", Account: ");
		builder.append(account);
		return builder.toString();
	}
}
