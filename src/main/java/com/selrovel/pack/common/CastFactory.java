package com.selrovel.pack.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the Cast for a "dt" header value. "p" (the pack format) is the default and the answer for
 * a null or unknown name.
 */
public final class CastFactory {
    public static final String PACK = "p";

    private static final Map<String, Cast> sCasts = new ConcurrentHashMap<String, Cast>();

    static {
        sCasts.put(PACK, new PackCast());
    }

    private CastFactory() {
    }

    public static Cast getCast(String name) {
        Cast cast = name == null ? null : sCasts.get(name);
        return cast != null ? cast : sCasts.get(PACK);
    }

    public static void register(String name, Cast cast) {
        sCasts.put(name, cast);
    }
}
