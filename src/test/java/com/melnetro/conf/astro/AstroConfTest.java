/*
 * Checks how AstroConf turns a yyyy-MM-dd birthday into a sign code string, mostly on the days
 * either side of a sign's start. It also checks that a null, short or out-of-range date gives an
 * empty code and does not throw.
 */
package com.melnetro.conf.astro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The birthday-to-sign rule that the profile editor and the chart screens rest on. */
public class AstroConfTest {

    @Test
    public void birthdayGivesTheSignCodeAtEachEdge() {
        assertEquals("3", AstroConf.getCodeByBirthday("1990-03-21"));
        assertEquals("2", AstroConf.getCodeByBirthday("1990-03-20"));
        // Code 9 is also read back as a name through getName, so the code and the name table have
        // to agree.
        assertEquals("9", AstroConf.getCodeByBirthday("1985-10-01"));
        assertEquals("天枰座", AstroConf.getName(9));
        // Capricorn runs over the new year
        assertEquals("0", AstroConf.getCodeByBirthday("1990-12-22"));
        assertEquals("0", AstroConf.getCodeByBirthday("1991-01-19"));
        assertEquals("1", AstroConf.getCodeByBirthday("1991-01-20"));
    }

    @Test
    public void malformedBirthdayGivesEmptyCode() {
        assertEquals("", AstroConf.getCodeByBirthday(null));
        assertEquals("", AstroConf.getCodeByBirthday("1990-03"));
        assertEquals("", AstroConf.getCodeByBirthday("1990-13-40"));
    }
}
