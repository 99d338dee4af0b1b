// Stand-in for the code-scanning (Ma) SDK: a frame to search for visual markers.
package com.taobao.ma.ar;

public class ARInputParam {
    public byte[] data;
    public int width;
    public int height;
}
