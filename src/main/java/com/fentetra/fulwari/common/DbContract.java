/*
 * Shared constants: drawer entry ids matched against NavViewModel ids, dashboard section ids, and
 * a phone number check.
 */
package com.fentetra.fulwari.common;

/**
 * Ids of the drawer entries and of the dashboard sections, and the phone number rule.
 */
public class DbContract {
    public static final int HOME = 1;
    public static final int LANGUAGE = 2;
    public static final int FEEDBACK = 3;
    public static final int WEBSITE = 4;
    public static final int TELL_FRIEND = 5;
    public static final int LIKE_APP = 6;
    public static final int MORE_APP = 7;
    public static final int LOGOUT = 8;
    public static final int THEME = 9;

    public static final String SEASON = "season";
    public static final String ALL_PLANT = "all_plant";
    public static final String PLANT_COLOR = "plant_color";

    /**
     * A mobile number is exactly 10 digits.
     */
    public static boolean isValidPhoneNumber(String phone) {
        // matches needs the whole string to fit, so "0123456789" passes, while "12345", a number
        // with a leading "+" and null fail.
        return phone != null && phone.matches("[0-9]{10}");
    }
}
