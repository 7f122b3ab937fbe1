/*
 * Checks a passcode char array against rules read from the controller's extensions when the object
 * is built: numbered regex lists for disallowed, required and allowed patterns, minimum counts per
 * character class, a minimum number of distinct classes, and a length cap of at most 256.
 * validatePasscode rejects null or empty input with code 1400. Otherwise checkRules runs the
 * stages in order and stops at the first failure, which becomes code 1404 with that stage's
 * message or a generic one. Patterns are compiled on every check, so a malformed regex shows up
 * only during validation, as a failure that names the pattern.
 */
package com.qualevik.sdk.authenticator.passcode;

import android.content.Context;
import android.util.Log;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PasscodeValidator2 extends PasscodeValidatorBase {
	
	public static String DEFAULT_TYPE = "NUMERIC";
	public static int DEFAULT_MAX_LENGTH = 32;

	/**
	 * Read from "length.max" and clamped by the constructor, so a value of 300 becomes 256 with a
	 * warning.
	 */
	public int maxLength = DEFAULT_MAX_LENGTH;
	/**
	 * Each list is null when no numbered rule is configured for its key, and the matching check
	 * then passes.
	 */
	public List<RegexRule> allowedRules;
	public List<RegexRule> requiredRules;
	public List<RegexRule> disallowedRules;
	public int requiredDigitCount;
	public int requiredUpperCaseCount;
	public int requiredLowerCaseCount;
	public int requiredSymbolCount;
	/**
	 * The minimum number of the four character classes that must each appear at least once; 0
	 * leaves it unchecked.
	 */
	public int requiredVarietyCount;

	public PasscodeValidator2(Context ctx, PasscodeControllerProtocol controller) {
		super(ctx, controller);

		// The fallback is null, so an unconfigured list stays null rather than empty.
		allowedRules = loadRules("allowedRegEx", null);
		requiredRules = loadRules("requiredRegEx", null);
		disallowedRules = loadRules("disallowedRegEx", null);

		requiredDigitCount = getController().getIntegerExtension(
				"requiredDigitCount", 0);
		requiredUpperCaseCount = getController().getIntegerExtension(
				"requiredUpperCaseCount", 0);
		requiredLowerCaseCount = getController().getIntegerExtension(
				"requiredLowerCaseCount", 0);
		requiredSymbolCount = getController().getIntegerExtension(
				"requiredSymbolCount", 0);
		requiredVarietyCount = getController().getIntegerExtension(
				"requiredVarietyCount", 0);

		boolean requiresVariety = (requiredDigitCount > 0 || requiredUpperCaseCount > 0 ||
				requiredLowerCaseCount > 0 || requiredSymbolCount > 0);

		boolean denyConsecutive = getController().getBooleanExtension(
				"denyConsecutive", false);

		maxLength = getController().getIntegerExtension(
				"length.max", DEFAULT_MAX_LENGTH);

		if (maxLength > 256) {
			Log.w("DAON", "Supplied maximum passcode input length is greater than 256. "
					+ "Truncating the supplied value (" + maxLength + ") to 256.");
			maxLength = 256;
		}

		String passcodeType = getController().getExtension(
				"type", DEFAULT_TYPE);
	}

	/**
	 * Reads key.1, key.2 and so on, stopping at the first missing index. For example, with
	 * allowedRegEx.1, .2 and .4 set but .3 missing, only two rules load. Each rule's message comes
	 * from key.N.message and may be null. Returns the fallback when nothing was found.
	 */
	private List<RegexRule> loadRules(String key, List<RegexRule> fallback) {
		List<RegexRule> rules = new ArrayList<RegexRule>();
		String ruleString = null;
		int index = 0;

		while (true) {
			// The pre-increment makes numbering start at 1.
			String ruleKey = key + "." + ++index;
			ruleString = getController().getExtension(ruleKey, null);

			if (ruleString != null) {
				RegexRule rule = new RegexRule(ruleString);
				rule.message = getController().getExtension(ruleKey + ".message", null);
				rules.add(rule);

			} else {
				break;
			}
		}

		if (rules.isEmpty()) {
			rules = fallback;
		}

		return rules;
	}

	/**
	 * Disallowed rules run first, so their message wins even when a required rule would also fail.
	 * Character counts run only after every regex stage has passed.
	 */
	private ValidationResult checkRules(char[] passcode) {

		ValidationResult result = checkDisallowed(passcode);
		if (!result.isValid) {
			return result;
		}

		result = checkRequired(passcode);
		if (!result.isValid) {
			return result;
		}

		result = checkAllowed(passcode);
		if (!result.isValid) {
			return result;
		}

		result = checkCharacterCounts(passcode);
		if (!result.isValid) {
			return result;
		}

		return new ValidationResult(true);
	}

	/**
	 * Passes as soon as any allowed rule matches. If none match, the message is the last non-null
	 * rule message seen, or the default not-allowed string. A non-null but empty list therefore
	 * fails with the default message.
	 */
	private ValidationResult checkAllowed(char[] passcode) {
		String message = getContext().getString(R.string.passcode_not_allowed);

		if (allowedRules != null) {
			for (RegexRule rule : allowedRules) {
				try {
					// Pattern.matches must match the whole sequence, not a substring, so "[0-9]+"
					// rejects "12a".
					if (Pattern.matches(rule.pattern, new CharArraySlice(passcode))) {
						message = null;
						break;
					} else if (rule.message != null) {
						message = rule.message;
					}

				} catch (PatternSyntaxException e) {
					return regexError(rule, e);
				}
			}

			return new ValidationResult((message == null), message);
		}

		return new ValidationResult(true);
	}

	/**
	 * The first disallowed rule that matches causes a failure with its message. That message may
	 * be null, and validatePasscode then uses the generic text.
	 */
	private ValidationResult checkDisallowed(char[] passcode) {
		if (disallowedRules != null) {
			for (RegexRule rule : disallowedRules) {
				try {
					if (Pattern.matches(rule.pattern, new CharArraySlice(passcode))) {
						return new ValidationResult(false, rule.message);
					}
				} catch (PatternSyntaxException e) {
					return regexError(rule, e);
				}
			}
		}

		return new ValidationResult(true);
	}

	/**
	 * Every required rule must match the entire passcode, and the first one that does not match
	 * ends the check.
	 */
	private ValidationResult checkRequired(char[] passcode) {
		if (requiredRules != null) {
			for (RegexRule rule : requiredRules) {
				try {
					if (!Pattern.matches(rule.pattern, new CharArraySlice(passcode))) {
						return new ValidationResult(false, rule.message);
					}
				} catch (PatternSyntaxException e) {
					return regexError(rule, e);
				}
			}
		}

		return new ValidationResult(true);
	}

	private ValidationResult regexError(RegexRule rule, Exception e) {
		Log.e("DAON", "Invalid regex value: " + rule.pattern, e);

		return new ValidationResult(false,
				getContext().getString(R.string.invalid_regex, rule.pattern));
	}

	/**
	 * Only the first shortfall is reported, in the order variety, digits, lower case, upper case,
	 * symbols. Example: with requiredDigitCount 2, no variety minimum and passcode "ab1", one
	 * digit is below 2, so the digits plural message for 2 is returned.
	 */
	private ValidationResult checkCharacterCounts(char[] passcode) {
		CharacterCounts counts = countCharacters(passcode);
		ValidationResult result = new ValidationResult(true);

		if (countVarieties(counts) < requiredVarietyCount) {
			result = new ValidationResult(false,
					getContext().getString(R.string.passcode_not_enough_variety));

		} else if (counts.getDigits() < requiredDigitCount) {
			// The required count is passed twice: once as the quantity that selects the plural
			// form and once as the format argument.
			result = new ValidationResult(false,
					getContext().getResources().getQuantityString(
							R.plurals.requiredDigits,
							requiredDigitCount, requiredDigitCount));

		} else if (counts.getLower() < requiredLowerCaseCount) {
			result = new ValidationResult(false,
					getContext().getResources().getQuantityString(
							R.plurals.requiredLowerCaseChars,
							requiredLowerCaseCount, requiredLowerCaseCount));

		} else if (counts.getUpper() < requiredUpperCaseCount) {
			result = new ValidationResult(false,
					getContext().getResources().getQuantityString(
							R.plurals.requiredUpperCaseChars,
							requiredUpperCaseCount, requiredUpperCaseCount));

		} else if (counts.getSymbols() < requiredSymbolCount) {
			result = new ValidationResult(false,
					getContext().getResources().getQuantityString(
							R.plurals.requiredSymbols,
							requiredSymbolCount, requiredSymbolCount));
		}

		return result;
	}

	@Override
	public AuthenticatorError validatePasscode(char[] passcode) {
		AuthenticatorError result = null;
		
		if (passcode == null || passcode.length == 0) {
			result = new AuthenticatorError(1400,
					getContext().getString(R.string.passcode_empty));
			
		} else {
			ValidationResult validation = checkRules(passcode);

			if (!validation.isValid) {
				if (validation.message != null) {
					result = new AuthenticatorError(1404, validation.message);
				} else {
					result = new AuthenticatorError(1404, getContext().getString(R.string.passcode_invalid));
				}
			}
		}
		
		return result;
	}

	/**
	 * Yields a value from 0 to 4: one for each class with a nonzero count.
	 */
	private int countVarieties(CharacterCounts counts) {
		int varieties = 0;

		if (counts.getSymbols() > 0) {
			++varieties;
		}
		if (counts.getUpper() > 0) {
			++varieties;
		}
		if (counts.getLower() > 0) {
			++varieties;
		}
		if (counts.getDigits() > 0) {
			++varieties;
		}

		return varieties;
	}

	/**
	 * A character is counted in only one class, tested in order: digit, upper case, lower case.
	 * Anything else, including spaces and letters that have no case, counts as a symbol.
	 */
	private CharacterCounts countCharacters(char[] passcode) {
		CharacterCounts counts = new CharacterCounts();

		for (int i = 0; i < passcode.length; i++) {
			char c = passcode[i];

			if (Character.isDigit(c)) {
				counts.incrementDigits();
			} else if (Character.isUpperCase(c)) {
				counts.incrementUpper();
			} else if (Character.isLowerCase(c)) {
				counts.incrementLower();
			} else {
				counts.incrementSymbols();
			}
		}

		return counts;
	}

	public class CharacterCounts {
		public int digits;
		public int upper;
		public int lower;
		public int symbols;
		
		protected int getDigits() {
			return digits;
		}
		
		protected int incrementDigits() {
			return digits++;
		}
		
		protected int getLower() {
			return lower;
		}
		
		protected int incrementLower() {
			return lower++;
		}
		
		protected int getUpper() {
			return upper;
		}
		
		protected int incrementUpper() {
			return upper++;
		}
		
		protected int getSymbols() {
			return symbols;
		}
		
		protected int incrementSymbols() {
			return symbols++;
		}
	}

	/**
	 * A regex pattern plus an optional message shown when the rule causes a failure.
	 */
	public static class RegexRule {
		public String message;
		public String pattern;

		public RegexRule() {
		}
		
		public RegexRule(String pattern) {
			this.pattern = pattern;
		}
	}

	public class ValidationResult {
		public boolean isValid;
		/**
		 * A null message tells validatePasscode to use its generic invalid-passcode text.
		 */
		public String message;

		public ValidationResult(boolean isValid) {
			this.isValid = isValid;
		}

		public ValidationResult(boolean isValid, String message) {
			this.isValid = isValid;
			this.message = message;
		}
	}
	
}
