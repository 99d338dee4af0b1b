package com.taobao.taolive.business.common;

import android.os.Parcelable;

/**
 * A list business that a fragment saves with its state: a parcelable copy made by clone().
 */
public interface Saveable extends Parcelable, Cloneable {
    Object clone() throws CloneNotSupportedException;
}
