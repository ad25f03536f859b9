package com.renbevo.vapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Chinese resident ID number check (18 digits, or the old 15-digit form). */
public class IDCard {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * True when the number has the right form, a past birth date and (18 digits) the right ISO 7064
     * MOD 11-2 check character. Throws ParseException when the birth date is not a real date.
     */
    public static boolean IDCardValidate(String id) throws ParseException {
        String birth;
        if (id.matches("\\d{15}")) {
            birth = "19" + id.substring(6, 12);
        } else if (id.matches("\\d{17}[\\dXx]")) {
            birth = id.substring(6, 14);
        } else {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        Date date = format.parse(birth);
        if (!date.before(new Date())) {
            return false;
        }
        if (id.length() == 15) {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
