/*
 * Holds one shared map from AAID to authenticator entry, filled by addEntry and read through
 * lookups by AAID, by Authenticator object or by host origin. The map is created on the first add
 * and dropped by clear. Until an entry exists, the readers return null, or false for isSupported,
 * rather than empty results.
 */
package com.qualevik.fido.client.sdk.discover;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry2;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost.AuthenticatorOrigin;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AuthenticatorRegistry {
	
	/**
	 * Created eagerly; the synchronized block in getInstance recreates it only if this public
	 * field has been set to null.
	 */
	public static AuthenticatorRegistry INSTANCE = new AuthenticatorRegistry();
	public static AuthenticatorRegistry getInstance() {
		if (INSTANCE == null) {
			synchronized (AuthenticatorRegistry.class) {
				if (INSTANCE == null) {
					INSTANCE = new AuthenticatorRegistry();
				}
			}
		}
		return INSTANCE;
	}
	
	public Map<String, AuthenticatorEntry2> authenticators = null;	
	
	public AuthenticatorRegistry() {
		
	}
	
	public void addEntry(AuthenticatorEntry2 entry) {
		if (authenticators == null) {
			authenticators = new HashMap<String, AuthenticatorEntry2>();
		}
		// Keyed by the AAID of the wrapped authenticator, so adding a second entry with the same
		// AAID replaces the first.
		authenticators.put(entry.getAuthenticator().getAuthenticator().getAaid(), entry);
	}
	
	public AuthenticatorEntry2[] getAuthenticators() {
		return getAuthenticatorsByType(null);
	}
	
	/**
	 * Order follows HashMap iteration, not insertion order.
	 */
	public Authenticator[] toAuthenticatorArray() {
		if (authenticators == null) {
			return null;
		}
		Collection<AuthenticatorEntry2> values = authenticators.values();		
		Authenticator[] array = new Authenticator[values.size()];
		int index = 0;
		for (AuthenticatorEntry2 entry : values) {
			array[index] = entry.getAuthenticator().getAuthenticator();
			index++;
		}		
		return array;
	}
	
	public void clear() {
		authenticators = null;
	}
	
	/**
	 * An unknown AAID gives a null origin, so it counts as unsupported.
	 */
	public boolean isSupported(String aaid) {
		AuthenticatorOrigin type = getType(aaid);
		return type == AuthenticatorOrigin.Embedded || type == AuthenticatorOrigin.ADoS;  
	}
	
	/**
	 * A null type returns every entry. Otherwise entries are kept when their manager's source
	 * matches, and no match yields an empty array rather than null.
	 */
	public AuthenticatorEntry2[] getAuthenticatorsByType(AuthenticatorOrigin type) {
		
		if (authenticators == null) return null;
		Collection<AuthenticatorEntry2> values = authenticators.values();
		AuthenticatorEntry2[] array;
		 
		 if (type == null) {
			array = values.toArray(new AuthenticatorEntry2[values.size()]);
		} else {
			ArrayList<AuthenticatorEntry2> filtered = new ArrayList();
			for (AuthenticatorEntry2 value : values) {
				if (value.getManager().getSource() == type) {
					filtered.add(value);
				}
			}
			array = filtered.toArray(new AuthenticatorEntry2[filtered.size()]);
		}
		
		return array;
	}
	
	public AuthenticatorEntry2 getEntry(String aaid) {
		if (authenticators == null) return null;
		return authenticators.get(aaid);
	}
	
	public Authenticator getAuthenticator(String aaid) {
		AuthenticatorEntry2 entry = getEntry(aaid);
		if (entry == null) return null;
		return entry.getAuthenticator().getAuthenticator();
	}
	
	/**
	 * The authenticator must be non-null, since its AAID is read directly.
	 */
	public AuthenticatorEntry2 getEntry(Authenticator authenticator) {
		return getEntry(authenticator.getAaid());
	}
	
	public boolean isSupported(Authenticator authenticator) {
		return isSupported(authenticator.getAaid());
	}
	
	public AuthenticatorEntry getBinding(String aaid) {
		AuthenticatorEntry2 entry = getEntry(aaid);
		if (entry == null) return null;
		return entry.getAuthenticator();
	}
	
	public AuthenticatorOrigin getType(String aaid) {
		AuthenticatorEntry2 entry = getEntry(aaid);
		if (entry == null) return null;
		return entry.getManager().getSource();
	}
	
	public AuthenticatorOrigin getType(Authenticator authenticator) {		
		return getType(authenticator.getAaid());
	}
	
}
