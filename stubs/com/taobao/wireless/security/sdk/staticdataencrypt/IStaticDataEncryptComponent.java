/*
 * Stand-in for SecurityGuard's static-key encryption: encrypts with the secret stored under a key name.
 */
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    byte[] staticBinarySafeEncryptNoB64(int mode, String keyName, byte[] data);
}
