/*
 * Selects which available authenticators, alone or in combinations, satisfy a UAF policy, and
 * marks authenticators as registered from stored key records. evaluate builds a fresh chain of
 * matcher rules and matches the accepted criteria, either per AAID-based set or as one open
 * criterion. It then narrows the result through filterUnregistered, the supportFilter and
 * removeDisallowed, in that order. The database field is read by markRegistered and
 * markRegisteredForApp, and createRules hands it to the KeyIdPolicy rule, so setDatabase should
 * run before any of them. filterByUafVersion is a separate step applied to a finished
 * PolicyMatches.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.AuthenticatorDatabase2;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.client.UafClientConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultPolicyEvaluator implements AuthenticatorMatcher {

	public AuthenticatorDatabase2 database;
	/**
	 * Post-filter applied after unregistered filtering; it defaults to a NativeSupportFilter and
	 * can be replaced through this public field.
	 */
	public AuthenticatorListFilter supportFilter = new NativeSupportFilter();

	public AuthenticatorDatabase2 getDatabase() {
		return database;
	}

    /**
     * Builds a new rule list for each evaluation in a fixed order, and matchesAll stops at the
     * first rule that rejects, so earlier rules decide first. The KeyIdPolicy rule receives the
     * current database before it is added.
     */
    public List<AuthenticatorMatcher2> createRules() {
        List<AuthenticatorMatcher2> rules = new ArrayList<>(2);
        rules.add(new AaidPolicy());
		KeyIdPolicy keyIdRule = new KeyIdPolicy();
		keyIdRule.onKeyRecordEvent(getDatabase());
        rules.add(keyIdRule);
        rules.add(new KeyProtectionPolicy());
        rules.add(new VendorIdMatcher());
        rules.add(new UserVerificationMatcher());
        rules.add(new MatcherProtectionRule());
        rules.add(new AttachmentHintPolicy());
        rules.add(new TcDisplayRule());
        rules.add(new AuthenticationAlgorithmPolicy());
        rules.add(new AssertionSchemePolicy());
        rules.add(new AttestationTypePolicy());
        rules.add(new KeystoreHardwarePolicy());
        return rules;
    }

	/**
	 * Rules for the single criterion of an open policy: it must carry no AAID and must name at
	 * least one assertion scheme and one authentication algorithm, otherwise PROTOCOL_ERROR is
	 * thrown.
	 */
	public void validateOpenCriteria(MatchCriteria matchCriteria) throws UafProcessingException {
		if ((matchCriteria.aaid != null) && (matchCriteria.aaid.length != 0)) {
			Logger.error("A match criteria with an AAID has been included in an open policy.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		if ((matchCriteria.assertionSchemes == null) || (matchCriteria.assertionSchemes.length == 0) ||
				(matchCriteria.authenticationAlgorithms == null) || (matchCriteria.authenticationAlgorithms.length == 0)) {
			Logger.error("At least assertion schemes and authentication algorithms must be provided in match criteria with no AAID.");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
	}

	public void setDatabase(AuthenticatorDatabase2 database) {
		this.database = database;
	}

	@Override
	public PolicyMatches evaluate(Authenticator[] availableAuthenticators, Policy policy, String appId, IFidoSdk.AuthenticatorFilter authenticatorFilter, Bundle extensions) throws UafProcessingException {

		Logger.debug("Filter available authenticators using policy:");

		validateAccepted(policy);

		// Every rule is initialized with the same bundle, which holds only the appId, before any
		// matching starts.
		Bundle prepare = new Bundle();
		prepare.putString("appId", appId);
		List<AuthenticatorMatcher2> rules = createRules();
        for (AuthenticatorMatcher2 rule : rules) {
            rule.initialize(prepare);
        }

		// Copying into a list lets a null available array act as an empty one, which simply yields
		// no matches.
		ArrayList<Authenticator> authenticators = new ArrayList<>();
		if (availableAuthenticators != null) {
			authenticators.addAll(Arrays.asList(availableAuthenticators));
		}
		Logger.debug("Available authenticators:");
		logAaids(authenticators);

		Bundle msgExtensions = buildFilterBundle(authenticatorFilter);

		List<PolicyMatch> matches = new ArrayList<>();
		// The first criterion of the first set decides the policy type. With an AAID, every
		// criterion in every set must be AAID-based, and validateAaidCriteria throws otherwise;
		// without one, the policy is treated as open.
		if ((policy.accepted[0][0].aaid != null) && (policy.accepted[0][0].aaid.length > 0)) {

			for (int i = 0 ; i < policy.accepted.length ; i++) {
				List<Authenticator> matching = new ArrayList<>();
				// Each criterion takes the first authenticator that passes all rules, and a set
				// yields a combination only if every criterion found one. Example: accepted[i] =
				// [{aaid A}, {aaid B}] with A and B available gives matching [A, B]; if B is
				// absent, size 1 differs from length 2 and the set is dropped.
				for (MatchCriteria matchCriteria : policy.accepted[i]) {
					validateAaidCriteria(matchCriteria);
					for (Authenticator authenticator : authenticators) {
						if (matchesAll(rules, authenticator, matchCriteria, msgExtensions)) {
							Logger.debug("Allow authenticator with AAID: " + authenticator.getAaid());
							addAuthenticator(authenticator, matching, i);
		                    break;
		                }
					}
				}
				if (matching.size() == policy.accepted[i].length) {
					// addMatch skips a combination whose AAIDs were already recorded for an
					// earlier set, so the lowest accepted index wins.
					addMatch(i, matching, matches);
				}
			}

		} else {

			// An open policy must consist of exactly one set holding exactly one criterion.
			if ((policy.accepted.length != 1) || (policy.accepted[0].length != 1)) {
				Logger.error("An open policy accepted field contains more than one match criteria.");
	    		throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}

			// A criterion holding nothing but a userVerification of 0x3FF skips both validation
			// and the rules, so every available authenticator becomes its own match at index 0.
			boolean userVerificationOnly = isUserVerificationOnly(policy.accepted[0][0]);

			if (!userVerificationOnly) {
				validateOpenCriteria(policy.accepted[0][0]);
			}

			for (Authenticator authenticator : authenticators) {
				if (userVerificationOnly || matchesAll(rules, authenticator, policy.accepted[0][0], msgExtensions)) {
					Logger.debug("Allow authenticator with AAID: " + authenticator.getAaid());
					matches.add(new PolicyMatch(0, new Authenticator[] {authenticator}));
				}
			}

		}

		matches = filterUnregistered(matches, appId, authenticatorFilter);

		Logger.verbose("Policy matches (before SDK support filtering):");
		Logger.verbose(new PolicyMatches(matches).toString());
		matches = supportFilter.filterList(matches);
		Logger.verbose("Policy matches (after SDK support filtering):");
		Logger.verbose(new PolicyMatches(matches).toString());

		// Disallowed criteria are applied last, against whatever survived the registration and
		// support filters.
		matches = removeDisallowed(matches, policy, rules);
		PolicyMatches results = new PolicyMatches(matches);
		Logger.debug("Final policy matches.");
        Logger.debug(results.toString());
		return results;
	}

	/**
	 * An AAID-based criterion may not carry any of the checked fields. Of the fields this file
	 * refers to, only keyIDs, keyProtection, attachmentHint and authenticatorVersion may accompany
	 * the AAID. Any violation throws PROTOCOL_ERROR.
	 */
	public void validateAaidCriteria(MatchCriteria matchCriteria) throws UafProcessingException {
		if ((matchCriteria.aaid == null) || (matchCriteria.aaid.length == 0)) {
			Logger.error("An open match criteria has been included in an AAID-based policy.");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		if ((matchCriteria.assertionSchemes != null) ||
				(matchCriteria.attestationTypes != null) ||
				(matchCriteria.authenticationAlgorithms != null) ||
				(matchCriteria.exts != null) ||
				(matchCriteria.matcherProtection != null) ||
				(matchCriteria.tcDisplay != null) ||
				(matchCriteria.vendorID != null) ||
				(matchCriteria.userVerification != null)) {
			Logger.error("AAID-based match criteria contains an unsupported field.");
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
	}

	@Override
	public AuthenticatorReg[] markRegistered(Authenticator[] authenticators) {
		// Loads all key records once and marks an authenticator registered if any record has its
		// AAID, whatever the app or user; the result array runs parallel to the input.
		KeyRecord[] keyRecords = getDatabase().findAll();
		AuthenticatorReg[] authenticatorRegs = new AuthenticatorReg[authenticators.length];
		for (int i = 0 ; i < authenticators.length ; i++) {
			authenticatorRegs[i] = new AuthenticatorReg(authenticators[i]);
			markRegisteredByAaid(authenticatorRegs[i], keyRecords);
		}
		return authenticatorRegs;
	}

	/**
	 * Only the UnregisteredEmbedded filter produces an extensions bundle, carrying the
	 * AllowUnregisteredNativeAuthenticators flag for the rules; every other filter value yields
	 * null.
	 */
	private Bundle buildFilterBundle(IFidoSdk.AuthenticatorFilter authenticatorFilter) {
        Bundle msgExtensions = null;
        if (authenticatorFilter == IFidoSdk.AuthenticatorFilter.UnregisteredEmbedded) {
            msgExtensions = new Bundle();
            msgExtensions.putBoolean("AllowUnregisteredNativeAuthenticators", true);
        }
		return msgExtensions;
	}

	/**
	 * True only when userVerification is exactly 0x3FF and every other criterion field listed here
	 * is null; one extra field makes it false.
	 */
	public boolean isUserVerificationOnly(MatchCriteria policy) {
		return ((policy.userVerification != null) && (policy.userVerification == 0x3FF) &&
				(policy.aaid == null) && (policy.vendorID == null) && (policy.keyIDs == null) &&
				(policy.keyProtection == null) && (policy.matcherProtection == null) &&
				(policy.attachmentHint == null) && (policy.tcDisplay == null) &&
				(policy.authenticationAlgorithms == null) && (policy.assertionSchemes == null) &&
				(policy.attestationTypes == null) && (policy.authenticatorVersion == null) &&
				(policy.exts == null));
	}

	/**
	 * With a null or None filter the list is returned unchanged. Otherwise an authenticator needs
	 * at least one key record for its AAID and appId, but only when it is registry-supported or
	 * the filter is Unregistered. A single authenticator failing this drops its whole match.
	 */
	public List<PolicyMatch> filterUnregistered(List<PolicyMatch> matches, String appId, IFidoSdk.AuthenticatorFilter authenticatorFilter) {
		if (authenticatorFilter == null || authenticatorFilter == IFidoSdk.AuthenticatorFilter.None) {
			return matches;
		}
		List<PolicyMatch> registeredMatches = new ArrayList<>();
		for (PolicyMatch match : matches) {
			boolean include = true;
			for (Authenticator authenticator : match.getAuthenticators()) {
				if (AuthenticatorRegistry.getInstance().isSupported(authenticator) ||
						authenticatorFilter == IFidoSdk.AuthenticatorFilter.Unregistered) {
					// Records come from the SdkState database, not from this evaluator's database
					// field.
					KeyRecord[] records = SdkState.getInstance().getDatabase().findByAaidAndAppId(authenticator.getAaid(), appId);
					if (records.length == 0) {
						include = false;
						break;
					}
				}
			}
			if (include) {
				registeredMatches.add(match);
			} else {
				Logger.debug("Remove policy match for unregistered authenticator: " + match.toString());
			}
		}
		return registeredMatches;
	}

	/**
	 * Adds a combination unless an existing match already holds the same AAIDs; the first match
	 * recorded keeps its accepted index.
	 */
	private void addMatch(int index, List<Authenticator> matching, List<PolicyMatch> matches) {
		for (PolicyMatch match : matches) {
			if (sameAuthenticators(match, matching)) {
				return;
			}
		}
		matches.add(new PolicyMatch(index, matching.toArray(new Authenticator[matching.size()])));
	}

	/**
	 * Compares by AAID regardless of order, after checking that the lengths are equal. Example:
	 * stored [A, B] against [B, A] counts 2 hits out of 2 and returns true.
	 */
	private boolean sameAuthenticators(PolicyMatch match, List<Authenticator> matching) {
		if (match.getAuthenticators().length != matching.size()) {
			return false;
		}
		int sameCount = 0;
		for (Authenticator matched : match.getAuthenticators()) {
			for (Authenticator toAdd : matching) {
				if (matched.getAaid().equals(toAdd.getAaid())) {
					sameCount++;
					break;
				}
			}
		}
		return (sameCount == match.getAuthenticators().length);
	}

	/**
	 * Throws PROTOCOL_ERROR when one authenticator object would satisfy two criteria of the same
	 * accepted set. Comparison is by reference, not by AAID.
	 */
	private void addAuthenticator(Authenticator authenticator, List<Authenticator> matches, int index) {
		for (Authenticator match : matches) {
			if (authenticator == match) {
				Logger.error("Policy allowed MatchCriteria array with index" + index +
						" matches the same authenticator more than once. AAID: " + authenticator.getAaid());
	    		throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
		}
		matches.add(authenticator);
	}

	/**
	 * When the policy has no disallowed list, the input list itself is returned. Otherwise a match
	 * is discarded as soon as any of its authenticators satisfies any disallowed criterion under
	 * all the rules.
	 */
	private List<PolicyMatch> removeDisallowed(List<PolicyMatch> matches, Policy policy,
											   List<AuthenticatorMatcher2> rules) {
		List<PolicyMatch> filtered = new ArrayList<>();
		if (policy.disallowed == null) {
			return matches;
		}
		for (PolicyMatch match : matches) {
			boolean available = true;
			for (MatchCriteria matchCriteria : policy.disallowed) {
				for (Authenticator authenticator : match.getAuthenticators()) {
					// Extensions are null here, so the unregistered-embedded flag from evaluate
					// plays no part in disallow checks.
					if (matchesAll(rules, authenticator, matchCriteria, null)) {
						Logger.debug("Disallow authenticator with AAID: " + authenticator.getAaid());
						Logger.debug("Discard policy match: " + match.toString());
						available = false;
						break;
		            }
				}
				if (!available) {
					break;
				}
			}
			if (available) {
				filtered.add(match);
			}
		}
		return filtered;
	}

	/**
	 * Fetches the records for appId and userName once, then marks each authenticator in the nested
	 * array. The output keeps the same shape as the input.
	 */
	@Override
	public AuthenticatorReg[][] markRegisteredForApp(Authenticator[][] authenticators, String appId, String userName) {

		KeyRecord[] keyRecords = getDatabase().findByAppIdAndUsername(appId, userName);
		AuthenticatorReg[][] authenticatorRegs = new AuthenticatorReg[authenticators.length][];

		for (int i = 0 ; i < authenticators.length ; i++) {
			authenticatorRegs[i] = new AuthenticatorReg[authenticators[i].length];
			for (int j = 0 ; j < authenticators[i].length ; j++) {
				authenticatorRegs[i][j] = new AuthenticatorReg(authenticators[i][j]);
				markRegisteredIfMatch(authenticatorRegs[i][j], keyRecords, appId, userName);
			}
		}

		return authenticatorRegs;
	}

	private void markRegisteredIfMatch(AuthenticatorReg authenticatorReg, KeyRecord[] keyRecords, String appId, String username) {
		for (KeyRecord record : keyRecords) {
			// Each record is checked again for the same appId, username and AAID before the
			// authenticator is marked.
			if (record.getAppId().equals(appId) && record.getUsername().equals(username) && record.getAaid().equals(authenticatorReg.getAaid())) {
				authenticatorReg.setRegistered(true);
				break;
			}
		}
	}

	private void markRegisteredByAaid(AuthenticatorReg authenticatorReg, KeyRecord[] keyRecords) {
		for (KeyRecord record : keyRecords) {
			if (record.getAaid().equals(authenticatorReg.getAaid())) {
				authenticatorReg.setRegistered(true);
				break;
			}
		}
	}

	/**
	 * All rules must accept the pair; an empty rule list accepts everything.
	 */
	public boolean matchesAll(List<AuthenticatorMatcher2> rules, Authenticator authenticator, MatchCriteria matchCriteria, Bundle extensions) throws UafProcessingException {
        for (AuthenticatorMatcher2 rule : rules) {
            if (!rule.matches(authenticator, matchCriteria, extensions)) {
                return false;
            }
        }
        return true;
    }

	/**
	 * Only checks that accepted is present; the empty and per-set checks happen later in evaluate.
	 */
	public void validateAccepted(Policy policy) throws UafProcessingException {
        if (policy.accepted == null) {
        	Logger.error("UAF policy does not contain the mandatory accepted field.");
        	throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

	public void logAaids(List<Authenticator> authenticators) {
		StringBuilder aaids = new StringBuilder("AAIDs: ");
		for (Authenticator authenticator : authenticators) {
			aaids.append(authenticator.getAaid()).append(" ");
		}
		Logger.debug(aaids.toString());
	}

	/**
	 * Keeps only matches whose every authenticator lists the message's exact protocol version.
	 * Example: a 1.1 or 2.0 header is always filtered, while a 1.0 header passes the list through
	 * unchanged unless strict checking is on.
	 */
	@Override
	public PolicyMatches filterByUafVersion(PolicyMatches policyMatches, UafProtocolMessageBase msg) {
		Version upv = msg.header.upv;
		// UAF 1.0 messages are only filtered by version when the client configuration asks for it
		if ((upv.major != 1) || ((upv.major == 1) && (upv.minor != 0) || UafClientConfig.isStrictUpvEnabled())) {
			List<PolicyMatch> filtered = new ArrayList<>();
			for (PolicyMatch match : policyMatches.getMatches()) {
				if (supportsVersion(match.getAuthenticators(), msg.header.upv)) {
					filtered.add(match);
				}
			}
			return new PolicyMatches(filtered);
		}
		return policyMatches;
	}

	/**
	 * Every authenticator must list a version equal to the given one, and one miss rejects the
	 * group. An empty group returns true.
	 */
	public boolean supportsVersion(Authenticator[] authenticators, Version version) {
		for (Authenticator authenticator : authenticators) {
			boolean supports = false;
			for (Version supportedVersion : authenticator.getSupportedUAFVersions()) {
				if (supportedVersion.equals(version)) {
					supports = true;
					break;
				}
			}
			if (!supports) {
				return false;
			}
		}
		return true;
	}
}
