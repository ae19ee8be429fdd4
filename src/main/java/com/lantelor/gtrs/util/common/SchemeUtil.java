/*
 * Starts the app's screens with explicit Intents. Plain screens go through the private start
 * helper, which needs only a Context and a target class and does nothing for a null context.
 * Screens that carry an extra, want a result or need launch flags build their own Intent and call
 * startActivity or startActivityForResult directly, without that null check. Request code 1002 is
 * shared by the phone-code login and the second registration step.
 */
package com.lantelor.gtrs.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lantelor.gtrs.activity.bluetoothsearch.BluetoothSearchActivity;
import com.lantelor.gtrs.activity.capture.CaptureActivity;
import com.lantelor.gtrs.activity.main.EffectorActivity;
import com.lantelor.gtrs.activity.main.FstActivity;
import com.lantelor.gtrs.activity.main.HomeActivity;
import com.lantelor.gtrs.activity.main.IRActivity;
import com.lantelor.gtrs.activity.main.WirelessActivity;
import com.lantelor.gtrs.activity.net.LoginActivity;
import com.lantelor.gtrs.activity.net.LoginCNActivity;
import com.lantelor.gtrs.activity.net.LoginPhoneCodeActivity;
import com.lantelor.gtrs.activity.net.cloud.CloudActivity;
import com.lantelor.gtrs.activity.net.download.DownLoadActivity;
import com.lantelor.gtrs.activity.net.forgetpwd.ForgetPasswordActivity;
import com.lantelor.gtrs.activity.net.forgetpwd.ForgetPasswordCNActivity;
import com.lantelor.gtrs.activity.net.register.RegisterActivity;
import com.lantelor.gtrs.activity.net.register.RegisterCNFirstActivity;
import com.lantelor.gtrs.activity.net.register.RegisterCNSecondActivity;
import com.lantelor.gtrs.activity.net.user.UserActivity;
import com.lantelor.gtrs.activity.push.PushContentActivity;
import com.lantelor.gtrs.activity.setting.FirmwareUpdateActivity;
import com.lantelor.gtrs.activity.setting.PlayMusicActivity;
import com.lantelor.gtrs.activity.setting.QuickToneActivity;
import com.lantelor.gtrs.activity.setting.SetChordDictionaryActivity;
import com.lantelor.gtrs.activity.setting.SetDrumMachineActivity;
import com.lantelor.gtrs.activity.setting.SetGlobalActivity;
import com.lantelor.gtrs.activity.setting.SetLooperActivity;
import com.lantelor.gtrs.activity.setting.SetMixerActivity;
import com.lantelor.gtrs.activity.setting.SetTunerActivity;
import com.lantelor.gtrs.activity.setting.SettingActivity;

/**
 * 页面跳转: every screen start of the app, by explicit intent.
 */
public class SchemeUtil {

    /**
     * Adds no flags or extras, so the target's declared launch mode alone decides whether a new
     * instance is stacked.
     */
    private static void start(Context context, Class<?> cls) {
        // A null context (no activity on top yet) starts nothing.
        if (context != null) {
            context.startActivity(new Intent(context, cls));
        }
    }

    public static void invokeBluetoothSearchActivity(Activity activity) {
        // Brings the existing launcher back instead of stacking a second one.
        Intent intent = new Intent(activity, BluetoothSearchActivity.class);
        // CLEAR_TOP finishes any activities above an existing instance, and SINGLE_TOP makes that
        // instance receive the intent in onNewIntent instead of being recreated; if there is no
        // instance, a new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * This and the plain routes after it differ only in the target class; each takes an Activity
     * but hands it on as a Context.
     */
    public static void invokeHomeActivity(Activity activity) {
        start(activity, HomeActivity.class);
    }

    public static void invokePlayMusicActivity(Activity activity) {
        start(activity, PlayMusicActivity.class);
    }

    public static void invokeQuickToneActivity(Activity activity) {
        start(activity, QuickToneActivity.class);
    }

    public static void invokeEffectorActivity(Activity activity) {
        start(activity, EffectorActivity.class);
    }

    public static void invokeIRActivity(Activity activity) {
        start(activity, IRActivity.class);
    }

    public static void invokeFstActivity(Activity activity) {
        start(activity, FstActivity.class);
    }

    public static void invokeWirelessActivity(Activity activity) {
        start(activity, WirelessActivity.class);
    }

    public static void invokeSettingActivity(Activity activity) {
        start(activity, SettingActivity.class);
    }

    public static void invokeSetGlobalActivity(Activity activity) {
        start(activity, SetGlobalActivity.class);
    }

    public static void invokeSetTunerActivity(Activity activity) {
        start(activity, SetTunerActivity.class);
    }

    public static void invokeSetDrumMachineActivity(Activity activity) {
        start(activity, SetDrumMachineActivity.class);
    }

    public static void invokeSetChordDictionaryActivity(Activity activity) {
        start(activity, SetChordDictionaryActivity.class);
    }

    public static void invokeSetMixerActivity(Activity activity) {
        start(activity, SetMixerActivity.class);
    }

    public static void invokeSetLooperActivity(Activity activity) {
        start(activity, SetLooperActivity.class);
    }

    public static void invokeFirmwareUpdateActivity(Activity activity) {
        start(activity, FirmwareUpdateActivity.class);
    }

    /**
     * Opens the cloud screen whether or not an account is stored; invokeUserActivity is the route
     * that checks login.
     */
    public static void invokeCloudActivity(Activity activity) {
        start(activity, CloudActivity.class);
    }

    /**
     * The account screen when logged in, else the login screen.
     */
    public static void invokeUserActivity(Activity activity) {
        // Reads the stored account on every call; empty stored JSON means logged out and opens
        // LoginActivity.
        start(activity, AccountUtils.getUserInfo() != null ? UserActivity.class : LoginActivity.class);
    }

    public static void invokeLoginActivity(Activity activity) {
        start(activity, LoginActivity.class);
    }

    /**
     * The CN flow has its own login, password and registration screens, and the caller picks which
     * one to open.
     */
    public static void invokeLoginCNActivity(Activity activity) {
        start(activity, LoginCNActivity.class);
    }

    public static void invokeLoginPhoneCodeActivity(Activity activity) {
        // For a result: a successful login answers 1002 and the caller's form closes too.
        activity.startActivityForResult(new Intent(activity, LoginPhoneCodeActivity.class), 1002);
    }

    public static void invokeForgetPasswordActivity(Activity activity) {
        start(activity, ForgetPasswordActivity.class);
    }

    public static void invokeForgetPasswordCNActivity(Activity activity) {
        start(activity, ForgetPasswordCNActivity.class);
    }

    public static void invokeRegisterActivity(Activity activity) {
        start(activity, RegisterActivity.class);
    }

    public static void invokeRegisterCNActivity(Activity activity) {
        // Only the first CN registration step is a plain start; the second step needs the phone
        // number.
        start(activity, RegisterCNFirstActivity.class);
    }

    public static void invokeRegisterCNSecondActivity(Activity activity, String phone) {
        // The phone number travels under the "phone" extra to the second step.
        Intent intent = new Intent(activity, RegisterCNSecondActivity.class);
        intent.putExtra("phone", phone);
        // Waits for a result on 1002, the same request code as invokeLoginPhoneCodeActivity.
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * A web page (agreement, privacy policy, push content) by its URL.
     */
    public static void invokeProtocolActivity(Context context, String url) {
        // Takes any Context; the page address goes under the "url" extra.
        Intent intent = new Intent(context, PushContentActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void invokeDownloadActivity(Context context, int id) {
        Intent intent = new Intent(context, DownLoadActivity.class);
        // The preset id is passed as an int under the "id" extra.
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * The QR scanner; it returns RESULT_OK with the String extra "result".
     */
    public static void invokeCaptureActivity(Activity activity, int requestCode) {
        // The caller supplies the request code and matches it in its own result handler.
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }
}
