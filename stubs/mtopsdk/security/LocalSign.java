/*
 * Plain stand-in for the security component's signer: an MD5 of the app key and the sorted
 * parameters, which the local gateway does not check.
 */
package mtopsdk.security;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class LocalSign implements ISign {

    @Override
    public String getMtopSignApi4(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder(String.valueOf(appKey));
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
                sb.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
