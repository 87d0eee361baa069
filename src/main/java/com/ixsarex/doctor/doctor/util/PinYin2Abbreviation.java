/*
 * Builds an abbreviation by keeping ASCII letters and digits and mapping each Chinese character to
 * a lowercase initial through its two-byte GB2312 code. Characters without a match are dropped,
 * and null input gives "", so cn2py never returns null.
 */
package com.ixsarex.doctor.doctor.util;

/**
 * 汉字转拼音首字母（GB2312 一级汉字按拼音排序，用各声母的起始编码区间判断）
 * 英文字母、数字原样保留，其他字符忽略
 */
public class PinYin2Abbreviation {

    //各首字母第一个汉字的 GB2312 编码
    private static final int[] BOUNDARY = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * LETTER[i] covers codes from BOUNDARY[i] up to but not including BOUNDARY[i + 1]; BOUNDARY
     * has one more entry than LETTER, so i + 1 stays in range.
     */
    private static final char[] LETTER = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j',
            'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
            't', 'w', 'x', 'y', 'z'};

    public static String cn2py(String chinese) {
        if (chinese == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chinese.length(); i++) {
            char c = chinese.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
                continue;
            }
            char letter = firstLetter(c);
            if (letter != 0) {
                sb.append(letter);
            }
        }
        return sb.toString();
    }

    private static char firstLetter(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            // Java replaces a character GB2312 cannot encode with a single byte, so such
            // characters, like ASCII punctuation, yield 0 here.
            if (bytes.length < 2) {
                return 0;
            }
            int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
            // Codes below the first boundary or at or above the last match nothing and yield 0;
            // LETTER has no i, u or v.
            for (int i = 0; i < LETTER.length; i++) {
                if (code >= BOUNDARY[i] && code < BOUNDARY[i + 1]) {
                    return LETTER[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
