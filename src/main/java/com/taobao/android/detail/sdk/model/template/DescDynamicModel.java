/*
 * Maps component IDs to DescModel entries; findID checks only whether an ID is present as a key.
 */
package com.taobao.android.detail.sdk.model.template;

import java.util.HashMap;

public class DescDynamicModel {
    public HashMap<String, DescModel> dynamicCompomments = new HashMap<String, DescModel>();

    public boolean findID(String id) {
        return dynamicCompomments.containsKey(id);
    }
}
