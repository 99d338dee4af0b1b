// Stand-in for the code-scanning (Ma) SDK: the visual markers found in a frame.
package com.taobao.ma.ar;

public class ARResult {
    public int[] markerIds;
}
