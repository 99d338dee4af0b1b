/*
 * Returns the selection cap for a publish type: 8 for ITEM_PUBLISH_TYPE, and 9 for any other
 * value, including unknown ones.
 */
package com.taobao.ishopping.ishopping_publish_core.util;

public class PublishUtil {

    public static int getMaxItemNum(int type) {
        int count = PublishConstants.MAX_PHOTO_NUM;
        switch (type) {
            case PublishConstants.ITEM_PUBLISH_TYPE:
                count = PublishConstants.MAX_ITEM_NUM;
                break;
            default:
                break;
        }
        return count;
    }


}
