// Stand-in for the code-scanning (Ma) SDK: its settings and the tracking parameters it adds to
// landing page URLs.
package com.taobao.ma.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class Ma {
    private static final MaConfig sConfig = new MaConfig();
    private static final Map<String, String> sUtMap = new LinkedHashMap<String, String>();

    public static MaConfig getMaConfig() {
        return sConfig;
    }

    public static Map<String, String> getUtMap() {
        return sUtMap;
    }
}
