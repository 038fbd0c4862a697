package conch.com.launcherTV.pubilc.utils;

/**
 * Writes a number in Chinese numerals, as the month is shown: 1 一, 10 十, 12 十二, 21 二十一.
 */
public class toChineseNumUtill {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** For 0..99. */
    public static String numberToChinese(int num) {
        if (num < 10) {
            return DIGITS[num];
        }
        int tens = num / 10;
        int ones = num % 10;
        return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
    }
}
