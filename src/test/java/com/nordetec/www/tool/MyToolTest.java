/*
 * Plain JUnit tests, without Robolectric, of MyTool's checks on mobile numbers, card numbers and
 * the MD5 digest used for passwords.
 */
package com.nordetec.www.tool;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyToolTest {

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOneAndThreeToNine() {
        assertTrue(MyTool.isMobileNO("13800000001"));
        assertTrue(MyTool.isMobileNO("19912345678"));
        // A second digit of 2 is refused, as are 10 or 12 digits and a letter; null gives false
        // rather than an exception.
        assertFalse(MyTool.isMobileNO("12800000001"));
        assertFalse(MyTool.isMobileNO("1380000000"));
        assertFalse(MyTool.isMobileNO("138000000012"));
        assertFalse(MyTool.isMobileNO("1380000000a"));
        assertFalse(MyTool.isMobileNO(null));
    }

    @Test
    public void passwordsAreSentAsLowercaseMd5() {
        // The expected values are the lowercase 32-character hex MD5 digests of "123456" and "0".
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MyTool.MD5("123456"));
        assertEquals("cfcd208495d565ef66e7dff9f98764da", MyTool.MD5("0"));
    }

    @Test
    public void cardNumbersNeedSixteenToNineteenDigitsAndTheLuhnCheck() {
        assertTrue(MyTool.checkCardNumber("6222021234567890128"));
        assertTrue(MyTool.checkCardNumber("4111111111111111"));
        // Changing only the last digit of a valid number breaks the Luhn check, and 12 digits is
        // below the 16-digit minimum.
        assertFalse(MyTool.checkCardNumber("4111111111111112"));
        assertFalse(MyTool.checkCardNumber("411111111111"));
        assertFalse(MyTool.checkCardNumber("41111111111111a1"));
    }
}
