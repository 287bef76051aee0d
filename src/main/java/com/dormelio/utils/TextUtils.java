/*
 * Small text helpers for styling a span of a string, clipping or padding a string to two
 * characters, and converting between byte arrays and uppercase hex strings.
 */
package com.dormelio.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

public class TextUtils {
    /**
     * 改变文本中某一段的字体大小和颜色
     *
     * @param text      原始文本
     * @param textSize  字体大小，为0时使用12
     * @param textColor 颜色值
     * @param start     起始位置
     * @param end       结束位置
     * @return 改变后的文本
     */
    public static CharSequence changeTextSizeAndColor(String text, int textSize, int textColor, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        // The true flag makes the size density-independent; a size of 0 falls back to 12.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan((textSize == 0 ? 12 : textSize), true);
        // end is exclusive.
        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String formatStr(String intStr) {
        String ss;
        // One character is zero-padded ("5" becomes "05"), longer strings keep their last two
        // characters ("2024" becomes "24"), and an empty or two-character string is returned
        // unchanged; null throws.
        if (intStr.length() == 1) {
            ss = "0" + intStr;
        } else if (intStr.length() > 2) {
            ss = intStr.substring(intStr.length() - 2, intStr.length());
        } else {
            ss = intStr;
        }
        return ss;
    }

    /**
     * byte数组转成hex str
     */
    public static String bytes2HexString(byte[] bytes) {
        String ret = "";
        for (byte b : bytes) {
            // Masking with 0xFF avoids sign extension, so byte -1 becomes "ff" instead of
            // "ffffffff"; single digits are padded, so 10 gives "0A".
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase(Locale.CHINA);
        }
        return ret;
    }

    public static byte[] getHexBytes(String message) {
        // Reads two characters per byte, so an odd trailing character is ignored; "0AFF" yields 10
        // and -1, and a non-hex pair throws NumberFormatException.
        int len = message.length() / 2;
        char[] chars = message.toCharArray();
        String[] hexStr = new String[len];
        byte[] bytes = new byte[len];
        for (int i = 0, j = 0; j < len; i += 2, j++) {
            hexStr[j] = "" + chars[i] + chars[i + 1];
            bytes[j] = (byte) Integer.parseInt(hexStr[j], 16);
        }
        return bytes;
    }
}
