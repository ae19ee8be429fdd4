/*
 * Runs once when the app process starts and prepares shared helpers, the BLE library, HTTP
 * settings, crash reporting and the language manager with the application. The BLE library is
 * configured globally here: no auto-connect, up to three connection retries, a 10-second connect
 * timeout, a 12-second scan period, and fixed service, write and notify characteristic UUIDs.
 */
package com.lantelor.gtrs;

import android.app.Application;

import cn.com.heaton.blelibrary.ble.Ble;

import com.lantelor.gtrs.manager.LanguageManager;
import com.lantelor.gtrs.mylibrary.util.Utils;
import com.lantelor.gtrs.util.net.HttpConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.UUID;

public class GAppliaction extends Application {

    private static GAppliaction mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // This must be set before initBle runs, because the BLE options are created with this
        // static instance and would otherwise receive null.
        mApplication = this;
        initBle();
        HttpConfig.init(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        LanguageManager.getInstance().init(this);
    }

    private void initBle() {
        Ble.options()
                .setLogBleEnable(BuildConfig.DEBUG)//设置是否输出打印蓝牙日志
                .setThrowBleException(true)//设置是否抛出蓝牙异常
                .setLogTAG("AndroidBLE")//设置全局蓝牙操作日志TAG
                .setAutoConnect(false)//设置全局自动连接，是BLE规范功能
                .setIgnoreRepeat(false)//设置是否过滤扫描到的设备(已经扫描到的不会再次扫描)
                .setConnectFailedRetryCount(3)//连接异常时(如蓝牙协议栈错误)，重试的最大次数
                .setConnectTimeout(10 * 1000)//设置连接超时时长
                .setScanPeriod(12 * 1000)//设置扫描时长
                .setUuidService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))
                .setUuidWriteCha(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"))
                .setUuidNotifyCha(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"))
                .create(mApplication);
    }

}
