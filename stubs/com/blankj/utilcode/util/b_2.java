// Stand-in for AndroidUtilCode (served jar lacks the called members): a date as text in the given format (TimeUtils.date2String).
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.util.Date;

public class b_2 {

    public static String a(Date date, DateFormat format) {
        return format.format(date);
    }
}
