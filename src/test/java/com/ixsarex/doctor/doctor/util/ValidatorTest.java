package com.ixsarex.doctor.doctor.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The form checks the my tab rests on: ID card, mobile, e-mail and a Chinese name. */
public class ValidatorTest {

    @Test
    public void idCardHas15DigitsOr17AndADigitOrX() {
        assertTrue(Validator.isIDCard("110105199003071239"));
        assertTrue(Validator.isIDCard("11010519491231002X"));
        assertTrue(Validator.isIDCard("110105900307123"));
        assertFalse(Validator.isIDCard("11010519900307123"));
        assertFalse(Validator.isIDCard("1101051990030712A9"));
    }

    @Test
    public void mobileEmailAndChineseName() {
        assertTrue(Validator.isMobile("13800138000"));
        assertFalse(Validator.isMobile("1380013800"));
        assertTrue(Validator.isEmail("zhang.san@example.com"));
        assertFalse(Validator.isEmail("zhang.example.com"));
        assertTrue(Validator.isChinese("张三"));
        assertFalse(Validator.isChinese("Zhang"));
    }
}
