package android.taobao.common.i;

import android.taobao.util.Parameter;

/**
 * What a data source needs from an API: its URL for the current parameters and the parser of its answer.
 */
public interface DLConnectorHelper {

    String getApiUrl();

    Object syncPaser(byte[] value);

    void setParam(Parameter param);
}
