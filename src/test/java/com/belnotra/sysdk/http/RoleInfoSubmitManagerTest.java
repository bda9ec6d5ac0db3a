/*
 * Sends a role report from end to end. A verified player logs in through the SDK's screens,
 * submitRoleInfo is called with a filled RoleInfo, and the test waits until the server records the
 * role for that account. The test then checks that the report carries the first sub-account's
 * app_uid, the device and channel sent at init, and a signature over the fields in a fixed order.
 */
package com.belnotra.sysdk.http;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belnotra.sysdk.common.java.SdkConstants;
import com.belnotra.sysdk.entity.RoleInfo;
import com.belnotra.sysdk.main.BelnoTraGame;
import com.belnotra.sysdk.utils.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BelnotraStandIn;
import standin.Screens;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class RoleInfoSubmitManagerTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void reportsTheRoleOfTheSubAccountInPlay() throws Exception {
        StandIns s = StandIns.start();
        BelnotraStandIn.Account player = s.belnotra.addAccount("player1", "secret123", "13800000001");
        // realNameStatus 0 marks the account as verified, so the login needs no real-name step.
        player.realNameStatus = 0;
        Activity a = Screens.startGame(events);
        Screens.login(a, events, "player1", "secret123");

        RoleInfo role = new RoleInfo();
        role.setDataType("2");
        role.setServerID("s1");
        role.setServerNAME("一服");
        role.setRoleID("r9");
        role.setRoleNAME("勇者");
        role.setRoleLevel("10");
        role.setMoneyNum("500");
        role.setVipLevel("3");
        BelnoTraGame.submitRoleInfo(a, role);
        // The report arrives later, so the test polls the account's record of roles.
        StandIns.await(() -> !player.roles.isEmpty());

        Map<String, String> r = player.roles.get(0);
        Map<String, String> init = s.belnotra.calls("doInit").get(0);
        assertEquals(player.smallUsernames.get(0).get("app_uid"), r.get("app_uid"));
        assertEquals(init.get("machine_code"), r.get("deviceID"));
        assertEquals(init.get("channel"), r.get("channel"));
        assertEquals("1", r.get("appid"));
        // The sign is the MD5 of the fields in this exact order, with key appended right after the
        // last value. userID is the account uid, not the sub-account's app_uid.
        assertEquals(MD5Util.md5("type=2&channel=" + r.get("channel") + "&appid=1&deviceID=" + r.get("deviceID")
                + "&userID=" + player.uid + "&serverID=s1&serverName=一服&roleID=r9&roleName=勇者&roleLevel=10"
                + "&money=500&vip=3key"), r.get("sign"));
        // the pay addresses come with it
        assertEquals(s.server.url() + "/h5/pay", SdkConstants.PAY_CENTER_URL);
        assertEquals(s.server.url() + "/sdk/wxPayQuery", SdkConstants.PAY_QUERY_URL);
    }
}
