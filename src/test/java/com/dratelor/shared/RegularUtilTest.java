/*
 * Runs RegularUtil's validators on fixed strings under Robolectric, with accepted and refused
 * samples for each, so a pattern change shows which shape moved.
 */
package com.dratelor.shared;

import com.dratelor.commons.RegularUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Device numbers and nicknames that the add-device and channel screens accept.
 */
@RunWith(RobolectricTestRunner.class)
public class RegularUtilTest {

    @Test
    public void deviceNumbersAndNicknames() {
        assertTrue(RegularUtil.checkYSTNum("A361"));
        assertTrue(RegularUtil.checkYSTNum("abcd123456789"));
        assertFalse(RegularUtil.checkYSTNum("361"));
        // A zero right after the letter prefix is refused, though "A361" passes.
        assertFalse(RegularUtil.checkYSTNum("A0361"));
        // Five letters before the digits are refused here, while the four in "abcd123456789" pass.
        assertFalse(RegularUtil.checkYSTNum("ABCDE1"));
        // Null must give false rather than throw.
        assertFalse(RegularUtil.checkYSTNum(null));

        assertTrue(RegularUtil.isOctDev("AB1234"));
        assertFalse(RegularUtil.isOctDev("A1234"));

        assertTrue(RegularUtil.checkDevNickName("客厅 Cam-1"));
        assertFalse(RegularUtil.checkDevNickName(""));
        assertFalse(RegularUtil.checkDevNickName("a/b"));
        // A 21-character nickname is refused.
        assertFalse(RegularUtil.checkDevNickName("123456789012345678901"));
    }
}
