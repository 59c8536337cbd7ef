/*
 * Stateless static helpers: regex checks for mobile and card numbers, a Luhn sum for cards, and a
 * hex MD5 digest.
 */
package com.nordetec.www.tool;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks of phone and bank card numbers, and the password hash sent to the server.
 */
public class MyTool {

    /**
     * 大陆手机号: 11位, 以1开头, 第二位3-9
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 32位小写MD5
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as unsigned, and %032x restores the leading zeros
            // BigInteger would drop.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 银行卡号: 16-19位数字, 末位为Luhn校验位
     */
    public static boolean checkCardNumber(String cardNumber) {
        if (cardNumber == null || !cardNumber.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNumber.length(); i++) {
            // Digits are read from the right, so i=0 is the check digit and every odd i is
            // doubled. For example, 7 doubles to 14, which counts as 5.
            int digit = cardNumber.charAt(cardNumber.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
