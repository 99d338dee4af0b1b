/*
 * Builds a form body by encoding each ParameterPair and joining the results with '&', then stores
 * that text through StringEntity.
 */
package com.taobao.android.networking.entity;

import com.taobao.android.networking.Request;
import com.taobao.android.networking.util.ParameterPair;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

public class ParameterEntity extends StringEntity implements Request.Entity {
    public ParameterEntity(List<ParameterPair> parameterPairs) throws UnsupportedEncodingException {
        // Pairs are encoded with UTF-8, and the inherited default content encoding is kept.
        super(createContent(parameterPairs, null));
    }

    public ParameterEntity(List<ParameterPair> parameterPairs, String encoding) throws UnsupportedEncodingException {
        super(createContent(parameterPairs, encoding));
        // Set after super because the content has to be built first; the same charset name was
        // used to encode the pairs.
        setContentEncoding(encoding);
    }

    private static String createContent(List<ParameterPair> parameterPairs, String charsetName) throws UnsupportedEncodingException {
        String content;
        // A null or empty list gives an empty body rather than an error.
        if (parameterPairs != null && !parameterPairs.isEmpty()) {
            if (charsetName == null) {
                charsetName = "UTF-8";
            }

            final StringBuilder sb = new StringBuilder();
            Iterator iterator = parameterPairs.iterator();

            while (iterator.hasNext()) {
                final ParameterPair parameterPair = (ParameterPair) iterator.next();
                sb.append(parameterPair.encode(charsetName));

                // The separator goes only between pairs: encoded pairs p1, p2, p3 give p1&p2&p3,
                // with no trailing '&'.
                if (iterator.hasNext()) {
                    sb.append("&");
                }
            }

            content = sb.toString();
        } else {
            content = "";
        }
        return content;
    }
}
