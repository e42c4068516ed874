/*
 * Encrypts a string with an RSA public key. The key text is Base64-decoded into an X.509 spec, and
 * the UTF-8 bytes are encrypted block by block. The cipher outputs are joined and returned raw or
 * Base64-encoded.
 */
package com.alipay.android.app.encrypt;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.alipay.android.app.util.LogUtils;

/**
 * RSA 公钥加密（X.509 公钥的 Base64 文本，RSA/ECB/PKCS1Padding，按密钥长度减 11 分块）。
 */
public class Rsa {

    public static String encrypt(String content, String pubKey) {
        byte[] data = encryptToByteArray(content, pubKey);
        // A null from encryptToByteArray passes through as null.
        return data == null ? null : Base64.encode(data);
    }

    public static byte[] encryptToByteArray(String content, String pubKey) {
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(pubKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = content.getBytes("UTF-8");
            // PKCS#1 padding takes 11 bytes per block. A 1024-bit key gives 128 - 11 = 117 bytes
            // per block, so 300 bytes are encrypted in blocks of 117, 117 and 66, each becoming
            // 128 bytes, 384 in all.
            int block = key.getModulus().bitLength() / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < plain.length; i += block) {
                out.write(cipher.doFinal(plain, i, Math.min(block, plain.length - i)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
    }
}
