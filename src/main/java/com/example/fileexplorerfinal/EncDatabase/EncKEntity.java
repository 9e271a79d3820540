/*
 * Realm model holding one set of encryption settings as two ints and two strings;
 * EncDbHelper.addEncKey writes it and getKeys reads it back.
 */
package com.example.fileexplorerfinal.EncDatabase;

import io.realm.RealmObject;

public class EncKEntity extends RealmObject {
    private int SALT_BYTES;
    private int PBK_ITERATIONS;
    private String ENCRYPTION_ALGORITHM;
    private String PBE_ALGORITHM;

    // Constructor
    public EncKEntity(int saltBytes, int pbkIterations, String encryptionAlgorithm, String pbeAlgorithm) {
        // Values are stored as given, with no checks, so zero, negative or null arguments are
        // kept.
        this.SALT_BYTES = saltBytes;
        this.PBK_ITERATIONS = pbkIterations;
        this.ENCRYPTION_ALGORITHM = encryptionAlgorithm;
        this.PBE_ALGORITHM = pbeAlgorithm;
    }
    /**
     * Realm needs this empty form; until the setters run, the ints stay 0 and the strings stay
     * null.
     */
    public EncKEntity() {
    }

    // Getters and setters
    public int getSALT_BYTES() {
        return SALT_BYTES;
    }

    public void setSALT_BYTES(int SALT_BYTES) {
        this.SALT_BYTES = SALT_BYTES;
    }

    public int getPBK_ITERATIONS() {
        return PBK_ITERATIONS;
    }

    public void setPBK_ITERATIONS(int PBK_ITERATIONS) {
        this.PBK_ITERATIONS = PBK_ITERATIONS;
    }

    public String getENCRYPTION_ALGORITHM() {
        return ENCRYPTION_ALGORITHM;
    }

    public void setENCRYPTION_ALGORITHM(String ENCRYPTION_ALGORITHM) {
        this.ENCRYPTION_ALGORITHM = ENCRYPTION_ALGORITHM;
    }

    public String getPBE_ALGORITHM() {
        return PBE_ALGORITHM;
    }

    public void setPBE_ALGORITHM(String PBE_ALGORITHM) {
        this.PBE_ALGORITHM = PBE_ALGORITHM;
    }
}
