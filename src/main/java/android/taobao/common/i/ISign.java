package android.taobao.common.i;

import java.util.Map;

/**
 * Signs API parameters (set with TaoApiRequest.setISign).
 */
public interface ISign {

    String getSign(Map<String, String> params);
}
