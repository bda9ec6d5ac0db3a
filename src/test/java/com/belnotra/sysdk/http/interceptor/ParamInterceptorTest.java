/*
 * Checks the parameters the interceptor adds to SDK requests, as the server records them: appid,
 * system, SDK version code, maker, model, OS release, channel and machine code. For a call that
 * sends no sign, it adds one computed over the caller's fields and the common ones. For login,
 * whose caller passed a sign, it keeps that sign and still adds the common fields.
 */
package com.belnotra.sysdk.http.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import com.belnotra.sysdk.http.RetrofitClient;
import com.belnotra.sysdk.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

import standin.Screens;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ParamInterceptorTest {

    @Test
    public void addsTheCommonParametersAndSignsWhatTheCallerDidNot() throws Exception {
        StandIns s = StandIns.start();
        Screens.startGame(new ArrayList<>());
        s.belnotra.addAccount("player1", "secret123", null);
        RetrofitClient.INSTANCE.getApi().oneKeyRegister("secret123").execute();
        RetrofitClient.INSTANCE.getApi().login("player1", "secret123", "callerSign").execute();

        Map<String, String> p = s.belnotra.calls("oneKeyRegister").get(0);
        assertEquals("1", p.get("appid"));
        assertEquals("1", p.get("system"));
        assertEquals("9", p.get("sdk_version_code"));
        assertEquals(Build.MANUFACTURER, p.get("maker"));
        assertEquals(Build.MODEL, p.get("mobile_model"));
        assertEquals(Build.VERSION.RELEASE, p.get("system_version"));
        assertFalse(p.get("channel").isEmpty());
        assertFalse(p.get("machine_code").isEmpty());
        // The sign is the MD5 of the caller's password first, then the common fields in this
        // order, with key appended after the last value. sdk_version_code and mobile-free extras
        // are not part of it.
        assertEquals(MD5Util.md5("password=secret123&appid=1&channel=" + p.get("channel") + "&system=1&maker="
                + Build.MANUFACTURER + "&mobile_model=" + Build.MODEL + "&machine_code=" + p.get("machine_code")
                + "&system_version=" + Build.VERSION.RELEASE + "key"), p.get("sign"));

        // The login call passed its own sign, and the machine_code it carries is the same as in
        // the register call.
        Map<String, String> login = s.belnotra.calls("login").get(0);
        assertEquals("callerSign", login.get("sign"));
        assertEquals("1", login.get("appid"));
        assertEquals(p.get("machine_code"), login.get("machine_code"));
    }
}
