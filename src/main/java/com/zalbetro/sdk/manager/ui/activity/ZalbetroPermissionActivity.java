/*
 * Splash-stage activity that gets channel data, launches the channel splash screen, and then hands
 * the data back. If the launching intent carries channel_info JSON, it parses that into the data
 * map and goes straight on. Without it, it shows a layout and calls the proxy's init with the app
 * id from meta-data, continuing only once refreshInit stores the returned map. Both paths run
 * initView into skipToChannelSplash, and every exit goes through backToInit, which then finishes
 * the activity. Request code 888 (permission prompt) and 300 (app settings screen) loop back
 * through a non-cancelable dialog.
 */
package com.zalbetro.sdk.manager.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zalbetro.sdk.manager.ui.weight.RequstPermissionDialog;
import com.zalbetro.sdk.manager.util.IntentUtils;
import com.zalbetro.sdk.manager.util.ResourceUtils;
import com.zalbetro.sdk.manager.util.SessionUtils;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.melnetix.bean.InitBean;
import com.melnetix.myhttp.ProxyUtils;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 闪屏页，用于检测SD卡读取权限成功以及联网初始化
 */
public class ZalbetroPermissionActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "ZALBETRO_BASE";
    /**
     * 初始化请求结果状态码
     */
    public static final int SPLASH_INIT_REQUEST = 209;

    /**
     * Result code that backToInit sets when returning channel_info to the caller instead of
     * starting an action.
     */
    public static final int SPLASH_INIT_RESULT = 210;

    /**
     * Channel data map; set either by parsing channel_info in initData or by refreshInit, and read
     * by backToInit.
     */
    private Map<String, String> data;

    /**
     * JSON form of data, passed to IntentUtils.startSplashActivity.
     */
    private String channelInfo;

    private Gson mGson;

    /**
     * True only on the network-init path; backToInit starts the map's action only when this is
     * true.
     */
    private boolean isMain = false;

    private RequstPermissionDialog requstPermissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGson=new Gson();
        initData();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        Log.d(TAG, "initData() called");
        // 判断是init提交数据，还是sdk获取数据
        if (getIntent().hasExtra("channel_info")) {
            isMain = false;
            // init提交数据
            channelInfo = getIntent().getStringExtra("channel_info");
            // Gson parses into a raw Map here, so the element types are whatever Gson picks for
            // each JSON value.
            data = mGson.fromJson(channelInfo, Map.class);
            // 检查SD卡读取权限
            initView();
        } else {
            // sdk获取数据
            setContentView(ResourceUtils.getLayoutId(ZalbetroPermissionActivity.this, "jf_splash_layout"));

            isMain = true;
            // 调用init接口
            try {
                ApplicationInfo appInfo = null;
                appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                // String.valueOf turns a missing JF_APPID entry into the text "null" rather than
                // throwing.
                String appid = String.valueOf(appInfo.metaData.get("JF_APPID"));
                // Nothing further runs here; the flow resumes only when refreshInit or
                // refreshErrorInit is called.
                ProxyUtils.getHttpProxy().init(this, appid, SessionUtils.getInstance().getChannelName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * init接口返回成功的回调
     *
     * @param data 参数列表
     */
    public void refreshInit(InitBean data) {
        Log.d(TAG, String.format("init data = %s", mGson.toJson(data)));
        // Replaces the map wholesale and stores it in SessionUtils before channelInfo is rebuilt
        // from it, so both hold the same content.
        this.data = data.getData();
        // 保存信息
        SessionUtils.getInstance().setInitData(this.data);
        channelInfo = mGson.toJson(this.data);
        // 检查SD卡读取权限
        initView();
    }

    /**
     * init接口返回错误回调
     *
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    public void refreshErrorInit(Integer errCode, String errMsg) {
        // Only shows a toast; data stays unset and no navigation happens.
        Toast.makeText(ZalbetroPermissionActivity.this, "初始化失败，请重试", Toast.LENGTH_LONG).show();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Both branches call skipToChannelSplash, so the permission state changes only the log
        // line, not the flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 通过读写SD卡权限，跳到渠道闪屏页面
            Log.d(TAG, "initView() called2");
            skipToChannelSplash();
        } else {
            Log.d(TAG, "initView() called1");
            skipToChannelSplash();
        }
    }

    /**
     * 跳到渠道闪屏页面
     */
    private void skipToChannelSplash() {
        try {
            Log.d(TAG, "skipToChannelSplash() called");
            // A ClassNotFoundException here means the splash activity class cannot be found, which
            // is handled by returning at once.
            IntentUtils.startSplashActivity(this, channelInfo);
        } catch (ClassNotFoundException e) {
            // 未添加闪屏Activity，直接返回到init界面
            Log.d(TAG, "skipToChannelSplash() called " + e.getMessage());
            backToInit();
        }
    }

    /**
     * 到init界面
     */
    private void backToInit() {
        Log.d(TAG, "ZalbetroPermissionActivity backToInit() called");
        // Starting an action needs both the network path and an "action" key; otherwise the map
        // goes back as the activity result.
        if(data.containsKey("action") &&isMain){
            Intent intent = new Intent();
            intent.setAction(data.get("action"));
            startActivity(intent);
        }else {
            Intent intent = new Intent();
            intent.putExtra("channel_info", mGson.toJson(data));
            setResult(SPLASH_INIT_RESULT, intent);
        }
        // Finishing in both branches ensures this activity never remains on the stack after
        // handing off.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 is the request code openSettingActivity uses, so this runs when the user comes back
        // from the app settings screen.
        if (requestCode == 300) {
            // 检查SD卡读取权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            skipToChannelSplash();
        } else {
            // Still missing the storage permission reopens the dialog, repeating the settings
            // round trip until it is granted.
            openSettingActivity(ZalbetroPermissionActivity.this);
        }
        }else if (requestCode == IntentUtils.CHANNEL_SPLASH_REQUEST) {
            // Whatever the splash returns, its result code and data are only logged, never read.
            Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
            backToInit();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or a denied storage permission, also falls to the settings
        // dialog.
        if (requestCode == 888 && getPermissionState(permissions, grantResults)) {
            skipToChannelSplash();
        } else {
            openSettingActivity(ZalbetroPermissionActivity.this);
        }
    }

    /**
     * 跳转到权限设置界面
     */
    public static void openSettingActivity(final Activity context) {
        // Style and layout are looked up by name at runtime through ResourceUtils.
        final Dialog jurisdictionDialog =createDialog(context,ResourceUtils.getStyleId(context,"JF_Dialog.Common"));
        View view = View.inflate(jurisdictionDialog.getContext(), ResourceUtils.getLayoutId(context,"sdk_dialog_get_permission_faild"), null);
        jurisdictionDialog.setContentView(view);
        jurisdictionDialog.setCanceledOnTouchOutside(false);
        // Not cancelable by back or outside touch, so the settings button is the only way to
        // dismiss it.
        jurisdictionDialog.setCancelable(false);
        view.findViewById(ResourceUtils.getId(context,"sdk_tvbutton_open_setting")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                // Opens the app's system details page; the result comes back to onActivityResult
                // with code 300.
                context.startActivityForResult(intent, 300);
                jurisdictionDialog.dismiss();
            }
        });
        if(!jurisdictionDialog.isShowing()){
            jurisdictionDialog.show();
        }
    }

    public static Dialog  createDialog(Context context,int styleId){
        return new Dialog(context, styleId);
    }

    /**
     * 获取权限结果
     *
     * @param permissions  权限集合
     * @param grantResults 权限状态集合
     * @return SD卡写入权限未被拒绝时返回true
     */
    private boolean getPermissionState(String[] permissions, int[] grantResults) {
        // Only a WRITE_EXTERNAL_STORAGE denial counts; empty arrays return true. For example, with
        // [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE] and [DENIED, GRANTED], the loop finds no
        // storage denial and returns true.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
            return false;
        }
    }
        return true;
    }

    /**
     * 点击开启权限按钮，申请权限
     */
    @Override
    public void onClick(View v) {
        if (v.getId() ==
                ResourceUtils.getId(ZalbetroPermissionActivity.this, "sdk_tvbutton_to_open_jurisdiction")) {
            if (null != requstPermissionDialog) requstPermissionDialog.dismiss();
            // Both permissions are requested together under 888, and the outcome is checked in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 888);
        }
    }
}
