/*
 * Rebuilds the key and the cipher on each call and returns the ciphertext as single-line Base64.
 */
package com.ali.user.mobile.rpc.safe;

import android.util.Base64;

import com.ali.user.mobile.rpc.exception.RpcException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密：公钥为X.509编码的Base64串，结果为 RSA/ECB/PKCS1Padding 密文的Base64
 */
public class Rsa {
    public static String encrypt(String content, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding allows at most the key size in bytes minus 11 as input, for example
            // 245 bytes for a 2048-bit key; longer content fails.
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a malformed key, becomes an RpcException with code 0.
            throw new RpcException("rsa encrypt fail: " + e.getMessage());
        }
    }
}
