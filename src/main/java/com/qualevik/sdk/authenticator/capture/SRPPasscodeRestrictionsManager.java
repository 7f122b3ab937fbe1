/*
 * Validates a new passcode against rules read from the capture fragment's extensions: numbered
 * regex lists for disallowed, required and allowed patterns, minimum counts per character class, a
 * minimum variety of classes, a maximum length and an input type. The constructor reads all
 * configuration once. validatePasscode then rejects an empty passcode outright, or runs the checks
 * in a fixed order and stops at the first failure, returning null when the passcode passes.
 * setPasscodeEditTextRestrictions applies the length limit and keyboard type to the entry field.
 */
package com.qualevik.sdk.authenticator.capture;

import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.qualevik.sdk.authenticator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class SRPPasscodeRestrictionsManager extends AbstractPasscodeRestrictionsManager {

	/**
	 * One configured regex with an optional message, reported when this rule causes a rejection.
	 */
	public static class RegexRule {
		
		public String regex;
		public String message;
		
		public RegexRule() {}
		
		public RegexRule(final String regex) {
			this.regex = regex;
		}
	}
	
	/**
	 * Outcome of one check; message may be null even on failure, and validatePasscode then falls
	 * back to the generic invalid-passcode text.
	 */
	public class ValidationResult {
		
		public boolean valid;
		public String message;
		
		public ValidationResult(boolean valid) {
			this.valid = valid;
		}
		
		public ValidationResult(boolean valid, String string) {
			this.valid = valid;
			this.message = string;
		}
	}
	
	/**
	 * Per-class totals from countCharacterClasses; every character of a passcode lands in exactly
	 * one field.
	 */
	public class CharacterCounts {
		public int digits;
		public int upperCase;
		public int lowerCase;
		public int symbols;
	}
	
	public static int defaultMaxLength = 32;
	public static String defaultType = "NUMERIC";

	/**
	 * Null when no rule with index 1 exists for that prefix, which makes the matching check pass
	 * without testing anything.
	 */
	public List<RegexRule> allowedRegexes;
	public List<RegexRule> requiredRegexes;
	public List<RegexRule> disallowedRegexes;

	/**
	 * Minimums default to 0, so an unset or negative value never rejects a passcode.
	 */
	public int requiredDigits;
	public int requiredUpperCase;
	public int requiredLowerCase;
	public int requiredSymbols;
	public int requiredVariety;

	public int maxLength;

	public String type;

	public SRPPasscodeRestrictionsManager(CaptureFragment captureFragment) {
		super(captureFragment);

		allowedRegexes = parseRegexRules("allowedRegEx", null);
		requiredRegexes = parseRegexRules("requiredRegEx", null);
		disallowedRegexes = parseRegexRules("disallowedRegEx", null);

		requiredDigits = captureFragment.getIntegerExtension("requiredDigitCount", 0);
		requiredUpperCase = captureFragment.getIntegerExtension("requiredUpperCaseCount", 0);
		requiredLowerCase = captureFragment.getIntegerExtension("requiredLowerCaseCount", 0);
		requiredSymbols = captureFragment.getIntegerExtension("requiredSymbolCount", 0);
		requiredVariety = captureFragment.getIntegerExtension("requiredVarietyCount", 0);
		boolean denyConsecutive = captureFragment.getBooleanExtension("denyConsecutive", false);

		if(requiredDigits <= 0 && requiredUpperCase > 0) {
			// No restriction is enforced for this combination
		}

		// Defaults to 32 and is clamped to at most 256 with a warning; e.g. 300 becomes 256.
		maxLength = getCaptureFragment().getIntegerExtension("length.max", defaultMaxLength);

		if(maxLength > 256) {
			Log.w("DAON","Supplied maximum passcode input length is greater than 256. Truncating the supplied value (" + maxLength + ") to 256.");
			maxLength = 256;
		}

		// Compared case-sensitively with "ALPHANUMERIC" in setPasscodeEditTextRestrictions; any
		// other value keeps the numeric keyboard.
		type = getCaptureFragment().getExtension("type", defaultType);
	}

	/**
	 * Parse the passed extensions for a series of regular expressions with keys of a predefined format 
	 * e.g. the regex rules look like this in extensions:
	 * "allowedRegEx.1" : "[0-9a-zA-Z]*"
	 * "allowedRegEx.2" : "[0-9]*"
	 * 
	 * The passed key is used as the prefix for all keys e.g. to get the above list pass "allowedRegEx" as the key prefix
	 */
	private List<RegexRule> parseRegexRules(String keyPrefix, List<RegexRule> defaultList) {

		// Indexes start at 1 and stop at the first missing key, so with only "allowedRegEx.1" and
		// "allowedRegEx.3" present just the first rule is read; each rule's message comes from the
		// same key plus ".message".
		List<RegexRule> result = new ArrayList<>();

		String regex;
		int index = 0;
		do{
			String key = new StringBuilder().append(keyPrefix).append(".").append(index += 1).toString();
			regex = getCaptureFragment().getExtension(key, null);
			if(regex != null) {
				RegexRule regexRule = new RegexRule(regex);
				regexRule.message = getCaptureFragment().getExtension(key + ".message", null);

				result.add(regexRule);
			}

		} while(regex != null);

		// Just in case the length is zero;
		return (result.isEmpty() ? defaultList : result);
	}

	private ValidationResult runChecks(String passcode) {

		// The order is disallowed, required, allowed, then character counts, so a passcode that
		// breaks several rules reports only the first one hit.
		ValidationResult r = checkDisallowedRegexes(passcode);
		if(!r.valid){
			return r;
		}

		r = checkRequiredRegexes(passcode);
		if(!r.valid){
			return r;
		}

		r = checkAllowedRegexes(passcode);
		if(!r.valid){
			return r;
		}

		r = checkCharacterRequirements(passcode);

		return r;
	}

	private ValidationResult checkAllowedRegexes(String passcode) {

		String defaultFailMessage = getCaptureFragment().getString(R.string.passcode_not_allowed);
		String failMessage = null;

		if(allowedRegexes != null) {
			for (RegexRule allowedRegex : allowedRegexes) {
				try {
					// String.matches must match the whole passcode; one matching allowed rule is
					// enough to pass.
					if(passcode.matches(allowedRegex.regex)){
						return new ValidationResult(true);
					} else if(allowedRegex.message != null) {
						// On failure the reported message is that of the last non-matching rule
						// that had one, else the default text; e.g. rule 1 with no message and
						// rule 2 with message M both failing gives M.
						failMessage = allowedRegex.message;
					}
				} catch (PatternSyntaxException e) {
					// A malformed regex rejects the passcode with the invalid-regex message
					// instead of throwing.
					return logInvalidRegex(allowedRegex, e);
				}
			}
			if(failMessage == null) {
				failMessage = defaultFailMessage;
			}
			return new ValidationResult(false, failMessage);
		}
		return new ValidationResult(true);
	}
	
	private ValidationResult checkDisallowedRegexes(String passcode) {
		if(disallowedRegexes != null) {
			for (RegexRule disallowedRegex : disallowedRegexes) {
				try {
					if(passcode.matches(disallowedRegex.regex)){
						// Any whole-string match rejects the passcode, carrying the rule's
						// message, which may be null.
						return new ValidationResult(false, disallowedRegex.message);
					}
				} catch (PatternSyntaxException e) {
					return logInvalidRegex(disallowedRegex, e);
				}
			}
		}
		return new ValidationResult(true);
	}
	
	private ValidationResult checkRequiredRegexes(String passcode) {
		if(requiredRegexes != null) {
			for (RegexRule requiredRegex : this.requiredRegexes) {
				try {
					// Every required rule must match the whole passcode; the first one that does
					// not supplies the failure message.
					if(!passcode.matches(requiredRegex.regex)){
						return new ValidationResult(false, requiredRegex.message);
					}
				} catch (PatternSyntaxException e) {
					return logInvalidRegex(requiredRegex, e);
				}
			}
		}
		return new ValidationResult(true);
	}

	private ValidationResult checkCharacterRequirements(String passcode) {

		CharacterCounts charCounts = countCharacterClasses(passcode);

		// Example: "ab1!" counts 1 digit, 2 lowercase, 0 uppercase and 1 symbol, giving a variety
		// of 3, so a requiredVariety of 4 fails here before any per-class minimum is tested.
		int varietyCount = countVarieties(charCounts);

		// Check requiredVariety
		if(varietyCount < requiredVariety) {
			return new ValidationResult(false, getCaptureFragment().getString(R.string.passcode_not_enough_variety));
		}

		// Check requiredDigits
		if(charCounts.digits < requiredDigits) {
			// getQuantityString picks the plural form for the required count and formats that
			// count into it; e.g. 2 gives the plural text with "2".
			return new ValidationResult(false, getCaptureFragment().getResources().getQuantityString(R.plurals.requiredDigits, requiredDigits, requiredDigits));
		}

		// Check requiredLowerCase
		if(charCounts.lowerCase < requiredLowerCase) {
			return new ValidationResult(false, getCaptureFragment().getResources().getQuantityString(R.plurals.requiredLowerCaseChars, requiredLowerCase, requiredLowerCase));
		}

		// Check charCounts.upperCase
		if(charCounts.upperCase < requiredUpperCase) {
			return new ValidationResult(false, getCaptureFragment().getResources().getQuantityString(R.plurals.requiredUpperCaseChars, requiredUpperCase, requiredUpperCase));
		}

		// Check symbols
		if(charCounts.symbols < requiredSymbols) {
			return new ValidationResult(false, getCaptureFragment().getResources().getQuantityString(R.plurals.requiredSymbols, requiredSymbols, requiredSymbols));
		}

		return new ValidationResult(true);
	}

	@Override
	public void setPasscodeEditTextRestrictions(EditText passcodeEditText) {
		// The numeric type is set first and replaced only for ALPHANUMERIC; the input type chooses
		// the keyboard, while the length filter is what caps entry at maxLength.
		passcodeEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxLength);
		// setFilters replaces any filters already on the field with this single length filter.
		passcodeEditText.setFilters(filterArray);
		
		if("ALPHANUMERIC".equals(type)) {
			passcodeEditText.setRawInputType(
				InputType.TYPE_CLASS_TEXT | 
				InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}
	}
	
	@Override
	public IPasscodeRestrictionsManager.PasscodeValidationError validatePasscode(String passcode) {
		// An empty passcode fails before any rule runs; passcode must not be null, because
		// length() would throw.
		if(passcode.length() == 0) {
			IPasscodeRestrictionsManager.PasscodeValidationError error = new IPasscodeRestrictionsManager.PasscodeValidationError();
			error.setMessage(getCaptureFragment().getString(R.string.passcode_empty));
			return error;
		}
		
		ValidationResult r = runChecks(passcode);	
		
		if(!r.valid) {
			IPasscodeRestrictionsManager.PasscodeValidationError error = new IPasscodeRestrictionsManager.PasscodeValidationError();
			if(r.message != null) {
				error.setMessage(r.message);	
			} else {
				error.setMessage(getCaptureFragment().getString(R.string.passcode_invalid));
			}
			return error;
		} else {
			// Null means the passcode passed every check.
			return null;
		}
	}
	


	private ValidationResult logInvalidRegex(RegexRule regex, Exception e) {
		Log.e("DAON","Invalid regex value: " + regex.regex, e);
		// The offending regex text is formatted into the message, so the returned error names the
		// rule that failed to compile.
		ValidationResult r = new ValidationResult(false, getCaptureFragment().getString(R.string.invalid_regex, regex.regex));
		return r;
	}

	private int countVarieties(CharacterCounts charCounts) {
		int result = 0;
		// Counts how many of the four classes appear at least once, so the result is 0–4 and a
		// requiredVariety above 4 rejects every passcode.
		result = (charCounts.symbols > 0) ? result + 1 : result;
		result = (charCounts.upperCase > 0) ? result + 1 : result;
		result = (charCounts.lowerCase > 0) ? result + 1 : result;
		result = (charCounts.digits > 0) ? result + 1 : result;

		return result;
	}

	private CharacterCounts countCharacterClasses(String passcode) {
		
		CharacterCounts result = new CharacterCounts();

		char[] chars = passcode.toCharArray();
		for(int i = 0; i < chars.length; i += 1){
			char c = chars[i];
			// Classes are tested in this order, and symbols take everything else, including spaces
			// and letters with no case. isDigit and the case tests accept any Unicode character of
			// their kind. Each UTF-16 char is counted separately, so a surrogate pair adds 2
			// symbols.
			if(Character.isDigit(c)){
				result.digits += 1;
			} else if(Character.isUpperCase(c)){
				result.upperCase += 1;
			} else if(Character.isLowerCase(c)){
				result.lowerCase += 1;
			} else {
				result.symbols += 1;
			} 
		}

		return result;
	}
}
