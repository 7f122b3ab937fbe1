/*
 * Reads passcode rules from the capture fragment's extensions once, at construction, falling back
 * to the default fields. It applies them to an EditText and to submitted passcodes. Weak codes are
 * saved to enrolment storage when supplied and read back when absent, so later sessions keep the
 * list.
 */
package com.qualevik.sdk.authenticator.capture;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.Strings;

/**
 * Embedded SDK - PasscodeRestrictionsManager
 *
 * Implements a basic passcode restrictions manager. The constructor reads restrictions from these extensions:
 *
 * <ul>
 *     <li>length.min</li>
 *     <li>length.max</li>
 *     <li>type</li>
 *     <li>weakcodes</li>
 * </ul>
 *
 * If these are not present the defaults are used. This can be overriden or replaced as necessary.
 *
 * @see AbstractPasscodeRestrictionsManager
 * @see IPasscodeRestrictionsManager
 */
public class PasscodeRestrictionsManager extends AbstractPasscodeRestrictionsManager
{
    public String DEFAULT_KEYBOARD_TYPE = "NUMERIC";
    public String DEFAULT_WEAK_CODES = "";
    public int DEFAULT_MIN_LENGTH = 4;
    public int DEFAULT_MAX_LENGTH = 8;
    public int minLength;
    public int maxLength;
    public String keyboardType;
    public String weakcodes;

    public PasscodeRestrictionsManager(CaptureFragment captureFragment){
        super(captureFragment);

        // Values are read once here; later changes to the extensions are not seen by this
        // instance.
        this.minLength = getCaptureFragment().getIntegerExtension("length.min", DEFAULT_MIN_LENGTH);
        this.maxLength = getCaptureFragment().getIntegerExtension("length.max", DEFAULT_MAX_LENGTH);
        this.keyboardType = getCaptureFragment().getExtension("type", DEFAULT_KEYBOARD_TYPE);

        // Any storage exception is ignored, leaving weakcodes with whatever was last assigned,
        // possibly null if storage returned nothing.
        try
        {
            // Attempt to read weakcodes. If a value is supplied, save it, otherwise try and read previously saved value
            this.weakcodes = getCaptureFragment().getExtension("weakcodes", DEFAULT_WEAK_CODES);

            if(this.weakcodes.length() == 0)
            {
                this.weakcodes = StorageUtils.getEnrolmentStorage(getCaptureFragment().getContext(), getCaptureFragment().getAuthenticatorId()).read("weak.codes");
            }
            else
            {
                StorageUtils.getEnrolmentStorage(getCaptureFragment().getContext(), getCaptureFragment().getAuthenticatorId()).write("weak.codes", this.weakcodes);
            }
        }
        catch(Exception e){}
    }

    public String getKeyboardType(){
        return keyboardType;
    }

    public int getMaxLength(){
        return maxLength;
    }

    public int getMinLength(){
        return minLength;
    }

    public String getWeakcodes(){
        return weakcodes;
    }

    @Override
    public void setPasscodeEditTextRestrictions(EditText passcodeEditText)
    {
        // Numeric input is the base setting and is replaced only for ALPHANUMERIC; any other type
        // value keeps the numeric keyboard. The length filter stops typing past maxLength.
        passcodeEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        passcodeEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(this.maxLength) });

        if("ALPHANUMERIC".equals(this.keyboardType))
        {
            passcodeEditText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    @Override
    public PasscodeValidationError validatePasscode(final String passcode){
        PasscodeValidationError error = null;

        if(passcode.length() == 0){
            error = new PasscodeValidationError();
            error.setMessage(getCaptureFragment().getString(R.string.passcode_empty));
        }
        else if(passcode.length() < this.minLength)
        {
            error = new PasscodeValidationError();
            error.setMessage(getCaptureFragment().getString(R.string.passcode_too_short));
        }
        else if(Strings.isTokenInList(this.weakcodes, passcode))
        {
            error = new PasscodeValidationError();
            error.setMessage(getCaptureFragment().getString(R.string.passcode_too_weak));
        }

        return error;
    }
}
