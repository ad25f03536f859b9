/*
 * Checks IDCard.IDCardValidate: a correct 18-character number passes, while a wrong final check
 * character or a 16-character number fails.
 */
package com.renbevo.vapp.utils;

import org.junit.Test;

import java.text.ParseException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IDCardTest {

    @Test
    public void checksLengthDateAndCheckDigit() throws Exception {
        assertTrue(IDCard.IDCardValidate("11010519491231002X"));
        assertFalse(IDCard.IDCardValidate("110105194912310021"));
        assertFalse(IDCard.IDCardValidate("1101051949123100"));
    }

    @Test(expected = ParseException.class)
    public void rejectsAnImpossibleDate() throws Exception {
        // The date part is February 30, so the call throws ParseException instead of returning
        // false.
        IDCard.IDCardValidate("110105194902300021");
    }
}
