package com.alibaba.android.update4mtl.data;

/*
 * Stand-in for the update centre SDK: a plain stand-in that answers from a setting.
 */
public class ResponseData {
}
