package com.alibaba.wireless.security.open.statickeyencrypt;

/*
 * Stand-in for the security guard SDK's seed key decoder. Seed keys are decoded by the native
 * guard, which is not rebuilt: nothing decodes, so the answer is null.
 */
public class SeedKeyDecoder {

    public static String decode(String seedKey) {
        return null;
    }
}
