package com.qualevik.fido.client.sdk.policy;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Policy;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates policy objects.
 */
public class PolicyFactory {

    /**
     * Creates a policy containing one match criteria entry for each AAID of the supplied group.
     * 
     * @param authInfo the authenticator group providing the AAIDs
     * @return the policy
     */
    public static Policy createPolicyForAaids(AuthenticatorGroup authInfo) {
        //Build accepted match criteria list from the AAIDs
        int numberOfAaids = authInfo.getAaidArray().length;
        String[] aaidArray = authInfo.getAaidArray();
        // One entry per AAID, each restricting to exactly that AAID, so any single AAID of the
        // group satisfies the policy; an empty group yields an empty set.
        MatchCriteria[] matchCriterias = new MatchCriteria[numberOfAaids];
        for (int i=0; i<numberOfAaids; i++) {
            matchCriterias[i] = new MatchCriteria();
            matchCriterias[i].aaid = new String[] { aaidArray[i] };
        } 

        //Build a Policy
        Policy policy = new Policy();
        // A single outer set means the entries are alternatives within one set rather than
        // separate sets.
        policy.accepted = new MatchCriteria[1][];
        policy.accepted[0] = matchCriterias;
        return policy;
    }
    
    /**
     * Creates a new policy that only includes the match criteria entries of one set of an existing policy that have AAIDs
     * of the supplied group. Entries that specify no AAIDs are added once per AAID, restricted to that AAID.
     * The 'accepted' array in the new policy contains a single set.
     * 
     * @param inputPolicy the policy object to filter
     * @param authInfo the authenticator group providing the AAIDs to include in the new policy
     * @param setIndex the set of match criteria to use
     * @return the filtered policy
     */
    public static Policy filterPolicyByAaids(Policy inputPolicy, AuthenticatorGroup authInfo, int setIndex) {
        //Start with set of match criteria
        MatchCriteria[] startingSet = inputPolicy.accepted[setIndex];
        
        //Filter it to include only entries where the AAID is in the AAIDs array
        List<MatchCriteria> newSet = new ArrayList<MatchCriteria>();
        // Outer loop is over the group's AAIDs, so an entry listing two group AAIDs is added
        // twice, once per AAID, in group order.
        for (String aaid : authInfo.getAaidArray()) {
            
            //Add every match criteria that lists this AAID
            for (MatchCriteria criteria : startingSet) {
                if (criteria.aaid != null && criteria.aaid.length >0) {
                    for (String criteriaAaid : criteria.aaid) {
                        if (criteriaAaid.equals(aaid)) {
                            newSet.add(criteria);
                            // Stops at the first hit so one entry is added at most once for a
                            // given AAID.
                            break;
                        }
                    }
                }
                else {
                    //This entry specifies no AAIDs; accept any so add this entry but amended to match only the selected AAID
                    MatchCriteria matchCriteria = copyOf(criteria);
                    // A copy of the entry keeps its other fields and is restricted to the AAID.
                    matchCriteria.aaid = new String[] { aaid };
                    newSet.add(matchCriteria);
                }
            }
        }
        
        //Create a new policy
        Policy newPolicy = new Policy();
        newPolicy.accepted = new MatchCriteria[1][];
        // An empty result gives a set with zero entries, not a null set; setIndex out of range
        // throws before this point.
        newPolicy.accepted[0] = newSet.toArray(new MatchCriteria[newSet.size()]);
        return newPolicy;
    }

    private static MatchCriteria copyOf(MatchCriteria source) {
        MatchCriteria copy = new MatchCriteria();
        for (Field field : MatchCriteria.class.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            try {
                field.set(copy, field.get(source));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return copy;
    }
}
