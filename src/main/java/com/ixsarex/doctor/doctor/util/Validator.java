/*
 * Static regex checks for mobile numbers, Chinese names, ID card numbers, URLs and e-mail
 * addresses; each returns false for null instead of throwing.
 */
package com.ixsarex.doctor.doctor.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class Validator {

    //手机号：1开头的11位数字
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";
    //汉字（姓名）
    private static final String REGEX_CHINESE = "^[\\u4e00-\\u9fa5]+$";
    //身份证：15位数字，或17位数字加一位数字/X
    private static final String REGEX_ID_CARD = "(^\\d{15}$)|(^\\d{17}([0-9]|X|x)$)";
    //网址
    private static final String REGEX_URL = "^(http|https)://[^\\s]+$";
    //邮箱
    private static final String REGEX_EMAIL = "^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$";

    public static boolean isMobile(String mobile) {
        // Pattern.matches compiles the regex on every call and needs the whole string to match:
        // "13812345678" passes, "12812345678" fails on the second digit.
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }

    public static boolean isChinese(String chinese) {
        return chinese != null && Pattern.matches(REGEX_CHINESE, chinese);
    }

    public static boolean isIDCard(String idCard) {
        return idCard != null && Pattern.matches(REGEX_ID_CARD, idCard);
    }

    public static boolean isUrl(String url) {
        // Only the URL check trims; the others reject leading or trailing spaces.
        return url != null && Pattern.matches(REGEX_URL, url.trim());
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches(REGEX_EMAIL, email);
    }
}
