package dorsarix.palm.android.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密：公钥为Base64的X.509编码，结果为Base64的RSA/ECB/PKCS1Padding密文
 */
public class RSAUtil {

    private static MyLogger logger = MyLogger.getLogger(RSAUtil.class.getName());

    /**
     * 用服务端公钥加密；失败返回空串
     */
    public static String encode(String plain, String pubKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(pubKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            logger.error("encode " + e);
            return "";
        }
    }
}
