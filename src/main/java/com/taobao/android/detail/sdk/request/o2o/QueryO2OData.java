/*
 * Response model holding a count and a nested model. The nested model carries name, address and
 * enter URL, and display texts each paired with a boolean enabled flag.
 */
package com.taobao.android.detail.sdk.request.o2o;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryO2OData implements IMTOPDataObject {

    public long count;

    public O2OModel model;

    public static class O2OModel implements IMTOPDataObject {
        public boolean distanceEnabled;

        public String distanceText;

        public boolean enterEnabled;

        public String enterText;

        public String address;

        public boolean perPriceEnabled;

        public String perPriceText;

        public String name;

        public String enterUrl;

    }
}
