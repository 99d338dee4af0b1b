package com.alibaba.android.update4mtl;

/*
 * Stand-in for the update centre SDK: a plain stand-in that answers from a setting.
 */
public class Update4MTL {
}
