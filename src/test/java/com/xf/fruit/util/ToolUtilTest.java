/*
 * Pins the input rules of the register and password screens: a mobile number needs exactly 11
 * digits and an accepted leading pair (139 and 188 pass, 129 fails), and a password must be 6 to
 * 16 characters, with a space or Chinese characters refused.
 */
package com.xf.fruit.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolUtilTest {

    @Test
    public void registerAndPasswordScreensAcceptOnlyMobileNumbersAndPlainPasswords() {
        assertTrue(ToolUtil.isMobile("13912345678"));
        assertTrue(ToolUtil.isMobile("18800001111"));
        assertFalse(ToolUtil.isMobile("1391234567"));
        assertFalse(ToolUtil.isMobile("139123456789"));
        assertFalse(ToolUtil.isMobile("12912345678"));
        assertFalse(ToolUtil.isMobile("0571-8888888"));

        assertTrue(ToolUtil.pwdMatch("abc123"));
        assertTrue(ToolUtil.pwdMatch("Abcdef1234567890"));
        assertFalse(ToolUtil.pwdMatch("abc12"));
        assertFalse(ToolUtil.pwdMatch("Abcdef12345678901"));
        assertFalse(ToolUtil.pwdMatch("abc 123"));
        assertFalse(ToolUtil.pwdMatch("密码abc123"));
    }
}
