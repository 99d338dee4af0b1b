// Stand-in for the contacts list library: one character of a name with its pinyin readings
// (for a Chinese character) or itself.
package com.alibaba.android.contacts.search;

import java.util.ArrayList;
import java.util.List;

public class PinyinUnit {
    public final String character;
    public final boolean isChinese;
    public final List<String> pinyins = new ArrayList<String>();

    public PinyinUnit(String character, boolean isChinese) {
        this.character = character;
        this.isChinese = isChinese;
    }
}
