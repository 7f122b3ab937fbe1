package com.qualevik.sdk.authenticator.exception;

/**
 * Exception that can be thrown while a controller is being initialized.
 * It carries an error code, an error message and the seconds until a lock is removed.
 */
public class ControllerInitializationException extends Exception {

    /**
     * Fields are public and final, so they are set only by the constructors.
     */
    public final int code;
    public final String message;
    public final int secondsUntilUnlocked;

    /**
     * Constructor
     *
     * @param code Error code relating to this exception.
     * @param message Error message.
     */
    public ControllerInitializationException(int code, String message) {
        this.code = code;
        this.message = message;
        // Zero here means no unlock wait is given.
        this.secondsUntilUnlocked = 0;
    }

    /**
     * Returns the error code.
     *
     * @return The error code
     */
    public int getCode() {
        // The code is set by the constructor that built this exception.
        return this.code;
    }

    /**
     * Returns the error message.
     *
     * @return The error message
     */
    @Override
    public String getMessage() {
        // Returns the stored message instead of the superclass message, which these constructors
        // never set.
        return this.message;
    }

    /**
     * Returns the seconds until the lock is removed.
     *
     * @return The seconds until unlocked
     */
    public int getSecondsUntilUnlocked() {
        return this.secondsUntilUnlocked;
    }

    /**
     * Constructor
     *
     * @param code Error code relating to this exception.
     * @param message Error message
     * @param secondsUntilUnlocked The seconds until the lock is removed.
     */
    public ControllerInitializationException(int code, String message, int secondsUntilUnlocked) {
        this.code = code;
        this.message = message;
        this.secondsUntilUnlocked = secondsUntilUnlocked;
    }
}
