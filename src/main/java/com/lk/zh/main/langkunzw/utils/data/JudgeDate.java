/*
 * Checks that a string parses strictly under a given SimpleDateFormat pattern; a null string is
 * reported as not a date without any parsing.
 */
package com.lk.zh.main.langkunzw.utils.data;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JudgeDate {

    public static boolean isDate(String date, String parrent) {
        boolean isDate = false;
        if (!isNull(date)) {
            // Built outside the try, so an invalid pattern throws IllegalArgumentException to the
            // caller instead of returning false.
            SimpleDateFormat dateFormat = new SimpleDateFormat(parrent);
            try {
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over.
                dateFormat.setLenient(false);
                //将字符转换为指定格式的日期
                Date formatDate = dateFormat.parse(date);
                dateFormat.format(formatDate);

                isDate = true;
            } catch (Exception e) {
                //如果throw java.text.ParseException或者NullPointerException，就说明格式不对
                isDate = false;
            }
        }

        return isDate;
    }

    public static boolean isNull(String str) {
        return null == str;
    }
}
