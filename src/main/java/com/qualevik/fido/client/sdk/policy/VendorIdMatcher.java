package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

/**
 * Matches the vendor ID of the authenticator, with the vendor ID in the match criteria.
 * 
 */

public class VendorIdMatcher implements AuthenticatorMatcher2 {
    

    @Override
    public void initialize(Bundle options) {
        //do nothing
    }

    /** 
     * Matches on the vendor ID of the authenticator with the vendor ID in the MatchCriteria parameter.
     *    
     * If MatchCriteria parameter vendor IDs is null, returns true.
     * 
     * Compares the vendor ID of the authenticator to any of the vendor IDs in the MatchCriteria parameter and returns the result.
     */ 
    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria matchCriteria, Bundle options) {
        String [] vendorIDs = matchCriteria.vendorID;
       
        // A null vendor list accepts every authenticator; an empty list accepts none.
        if (vendorIDs == null) {
            return true;
        }

        for (String i : vendorIDs) {
            // Only the part before '#' is compared, case-insensitively; e.g. "ABCD#0001" compares
            // as "ABCD".
            if (trimAaidSuffix(authenticator.getAaid()).equalsIgnoreCase(i)) {
                return true;
            }
        }
       
        return false;
    }
    
    private String trimAaidSuffix(String aaid) {
        //Remove discretionary data after # character if it exists.
        
        String [] arr = aaid.split("#");
        // split always returns at least one element for a non-empty string, so index 0 is the part
        // before the first '#'.
        return arr[0];
    }
}
