/*
 * Converts a string to toneless lowercase pinyin with pinyin4j, one character at a time, so "北京a"
 * becomes "beijinga". The WITH_V setting writes ü as v.
 */
package com.quaranix.android.resources.lyg.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinyinUtils {

    /**
     * 取得汉字串的拼音（小写、不带声调），其他字符原样保留
     *
     * @param chinese 如 "北京"
     * @return 如 "beijing"
     */
    public static String getPingYin(String chinese) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        // chinese must not be null. An empty string gives "".
        for (char c : chinese.toCharArray()) {
            String[] pinyins = null;
            // Only characters in the CJK Unified Ideographs range U+4E00 to U+9FA5 are looked up.
            // Letters, digits and punctuation skip the lookup and are appended unchanged below.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // A rejected format combination is handled like a non-Chinese character, so
                    // the character itself is kept.
                    pinyins = null;
                }
            }
            // 多音字取第一个读音
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                // This also covers ideographs for which pinyin4j returns no reading (null or an
                // empty array).
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
