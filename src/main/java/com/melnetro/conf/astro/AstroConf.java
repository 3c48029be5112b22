/*
 * Static table of all twelve constellations, each with a Chinese name, a drawable and a numeric
 * code, plus lookups between them. Codes run from 0 for 摩羯座 to 11 for 射手座, but the list starts at
 * 白羊座 (code 3), so a list index is not a code. getCodeByBirthday splits a date, asks
 * ConstellationUtil for the constellation, then maps its Chinese name back to a code through
 * getCode. The lookups return null, 0 or an empty string when nothing matches.
 */
package com.melnetro.conf.astro;

import com.imocca.imocca.R;
import com.melnetro.utils.ConstellationUtil;

import java.util.ArrayList;
import java.util.List;

public class AstroConf {

    /**
     * Filled once by the static initializer. Every lookup scans it from the start, so if two
     * entries shared a code or name, the first one would win.
     */
    static List<Astro> astros = new ArrayList<>();

    static {
        {
            Astro astro = new Astro();
            astro.code = 3;
            astro.name = "白羊座";
            astro.res = R.drawable.xingzuo_baiyang;
            astros.add(astro);
        }
        {
            Astro astro = new Astro();
            astro.code = 4;
            astro.name = "金牛座";
            astro.res = R.drawable.xingzuo_jinniu;
            astros.add(astro);
        }

        {
            Astro astro = new Astro();
            astro.code = 5;
            astro.name = "双子座";
            astro.res = R.drawable.xingzuo_shuangzi;
            astros.add(astro);
        }

        {
            Astro astro = new Astro();
            astro.code = 6;
            astro.name = "巨蟹座";
            astro.res = R.drawable.xingzuo_juxie;
            astros.add(astro);
        }

        {
            Astro astro = new Astro();
            astro.code = 7;
            astro.name = "狮子座";
            astro.res = R.drawable.xingzuo_shizi;
            astros.add(astro);
        }
        {
            Astro astro = new Astro();
            astro.code = 8;
            astro.name = "处女座";
            astro.res = R.drawable.xingzuo_chunv;
            astros.add(astro);
        }

        {
            Astro astro = new Astro();
            astro.code = 9;
            // getCode compares names with equals, so this string must be identical to the name
            // ConstellationUtil returns for this sign.
            astro.name = "天枰座";
            astro.res = R.drawable.xingzuo_tianping;
            astros.add(astro);
        }
        {
            Astro astro = new Astro();
            astro.code = 10;
            astro.name = "天蝎座";
            astro.res = R.drawable.xingzuo_tianxie;
            astros.add(astro);
        }
        {
            Astro astro = new Astro();
            astro.code = 11;
            astro.name = "射手座";
            astro.res = R.drawable.xingzuo_shesou;
            astros.add(astro);
        }


        {
            Astro astro = new Astro();
            astro.code = 0;
            astro.name = "摩羯座";
            astro.res = R.drawable.xingzuo_moxie;
            astros.add(astro);
        }


        {
            Astro astro = new Astro();
            astro.code = 1;
            astro.name = "水瓶座";
            astro.res = R.drawable.xingzuo_shuiping;
            astros.add(astro);
        }

        {
            Astro astro = new Astro();
            astro.code = 2;
            astro.name = "双鱼座";
            astro.res = R.drawable.xingzuo_shuangyu;
            astros.add(astro);
        }

    }

    //根据星座代码来获取 星座名称
    public static String getName(Object code) {
        // code.toString() is parsed on every pass, so a non-numeric value throws
        // NumberFormatException and null throws NullPointerException. That includes the empty
        // string getCodeByBirthday returns on failure. For example, "0" returns 摩羯座, while 12
        // matches nothing and returns null.
        for (Astro astro : astros) {
            if (astro.code == Integer.valueOf(code.toString())) {
                return astro.name;
            }
        }
        return null;
    }

    //根据星座代码来获取 星座图标资源
    public static int getResId(int code) {
        // Returns 0 when no entry matches. Android never assigns 0 as a resource id.
        for (Astro astro : astros) {
            if (astro.code == code) {
                return astro.res;
            }
        }
        return 0;
    }


    //根据出生日期换取星座,返回String格式的数字
    public static String getCodeByBirthday(String birthday){
        // Any failure, such as null input, fewer than three parts or an exception from
        // ConstellationUtil, is caught and yields an empty string.
        String result = "";
        try {
            String[] parts = birthday.split("-");
            String year = parts[0];
            String month = parts[1];
            String date = parts[2];
            ConstellationUtil.Constellation xingzuo =  ConstellationUtil.calculateConstellation(year, month, date);
            String name = xingzuo.getChineseName();
            // getCode returns 0 both for 摩羯座 and for a name not in the table, so both cases
            // produce "0".
            int code = getCode(name);
            result = String.valueOf(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //根据星座名称获取星座编号
    public static int getCode(String name){
        for (Astro as:astros){
            // A null name matches nothing and falls through to 0.
            if (as.name.equals(name)){
                return as.code;
            }
        }
        return 0;
    }


}
