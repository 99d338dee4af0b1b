package com.taobao.ishopping.common.util;

import java.util.Locale;

/** The scheme of a file or picture address. */
public enum FileScheme {
    HTTP("http"), HTTPS("https"), UNKNOWN("");

    private final String prefix;

    FileScheme(String scheme) {
        prefix = scheme + "://";
    }

    public static FileScheme ofUri(String uri) {
        if (uri != null) {
            String lower = uri.toLowerCase(Locale.US);
            for (FileScheme scheme : values()) {
                // UNKNOWN is skipped because it serves only as the fallback.
                if (scheme != UNKNOWN && lower.startsWith(scheme.prefix)) {
                    return scheme;
                }
            }
        }
        return UNKNOWN;
    }
}
