// Stand-in for the security guard's static data store (not rebuilt): which key set to read.
package com.taobao.securityjni.tools;

public class DataContext {
    public int index;
    public byte[] extData;

    public DataContext(int index, byte[] extData) {
        this.index = index;
        this.extData = extData;
    }
}
