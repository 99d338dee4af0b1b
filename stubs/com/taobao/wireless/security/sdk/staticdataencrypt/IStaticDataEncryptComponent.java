package com.taobao.wireless.security.sdk.staticdataencrypt;

/*
 * Stand-in for the security guard SDK: encrypts and decrypts data under a named key.
 */
public interface IStaticDataEncryptComponent {

    String staticSafeEncrypt(int type, String keyName, String data);

    String staticSafeDecrypt(int type, String keyName, String data);
}
