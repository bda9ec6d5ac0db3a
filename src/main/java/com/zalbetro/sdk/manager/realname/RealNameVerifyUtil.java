/*
 * Shows a real-name form that back presses and outside taps cannot close. It sends the entered
 * name and ID number to the server, signed, and closes the form when the server answers with code
 * "1". One shared instance keeps the last activity and dialog, so answers act on the form most
 * recently opened by forceVerify. Layout, style and view ids are looked up by name, so the host
 * app must contain them; otherwise findViewById returns null and the listener setup fails.
 */
package com.zalbetro.sdk.manager.realname;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melnetix.bean.FusionBean;
import com.melnetix.myhttp.ProxyUtils;
import com.melnetix.util.SecurityUtils;
import com.zalbetro.sdk.manager.util.ResourceUtils;
import com.zalbetro.sdk.manager.util.SessionUtils;
import com.zalbetro.sdk.manager.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 强制实名认证：不可关闭的实名框，认证成功后关闭
 */
public class RealNameVerifyUtil {

    private static RealNameVerifyUtil instance;
    private Activity activity;
    private Dialog dialog;

    public static synchronized RealNameVerifyUtil getInstance() {
        if (instance == null) {
            instance = new RealNameVerifyUtil();
        }
        return instance;
    }

    /**
     * Each call builds a fresh dialog and replaces the stored one and the stored activity.
     */
    public void forceVerify(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "JF_Dialog.Common"));
        dialog.setContentView(ResourceUtils.getLayoutId(activity, "jf_sdk_dialog_real_name_certification"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final EditText realName = dialog.findViewById(ResourceUtils.getId(activity, "sdk_et_user_realname"));
        final EditText cardId = dialog.findViewById(ResourceUtils.getId(activity, "sdk_et_user_cardnumber"));
        dialog.findViewById(ResourceUtils.getId(activity, "sdk_tvbutton_realname_commit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed but not checked here, so empty fields are still sent.
                verify(realName.getText().toString().trim(), cardId.getText().toString().trim());
            }
        });
        dialog.show();
    }

    private void verify(String realName, String cardId) {
        Map<String, String> params = new HashMap<>();
        // Every field, including the timestamp, is Base64 encoded before signing, and the same
        // encoded strings are sent, so the signature covers exactly what goes out.
        params.put("token", SecurityUtils.encodeBase64String(SessionUtils.getInstance().getThirdToken()));
        params.put("realName", SecurityUtils.encodeBase64String(realName));
        params.put("cardId", SecurityUtils.encodeBase64String(cardId));
        params.put("timestamp", SecurityUtils.encodeBase64String("" + System.currentTimeMillis()));
        params.put("appInfo", SecurityUtils.encodeBase64String(SessionUtils.getInstance().getChannelId()));
        ProxyUtils.getHttpProxy().verify(this, params.get("token"), params.get("realName"), params.get("cardId"),
                params.get("timestamp"), params.get("appInfo"), SignUtil.buildMysign(params));
    }

    public void refreshVerify(FusionBean data) {
        // Every answer shows the server message. Only code "1" closes the dialog, so after a
        // rejection the user can correct the fields and submit again.
        if ("1".equals(data.getCode())) {
            dialog.dismiss();
        }
        Toast.makeText(activity, data.getMsg(), Toast.LENGTH_SHORT).show();
    }

    /**
     * This overload handles a failed request: it shows the message and leaves the dialog open.
     */
    public void refreshVerify(Integer errCode, String errMsg) {
        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
    }
}
