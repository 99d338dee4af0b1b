// Stand-in for the code-scanning (Ma) SDK: its settings.
package com.taobao.ma.core;

public class MaConfig {
    public boolean isDebug;
}
