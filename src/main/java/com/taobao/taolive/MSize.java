/*
 * A mutable width and height pair used for camera resolutions. It compares against another MSize
 * or against raw numbers and copies values in place.
 */
package com.taobao.taolive;

import java.io.Serializable;

public class MSize implements Serializable {
    public int width;
    public int height;

    public MSize() {

    }

    public MSize(int cx, int cy) {
        width = cx;
        height = cy;
    }

    public boolean equals(int w, int h) {
        return (width == w) && (height == h);
    }

    /**
     * A null argument is never equal.
     */
    public boolean equals(MSize s) {
        return (s != null) && equals(s.width, s.height);
    }

    /**
     * A null source leaves this size unchanged.
     */
    public void copy(MSize s) {
        if (s != null)
        {
            width = s.width;
            height = s.height;
        }
    }

    @Override
    public String toString() {
        return new String("MSize: width = "+width+" height= "+height);
    }
}
