// Stand-in for the contacts list library: turns names into pinyin units (pinyin4j) and matches a
// typed search against a name by its characters, full pinyin or pinyin initials.
package com.alibaba.android.contacts.search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.List;
import java.util.Locale;

public class PinyinSearchUtil {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static void chineseStringToPinyinUnit(String name, List<PinyinUnit> units) {
        units.clear();
        if (name == null) {
            return;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format is fixed and valid
            }
            PinyinUnit unit = new PinyinUnit(String.valueOf(c), readings != null && readings.length > 0);
            if (unit.isChinese) {
                for (String reading : readings) {
                    if (!unit.pinyins.contains(reading)) {
                        unit.pinyins.add(reading);
                    }
                }
            } else {
                unit.pinyins.add(String.valueOf(c).toLowerCase(Locale.US));
            }
            units.add(unit);
        }
    }

    /** The first reading of each character, e.g. "zhangsan" for 张三. */
    public static String getSortKey(List<PinyinUnit> units) {
        StringBuilder key = new StringBuilder();
        for (PinyinUnit unit : units) {
            key.append(unit.pinyins.get(0));
        }
        return key.length() == 0 ? "#" : key.toString();
    }

    /**
     * True when the search matches, starting at some character of the name, the name itself, the
     * characters' pinyin, or their initials; matched gets the part of the name that matched.
     */
    public static boolean matchPinyinUnits(List<PinyinUnit> units, String baseData, String search, StringBuffer matched) {
        if (search == null || search.length() == 0 || baseData == null) {
            return false;
        }
        int direct = baseData.indexOf(search);
        if (direct >= 0) {
            matched.append(search);
            return true;
        }
        String lowerSearch = search.toLowerCase(Locale.US);
        for (int start = 0; start < units.size(); start++) {
            int end = matchFrom(units, start, lowerSearch, 0);
            if (end > start) {
                for (int i = start; i < end; i++) {
                    matched.append(units.get(i).character);
                }
                return true;
            }
        }
        return false;
    }

    /** The index after the last unit that the search's rest consumed, or -1. */
    private static int matchFrom(List<PinyinUnit> units, int index, String search, int offset) {
        if (offset == search.length()) {
            return index;
        }
        if (index >= units.size()) {
            return -1;
        }
        String rest = search.substring(offset);
        for (String pinyin : units.get(index).pinyins) {
            if (rest.startsWith(pinyin)) {
                int end = matchFrom(units, index + 1, search, offset + pinyin.length());
                if (end > 0) {
                    return end;
                }
            }
            if (pinyin.startsWith(rest)) {
                return index + 1;
            }
            if (rest.charAt(0) == pinyin.charAt(0)) {
                int end = matchFrom(units, index + 1, search, offset + 1);
                if (end > 0) {
                    return end;
                }
            }
        }
        return -1;
    }
}
