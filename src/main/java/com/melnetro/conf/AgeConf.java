package com.melnetro.conf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 根据生日计算年龄
 */
public class AgeConf {

    /** Full years from a "yyyy-MM-dd" birthday to today; a text that is no date throws. */
    public static int getAgeByBirthday(String birthday) throws ParseException {
        Calendar born = Calendar.getInstance();
        born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH), bornMonth = born.get(Calendar.MONTH);
        if (nowMonth < bornMonth
                || (nowMonth == bornMonth && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
