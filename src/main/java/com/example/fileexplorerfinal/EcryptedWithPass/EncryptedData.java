package com.example.fileexplorerfinal.EcryptedWithPass;

import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based encryption with the settings stored by GetEncKey, for example 16 salt bytes,
 * 10000 iterations, "AES/CBC/PKCS5Padding" and "PBKDF2WithHmacSHA1". Each encrypt call makes a
 * fresh salt and IV, so the same password and bytes never give the same output twice.
 */
public class EncryptedData {
    // Length of the derived key in bits; 256 gives AES-256.
    private static final int KEY_BITS = 256;
    private final int saltBytes;
    private final int pbkIterations;
    private final String encryptionAlgorithm;
    private final String pbeAlgorithm;

    public EncryptedData(int saltBytes, int pbkIterations, String encryptionAlgorithm, String pbeAlgorithm) {
        this.saltBytes = saltBytes;
        this.pbkIterations = pbkIterations;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.pbeAlgorithm = pbeAlgorithm;
    }

    /**
     * What one encrypted file holds. Only byte arrays, because DecryptionService reads it back
     * through a stream that lets no other class in.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public byte[] salt;
        public byte[] iv;
        public byte[] encryptedData;

        public Data(byte[] salt, byte[] iv, byte[] encryptedData) {
            this.salt = salt;
            this.iv = iv;
            this.encryptedData = encryptedData;
        }
    }

    public Data encrypt(String password, byte[] plain) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[saltBytes];
        random.nextBytes(salt);
        Cipher cipher = Cipher.getInstance(encryptionAlgorithm);
        byte[] iv = new byte[cipher.getBlockSize()];
        random.nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(password, salt), new IvParameterSpec(iv));
        return new Data(salt, iv, cipher.doFinal(plain));
    }

    /**
     * A wrong password or damaged data mostly ends in BadPaddingException.
     */
    public byte[] decrypt(String password, byte[] salt, byte[] iv, byte[] encryptedData) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(encryptionAlgorithm);
        cipher.init(Cipher.DECRYPT_MODE, deriveKey(password, salt), new IvParameterSpec(iv));
        return cipher.doFinal(encryptedData);
    }

    /**
     * The key is made for the cipher named before the first "/", so "AES/CBC/PKCS5Padding" gets
     * an "AES" key.
     */
    private SecretKeySpec deriveKey(String password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(pbeAlgorithm);
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, pbkIterations, KEY_BITS);
        byte[] key = factory.generateSecret(spec).getEncoded();
        spec.clearPassword();
        return new SecretKeySpec(key, encryptionAlgorithm.split("/")[0]);
    }
}
