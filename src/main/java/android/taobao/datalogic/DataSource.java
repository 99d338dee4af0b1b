package android.taobao.datalogic;

import android.taobao.util.Parameter;

/**
 * Where ListDataLogic takes its pages from: a cache in front of a remote API.
 */
public interface DataSource {

    int getCacheType();

    void clearCache();

    Object getData(Parameter param);

    Object getCacheData(Parameter param);

    boolean putCacheData(Parameter param, Object data);

    int getCachePolicyFlag();

    void setCachePolicyFlag(int policyFlag);
}
