package android.taobao.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs API parameters with the app secret that is among them ("appSecret").
 */
public class TaoApiSign {

    public static String getSign(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        String secret = sorted.remove("appSecret");
        sorted.remove("sign");
        return secret == null ? null : TaoSdkHelper.sign(sorted, secret);
    }
}
