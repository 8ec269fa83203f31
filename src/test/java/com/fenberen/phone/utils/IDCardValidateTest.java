/*
 * Checks IDCardValidate.validate_effective: an 18-character number ending in X passes whether the
 * X is upper or lower case. A number fails when its check character, date, leading region code or
 * length is wrong.
 */
package com.fenberen.phone.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ID-number rules the real-name form rests on. */
public class IDCardValidateTest {
    @Test
    public void acceptsOnlyWellFormedNumbers() {
        assertTrue(IDCardValidate.validate_effective("11010519491231002X"));
        assertTrue(IDCardValidate.validate_effective("11010519491231002x"));
        // These are the same first 17 digits as the accepted number, with only the last character
        // changed from X to 1, so only the check-character rule can reject it.
        assertFalse("wrong check digit", IDCardValidate.validate_effective("110105194912310021"));
        assertFalse("30 February", IDCardValidate.validate_effective("110105194902300020"));
        assertFalse("no province 99", IDCardValidate.validate_effective("990105194912310023"));
        // This is the accepted number with its final character dropped, so only the length rule
        // can reject it.
        assertFalse("too short", IDCardValidate.validate_effective("11010519491231002"));
    }
}
