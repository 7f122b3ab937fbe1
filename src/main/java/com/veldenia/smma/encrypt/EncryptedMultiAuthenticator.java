/*
 * Wraps MultiAuthenticator so stored enrollments can be kept encrypted. Each byte[] method
 * decrypts its input with the current Encryptor before passing it to the superclass. Each filename
 * method reads the whole file and routes the bytes through the matching byte[] overload, so the
 * same decryption applies. A null encryptor passes bytes through unchanged, and failures are
 * rethrown wrapped in RuntimeException.
 */
package com.veldenia.smma.encrypt;

import com.veldenia.encryptor.Encryptor;
import com.veldenia.smma.MultiAuthenticator;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class EncryptedMultiAuthenticator extends MultiAuthenticator {
    /**
     * Read again on every call, so replacing it through setEncryptor affects later loads; null
     * turns decryption off.
     */
    public Encryptor encryptor;

    public EncryptedMultiAuthenticator(Encryptor encryptor) {
        this.encryptor=encryptor;
    }


    /**
     * Calling this function is an alternative to specifying an encryptor in the constructor.  It
     * allows the encryptor object to be changed dynamically.
     * @param encryptor instance of {@link Encryptor} implementation
     */
    public void setEncryptor(Encryptor encryptor) {
        this.encryptor = encryptor;
    }

    /**
     * Returns the current {@link Encryptor} being used
     * @return the current {@link Encryptor}
     */
    public Encryptor getEncryptor() {
        return encryptor;
    }

    @Override
    public String[] getEnrollmentModelTypes(byte[] enrollment) {
        try {
            return super.getEnrollmentModelTypes(
                    encryptor != null ? encryptor.decrypt(enrollment)
                            : enrollment);
        } catch (Exception e) {
            // Catches Exception rather than a narrower type, so any failure in decrypt, checked or
            // not, is wrapped in a new RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String[] getEnrollmentModelTypes(String filename) {
        try {
            // Calls this class's byte[] overload rather than super, so the file contents are still
            // decrypted.
            return getEnrollmentModelTypes(FileUtils.readFileToByteArray(new File(filename)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String[] getEnrollmentModelVersions(byte[] enrollment) {
        try {
            return super.getEnrollmentModelVersions(
                    encryptor != null ? encryptor.decrypt(enrollment)
                            : enrollment);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String[] getEnrollmentModelVersions(String filename) {
        try {
            return getEnrollmentModelVersions(FileUtils.readFileToByteArray(new File(filename)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int canLoad(String[] models, byte[] enrollment) {
        try {
            // Only the input bytes are transformed, and the superclass's result is returned
            // unchanged.
            return super.canLoad(models, encryptor != null ? encryptor.decrypt(enrollment) : enrollment);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int canLoad(String[] models, String enrollmentFilename) {
        try {
            return canLoad(models, FileUtils.readFileToByteArray(new File(enrollmentFilename)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void load(String[] models, byte[] enrollment) {
        try {
            super.load(models, encryptor != null ? encryptor.decrypt(enrollment) : enrollment);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void load(String[] models, String enrollmentFilename) {
        try {
            // Like canLoad, this passes the file bytes to this class's byte[] overload so they are decrypted.
            load(models, FileUtils.readFileToByteArray(new File(enrollmentFilename)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
