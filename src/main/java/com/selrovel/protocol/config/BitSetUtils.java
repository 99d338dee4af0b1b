/*
 * Converts between a long and a BitSet, with bit i of the long matching index i; for example 5
 * becomes {0, 2} and back.
 */
package com.selrovel.protocol.config;

import java.util.BitSet;

public class BitSetUtils {

    public static BitSet toBitSet(long l) {
        BitSet set = new BitSet();
        int i = 0;
        while (l != 0) {
            if ( l % 2 != 0) {
                set.set(i);
            }
            l >>>= 1;
            i++;
        }
        return set;
    }

    public static long toLong(BitSet bi){
        long l=0;
        for(int i=0;i<bi.length();i++) {
            l+=bi.get(i)? 1L<<i :0;
        }
        return l;
    }
}
