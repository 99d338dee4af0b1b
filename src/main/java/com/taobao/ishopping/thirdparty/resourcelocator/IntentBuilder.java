/*
 * Fills Android intents for the resource locator. Typed attribute values become extras, and the
 * clear_top flag name becomes FLAG_ACTIVITY_CLEAR_TOP. Fragment and external-data requests are not
 * handled and return null.
 */
package com.taobao.ishopping.thirdparty.resourcelocator;

import android.content.Intent;

import com.alibaba.android.resourcelocator.IIntentBuilder;
import com.alibaba.android.resourcelocator.datatype.IAttributeType;

import java.util.List;

/**
 * Project : iShopping<br>
 * Description : IntentBuilder<br>
 * 主要实现资源定位库 IIntentBuilder 接口
 */
public class IntentBuilder implements IIntentBuilder {
    public static final String VALUE_FLAG_CLEAR_TOP = "clear_top";

    @Override
    public Intent putParameter(Intent aIntent,
                                 String aAttrubuteName,
                                 IAttributeType aAttributeType,
                                 String aAttributeValue) {
        if (null != aIntent) {
            // The attribute type turns the raw string into a boxed value, so aAttributeType must
            // not be null even though the intent is checked.
            Object object = aAttributeType.getValue(aAttributeValue);
            if (null != object) {
                // Only the six boxed types below become extras. For example, an Integer 5 is
                // unboxed and stored through putExtra(name, int); any other object type is dropped
                // without notice.
                if (object instanceof Integer) {
                    aIntent.putExtra(aAttrubuteName, (Integer)object);
                }
                else if (object instanceof Long) {
                    aIntent.putExtra(aAttrubuteName, (Long)object);
                }
                else if (object instanceof String) {
                    aIntent.putExtra(aAttrubuteName, (String)object);
                }
                else if (object instanceof Boolean) {
                    aIntent.putExtra(aAttrubuteName, (Boolean)object);
                }
                else if (object instanceof Double) {
                    aIntent.putExtra(aAttrubuteName, (Double)object);
                }
                else if (object instanceof Float) {
                    aIntent.putExtra(aAttrubuteName, (Float)object);
                }
            }
        }
        return aIntent;
    }

    @Override
    public Intent setFragmentParameters(Intent aInent, String[] aFragment) {
        return null;
    }

    @Override
    public Intent setFlagParameters(Intent aIntent, List<String> aFlags) {
        // Only "clear_top" is recognized and other names are skipped. With a non-empty list the
        // intent must not be null, and no entry may be null, since equals is called on each one.
        if (null != aFlags && aFlags.size() > 0) {
            for (String flag : aFlags) {
                if (flag.equals(VALUE_FLAG_CLEAR_TOP)) {
                    aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        }
        return aIntent;
    }

    @Override
    public Intent setExternalData(Intent aIntent, Object aExternalData) {
        return null;
    }
}
