package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.util.Base64;

import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/*
 * Stand-in for the security guard SDK. The app keys come from a setting: the string array
 * resource "security_guard_app_keys" (index 0 online, 1 pre-release, 2 daily). Signatures are
 * HMAC-SHA1 hashes of the request keyed with its app key; static data encryption is AES with a
 * key hashed from the key name. There is no native guard and no device check.
 */
public class SecurityGuardManager {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static SecurityGuardManager instance;

    private final Context context;
    private String[] appKeys;

    private SecurityGuardManager(Context context) {
        this.context = context;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (instance == null || instance.context != appContext) {
                instance = new SecurityGuardManager(appContext);
            }
        }
        return instance;
    }

    public static IInitializeComponent getInitializer() {
        return new IInitializeComponent() {
            @Override
            public int initialize(Context context) {
                return getInstance(context) != null ? 0 : -1;
            }
        };
    }

    private synchronized String[] getAppKeys() {
        if (appKeys == null) {
            int id = context.getResources().getIdentifier("security_guard_app_keys", "array",
                    context.getPackageName());
            appKeys = id == 0 ? new String[0] : context.getResources().getStringArray(id);
        }
        return appKeys;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                String[] keys = getAppKeys();
                return index >= 0 && index < keys.length ? keys[index] : null;
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(SecurityGuardParamContext paramContext) {
                if (paramContext == null || paramContext.appKey == null || paramContext.appKey.length() == 0) {
                    return null;
                }
                StringBuilder data = new StringBuilder();
                for (Map.Entry<String, String> entry : new TreeMap<String, String>(paramContext.paramMap).entrySet()) {
                    data.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                }
                try {
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(paramContext.appKey.getBytes(UTF8), "HmacSHA1"));
                    return toHex(mac.doFinal(data.toString().getBytes(UTF8)));
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int type, String keyName, String data) {
                if (keyName == null || data == null) {
                    return null;
                }
                try {
                    byte[] out = cipher(Cipher.ENCRYPT_MODE, keyName).doFinal(data.getBytes(UTF8));
                    return Base64.encodeToString(out, Base64.NO_WRAP);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public String staticSafeDecrypt(int type, String keyName, String data) {
                if (keyName == null || data == null) {
                    return null;
                }
                try {
                    byte[] out = cipher(Cipher.DECRYPT_MODE, keyName).doFinal(Base64.decode(data, Base64.NO_WRAP));
                    return new String(out, UTF8);
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    private static Cipher cipher(int mode, String keyName) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(keyName.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
