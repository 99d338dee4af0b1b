package com.taobao.updatecenter.hotpatch;

/*
 * Stand-in for the hotpatch SDK: a plain stand-in that applies no patch.
 */
public class HotPatchManager {
}
