/*
 * Checks the three input checks in CheckExtKt under Robolectric. Each returns false and shows a
 * toast with the reason when its input is empty or too short. Each returns true once the input is
 * long enough.
 */
package com.belnotra.sysdk.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckExtTest {

    /**
     * Asserts a refusal and that its reason was the latest toast. It has to run right after the
     * check, because a later toast would replace that text.
     */
    private static void refused(boolean accepted, String toast) {
        assertFalse(accepted);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesEmptyOrShortInputWithItsReason() {
        Context c = RuntimeEnvironment.getApplication();
        refused(CheckExtKt.checkUsernameLegal("", c), "请输入用户名");
        refused(CheckExtKt.checkUsernameLegal("abcde", c), "用户名长度不能小于6位");
        assertTrue(CheckExtKt.checkUsernameLegal("abcdef", c));
        refused(CheckExtKt.checkPwdLegal("", c), "请输入密码");
        refused(CheckExtKt.checkPwdLegal("12345", c), "密码长度不能小于6位");
        assertTrue(CheckExtKt.checkPwdLegal("123456", c));
        refused(CheckExtKt.checkPhoneNumLegal("", c), "请输入手机号");
        refused(CheckExtKt.checkPhoneNumLegal("1380000000", c), "请输入正确的手机号");
        assertTrue(CheckExtKt.checkPhoneNumLegal("13800000001", c));
        // Six refusals make six toasts, so the accepted inputs showed none.
        assertEquals(6, ShadowToast.shownToastCount());
    }
}
