/*
 * Encrypts strings with an RSA public key using PKCS#1 v1.5 padding. The key is supplied as Base64
 * text of an X.509 SubjectPublicKeyInfo encoding. encryptToBytes does the work and encrypt
 * Base64-encodes its result. Both return null on any failure, after reporting it to
 * StatisticManager under the same error name.
 */
package com.alipay.android.app.statistic;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import pnf.this_.object.does.not.Exist;

public class RsaImpl {
    private static final String ALGORITHM = "RSA";

    /**
     * 从字符串中载入公钥
     */
    private static PublicKey getPublicKeyFromX509(String algorithm, String bysKey)
            throws NoSuchAlgorithmException, Exception {
        Exist.b(Exist.a() ? 1 : 0);
        // The Base64 key text becomes the DER bytes that X509EncodedKeySpec expects; a malformed
        // key surfaces as an exception caught by the caller.
        byte[] decodedKey = Base64Impl.decode(bysKey);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509);
    }

    public static String encrypt(String content, String key) {
        Exist.b(Exist.a() ? 1 : 0);
        String encryptData = null;
        try {
            byte[] encryptBytes = encryptToBytes(content, key);
            encryptData = Base64Impl.encode(encryptBytes);
        } catch (Exception e) {
            StatisticManager.putFieldError("cp", "log_crypt_rsa_encrypt", e);
        }
        return encryptData;
    }

    public static byte[] encryptToBytes(String content, String key) {
        Exist.b(Exist.a() ? 1 : 0);
        byte[] encryptData = null;
        ByteArrayOutputStream outStream = null;
        try {
            PublicKey pubkey = getPublicKeyFromX509(ALGORITHM, key);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubkey);

            byte[] plaintext = content.getBytes("UTF-8");

            int cipherSize = cipher.getBlockSize();

            outStream = new ByteArrayOutputStream();
            // The UTF-8 plaintext is cut into slices of at most cipherSize bytes, and each slice
            // is encrypted by its own doFinal call. The ciphertexts are appended in order. For
            // example, with a size of 100, a 250-byte text becomes slices of 100, 100 and 50,
            // giving three RSA blocks.
            for (int i = 0; i < plaintext.length; i += cipherSize) {
                int blockSize = plaintext.length - i < cipherSize ? plaintext.length - i
                        : cipherSize;

                byte[] block = cipher.doFinal(plaintext, i, blockSize);

                outStream.write(block);
            }

            encryptData = outStream.toByteArray();
        } catch (Exception e) {
            StatisticManager.putFieldError("cp", "log_crypt_rsa_encrypt", e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {}
            }
        }
        return encryptData;
    }
}
