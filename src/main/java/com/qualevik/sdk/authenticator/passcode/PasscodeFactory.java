/*
 * Maps a data generator identifier to a new passcode data generator, returning null for any
 * unrecognised identifier.
 */
package com.qualevik.sdk.authenticator.passcode;

public class PasscodeFactory {

    public static StringPasscodeDataGenerator createValidator(String dataGeneratorId) {
        // A null identifier throws NullPointerException from the string switch.
        switch (dataGeneratorId) {
            case "c2a5f125-9c4e-48ac-8b39-afe948c0e251":
                return new SrpPasscodeGenerator();
            case "7f9e554e-1898-4d60-804e-e4980c7c6794":
                return new DefaultPasscodeGenerator();
            default:
                return null;
        }

    }
}
