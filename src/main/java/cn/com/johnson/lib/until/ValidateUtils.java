package cn.com.johnson.lib.until;

import java.util.regex.Pattern;

/**
 * Checks on what the user typed: mobile numbers, ID card numbers, text without Chinese.
 */
public class ValidateUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dX]$");

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    /**
     * An 18-character resident ID number (capital X as the last character) whose last character is
     * the check code of the first 17 digits.
     */
    public static boolean isIdCardNo(String text) {
        if (text == null || !ID_CARD.matcher(text).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (text.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return text.charAt(17) == ID_CHECK_CODES[sum % 11];
    }

    /** True when the text holds no Chinese character. */
    public static boolean hasNoChinese(String text) {
        return text == null || !CHINESE.matcher(text).find();
    }
}
