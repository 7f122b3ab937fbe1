/*
 * Adds encryption on output and decryption on input around MultiEnroller. getEnrollment and
 * getMedia encrypt what the superclass produces, and save and saveMedia write those encrypted
 * bytes to files. load, canLoad, loadMedia and the model queries decrypt their input first.
 * Regeneration decrypts enrollment and media, then encrypts the result. Filename overloads read
 * the file whole and delegate to this class's byte[] overloads, so one encryptor governs both
 * paths.
 */
package com.veldenia.smma.encrypt;

import com.veldenia.encryptor.Encryptor;
import com.veldenia.smma.MultiEnroller;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * This subclass of {@link MultiEnroller} provides encryption/decryption
 * (see {@link Encryptor} functionality for transparently working with encrypted
 * enrollments. If the encryptor constructor arg is null or the setEncryptor()
 * method is called with a null arg then encryption is effectively turned off
 * and this class will behave the same as {@link MultiEnroller}.
 */
public class EncryptedMultiEnroller extends MultiEnroller {
    /**
     * Read on every call, so a later setEncryptor changes how both existing and new data are
     * handled; an enrollment written under one encryptor must be read back with the same one.
     */
    public Encryptor encryptor;

    /**
     * Constructs a new {@link EncryptedMultiEnroller} instance
     * @param encryptor instance of {@link Encryptor} implementation
     */
    public EncryptedMultiEnroller(Encryptor encryptor) {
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
    public byte[] getEnrollment() {
        try {
            byte[] ret=super.getEnrollment();
            // Encrypts after the superclass builds the enrollment; with a null encryptor the plain
            // bytes are returned.
            return encryptor!=null?encryptor.encrypt(ret):ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] getMedia() {
        try {
            byte[] ret=super.getMedia();
            return encryptor!=null?encryptor.encrypt(ret):ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void save(String filename) {
        try {
            // Goes through this class's getEnrollment, so the file holds encrypted bytes whenever
            // an encryptor is set.
            byte[] data = getEnrollment();
            FileUtils.writeByteArrayToFile(new File(filename), data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void saveMedia(String filename) {
        try {
            // Likewise, uses the overridden getMedia, so saved media is encrypted too.
            byte[] data = getMedia();
            FileUtils.writeByteArrayToFile(new File(filename), data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String[] getEnrollmentModelTypes(byte[] enrollment) {
        try {
            return super.getEnrollmentModelTypes(
                    encryptor != null ? encryptor.decrypt(enrollment)
                            : enrollment);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String[] getEnrollmentModelTypes(String filename) {
        try {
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
    public byte[] regenerate(String[] models, byte[] enrollment, byte[] media) {
        // Passes an empty options string to the four-argument overload.
        return regenerate(models,enrollment,media,"");
    }

    @Override
    public byte[] regenerate(String[] models, byte[] enrollment, byte[] media, String options) {
        try {
            // Enrollment and media are decrypted separately with the same encryptor before the
            // superclass rebuilds the enrollment, and the rebuilt bytes are encrypted again, like
            // the output of getEnrollment.
            byte[] ret=super.regenerate(models,encryptor!=null?encryptor.decrypt(enrollment):enrollment,encryptor!=null?encryptor.decrypt(media):media,options);
            return encryptor!=null?encryptor.encrypt(ret):ret;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void regenerate(String[] models, String enrollmentIn, String enrollmentOut) {
        // Passes an empty string as languageId.
        regenerate(models, enrollmentIn, enrollmentOut, "");
    }

    @Override
    public void regenerate(String[] models, String enrollmentIn, String enrollmentOut, String languageId) {
        try {
            byte[] out = regenerate(models,
                    FileUtils.readFileToByteArray(new File(enrollmentIn)),
                    FileUtils.readFileToByteArray(new File(enrollmentOut)),
                    languageId);
            // Overwrites the enrollmentOut file with the regenerated bytes, which are encrypted
            // when an encryptor is set.
            FileUtils.writeByteArrayToFile(new File(enrollmentOut), out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int canLoad(String[] models, byte[] enrollment) {
        try {
            return super.canLoad(models, encryptor != null ? encryptor.decrypt(enrollment) : enrollment);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int canLoad(String[] models, String enrollmentFilename) {
        try {
            // Delegates to this class's byte[] canLoad, so the file contents are decrypted before
            // the check.
            return canLoad(models,FileUtils.readFileToByteArray(new File(enrollmentFilename)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void load(String[] models, byte[] enrollment) {
        try {
            super.load(models,encryptor!=null?encryptor.decrypt(enrollment):enrollment);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void load(String[] models, String enrollmentFilename) {
        try {
            // Uses this class's byte[] load rather than super, so the file bytes are decrypted
            // before loading.
            load(models,FileUtils.readFileToByteArray(new File(enrollmentFilename)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void loadMedia(byte[] data) {
        try {
            // Media written by saveMedia is encrypted, so it has to be decrypted here with the
            // same encryptor.
            super.loadMedia(encryptor != null ? encryptor.decrypt(data) : data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void loadMedia(String filename) {
        try {
            // Reads the whole file into memory and routes it through the byte[] loadMedia above,
            // so it is decrypted.
            loadMedia(FileUtils.readFileToByteArray(new File(filename)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
