/*
 * Guides the user through a firmware update for a connected device: it fetches the newest firmware
 * description, downloads the firmware file into app storage, shows one of five page states, and
 * reflects install progress reported by FirmwareUpdateManager. When a download is started,
 * initData runs twice: first with no cached firmware info, when it queries the server and starts
 * the download, then again from the download callback, when it compares versions and picks the
 * page. Tapping the update button (or a simulated tap when launched with the enter_boot extra)
 * moves to the bootloader page and hands off to FirmwareUpdateManager, whose listener then drives
 * the install page. Shared state lives in GlobalParamsManager, and mHandler carries delayed page
 * changes that onDestroy cancels.
 */
package com.lantelor.gtrs.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.BuildConfig;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.dialog.LoadingDialog;
import com.lantelor.gtrs.entity.UpdateInfoModel;
import com.lantelor.gtrs.manager.FirmwareUpdateManager;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.FileUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.PathUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.fullscreen.ActivityHook;
import com.lantelor.gtrs.util.net.HttpUtil;
import com.lantelor.gtrs.util.net.JsonCallback;

import java.io.File;
import java.io.IOException;

public class FirmwareUpdateActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * 当前页面状态
     */
    private static final int PAGE_STATE_UPDATE_CHECK = 1;
    /**
     * These values, with PAGE_STATE_UPDATE_CHECK, are only consumed by setPageStateView, which
     * shows the matching card and hides the other four.
     */
    private static final int PAGE_STATE_NO_UPDATE = 2;
    private static final int PAGE_STATE_LASTEST_VERSION = 3;
    private static final int PAGE_STATE_ENTER_BOOTLOADER = 4;
    private static final int PAGE_STATE_INSTALL = 5;

    private CardView firmwareUpdateCheckView, firmwareNoUpdateView, firmwareLastestVersionView, firmwareEnterBootloaderView, firmwareInstallView;
    private SeekBar firmwareInstallSeekBar;
    private TextView firmwareLastestVersionContentTv, firmwareInstallVersionTv, firmwareInstallCancelTv, firmwareInstallCompleteTv,
                        firmwareInstallStateTv, firmwareInstallProgressTv;
    /**
     * Created lazily by showRestartDeviceDialog and set back to null on dismiss, so each restart
     * wait gets a fresh dialog.
     */
    private LoadingDialog restartDeviceDialog;
    /**
     * Carries the one-second page switches and the 20-second install-complete step; onDestroy
     * clears its queue and sets it to null.
     */
    private Handler mHandler = new Handler();
    private CardView btnView;

    /**
     * Read from the enter_boot intent extra; when true the activity starts on the install page,
     * triggers the update at once and skips the automatic page switch in initData.
     */
    boolean enterBoot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHook.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_update);
        enterBoot = getIntent().getBooleanExtra("enter_boot", false);

        // Order matters: views must be found before listeners are attached and before initData
        // writes version text into them.
        initView();
        initListener();
        initData();

        // The performClick goes through onClick, so the same connection check applies: without a
        // connected device only a toast appears and the install page stays shown.
        if (enterBoot) {
            setPageStateView(PAGE_STATE_INSTALL);
            findViewById(R.id.firmware_lastest_version_update_tv).performClick();
        }
    }

    private void initView() {
        firmwareUpdateCheckView = findViewById(R.id.firmware_update_check_view);
        firmwareNoUpdateView = findViewById(R.id.firmware_no_update_view);
        firmwareLastestVersionView = findViewById(R.id.firmware_lastest_version_view);
        firmwareEnterBootloaderView = findViewById(R.id.firmware_enter_bootloader_view);
        firmwareInstallView = findViewById(R.id.firmware_install_view);
        firmwareInstallSeekBar = findViewById(R.id.firmware_install_seekbar);
        firmwareLastestVersionContentTv = findViewById(R.id.firmware_lastest_version_content_tv);
        firmwareInstallVersionTv = findViewById(R.id.firmware_install_version_tv);
        firmwareInstallCancelTv = findViewById(R.id.firmware_install_cancel_tv);
        firmwareInstallCompleteTv = findViewById(R.id.firmware_install_complete_tv);
        firmwareInstallStateTv = findViewById(R.id.firmware_install_state_tv);
        firmwareInstallProgressTv = findViewById(R.id.firmware_install_progress_tv);
        btnView = findViewById(R.id.btnView);
    }

    private void initListener() {
        firmwareInstallCompleteTv.setOnClickListener(this);
        findViewById(R.id.firmware_lastest_version_update_tv).setOnClickListener(this);
        findViewById(R.id.firmware_no_update_confirm_tv).setOnClickListener(this);

        // startInstall and installProgressRate move their view updates onto the UI thread with
        // runOnUiThread, and installSuccess does so through mHandler.
        FirmwareUpdateManager.getInstance().setOnFirmwareUpdateListener(new FirmwareUpdateManager.OnFirmwareUpdateListener() {
            @Override
            public void startInstall(int totalProgress) {
                runOnUiThread(() -> {
                    setPageStateView(PAGE_STATE_INSTALL);
                    // The seek bar's max is the total reported here, so later installProgressRate
                    // counts are drawn on the same scale.
                    firmwareInstallSeekBar.setMax(totalProgress);
                    firmwareInstallStateTv.setText(getString(R.string.installing));
                    firmwareInstallCompleteTv.setVisibility(View.GONE);
                    firmwareInstallCancelTv.setVisibility(View.GONE);
                    btnView.setVisibility(View.GONE);
                });
            }

            @Override
            public void installFail() {
                ToastUtils.showLong(R.string.install_fail);
                GBleController.getInstance().unbindDevice();
                finish();
            }

            @Override
            public void installSuccess() {
                mHandler.post(() -> {
                    showRestartDeviceDialog();
                });

                // After 20 seconds (20 * 1000 ms) the wait dialog is closed and the install page
                // switches to its completed state with the done button visible.
                mHandler.postDelayed(() -> {
                    dismissRestartDeviceDialog();
                    firmwareInstallStateTv.setText(R.string.install_complete);
                    firmwareInstallCompleteTv.setVisibility(View.VISIBLE);
                    firmwareInstallCancelTv.setVisibility(View.GONE);
                    btnView.setVisibility(View.VISIBLE);
                }, 20 * 1000);
            }

            @Override
            public void installProgressRate(int count, double progress) {
                runOnUiThread(() -> {
                    firmwareInstallSeekBar.setProgress(count);
                    // progress is a double, so concatenation prints a decimal part, e.g. 50.0
                    // becomes "50.0%".
                    firmwareInstallProgressTv.setText(progress + "%");
                });
            }
        });
    }

    /**
     * Posted by initData one second after the check page is shown, to move on to the no-update or
     * new-version page.
     */
    private Runnable noUpdateRunnable = () -> setPageStateView(PAGE_STATE_NO_UPDATE);
    private Runnable lastestVersionRunnable = () -> setPageStateView(PAGE_STATE_LASTEST_VERSION);


    /**
     * Downloads the firmware file under the app's external files directory, mirroring part of the
     * URL path, and on success records its absolute path and re-runs initData.
     */
    private void downLoadSoftWare(String url) {
        // Takes the URL text after the first "com": if that tail is "/fw/v2/a.bin", filePath is
        // the files path plus "/fw/v2/a.bin", fileName becomes "a.bin" and the target directory is
        // the files path plus "/fw/v2/".
        String urlStr = url.substring(url.indexOf("com") + 3);
        String basePath = PathUtils.getExternalAppFilesPath();
        String filePath = basePath + urlStr;
        // A tail containing ".." that resolves outside basePath is refused; nothing is downloaded
        // and the page stays as it is.
        if (!isInsideDir(new File(basePath), new File(filePath))) {
            LogUtils.e("下载路径无效");
            return;
        }
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        String forStrUseFilPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);

        // Makes sure the target directory exists before FileCallback writes fileName into it.
        FileUtils.createOrExistsDir(forStrUseFilPath);

        HttpUtil.downloadFile(url, new FileCallback(forStrUseFilPath, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                // Only the first successful download sets localPath and re-enters initData;
                // because currentNetFirmwareInfo is now set, that call takes the else branch and
                // chooses the page.
                if (TextUtils.isEmpty(GlobalParamsManager.getInstance().currentNetFirmwareInfo.localPath)) {
                    GlobalParamsManager.getInstance().currentNetFirmwareInfo.localPath = response.body().getAbsolutePath();
                    initData();
                }
            }
        });
    }

    /**
     * Resolves both paths canonically (removing ".." and symlinks) and requires the file path to
     * start with the directory plus a separator, so "/data/files2/x" is rejected for
     * "/data/files". An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }



    /**
     * Two phases keyed on whether currentNetFirmwareInfo is cached: when null it asks the server
     * about the latest firmware for the device's current version and may start the download; when
     * set it checks the app version, fills in the version labels and schedules the page change.
     */
    private void initData() {
        if (GlobalParamsManager.getInstance().currentNetFirmwareInfo == null) {
            //检查对应软件的固件最新版本
            HttpUtil.checkVersion(GlobalParamsManager.getInstance().currentAFirmwareInfoModel.getAppVersion(), new JsonCallback<UpdateInfoModel>() {
                @Override
                public void onSuccess(Response<UpdateInfoModel> response) {
                    // Cached before the checks, so any later initData call takes the else branch.
                    GlobalParamsManager.getInstance().currentNetFirmwareInfo = response.body();
                    String url = response.body().src;
                    if (TextUtils.isEmpty(url)) {
                        LogUtils.e("不需要更新");
                    } else {
                        // Versions are compared as plain integers after lowercasing and dropping
                        // every "v" and every dot: app "V1.2.3" becomes 123 and min "v1.3.0"
                        // becomes 130, and 123 < 130 stops here.
                        String softWareVersion = BuildConfig.VERSION_NAME.toLowerCase().replace("v", "").replaceAll("\\.", "");
                        String currentMinVersion = GlobalParamsManager.getInstance().currentNetFirmwareInfo.min_version.toLowerCase().replace("v", "").replaceAll("\\.", "");
                        //比较软件版本是否低于有最低版本要求。
                        try {
                            // An app older than min_version downloads nothing; a version that is
                            // not numeric after stripping lands in the catch and also skips the
                            // download.
                            if (Integer.parseInt(softWareVersion) < Integer.parseInt(currentMinVersion)) {
                                return;
                            }

                            LogUtils.e("需要更新，前往下载");
                            downLoadSoftWare(url);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            String softWareVersion = BuildConfig.VERSION_NAME.toLowerCase().replace("v", "").replaceAll("\\.", "");
            String currentMinVersion = GlobalParamsManager.getInstance().currentNetFirmwareInfo.min_version.toLowerCase().replace("v", "").replaceAll("\\.", "");
            //比较软件版本是否低于有最低版本要求。
            try {
                // Here a too-old app gets a toast and the activity is asked to finish; a
                // non-numeric version is only logged.
                if (Integer.parseInt(softWareVersion) < Integer.parseInt(currentMinVersion)) {
                    ToastUtils.showShort(R.string.soft_version_low_tips);
                    finish();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String netVersion = GlobalParamsManager.getInstance().currentNetFirmwareInfo.version;
            firmwareLastestVersionContentTv.setText(getString(R.string.version_info, netVersion));
            firmwareInstallVersionTv.setText(netVersion);
            setPageStateView(PAGE_STATE_UPDATE_CHECK);
            // In enterBoot mode the automatic switch away from the check page is skipped, leaving
            // the page to onCreate and the install listener.
            if (enterBoot) {
                return;
            }
            // A missing device firmware model, or one whose version text equals the server
            // version, counts as up to date; any other text, older or newer, leads to the update
            // page.
            if (GlobalParamsManager.getInstance().currentAFirmwareInfoModel == null ||
                    GlobalParamsManager.getInstance().currentAFirmwareInfoModel.getAppVersion().equals(netVersion)) {
                mHandler.postDelayed(noUpdateRunnable, 1000);
            } else {
                mHandler.postDelayed(lastestVersionRunnable, 1000);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.firmware_install_cancel_tv:
                GBleController.getInstance().unbindDevice();
                finish();
                break;

            // finish() only schedules destruction, so reconnectDevice still runs in this same
            // call.
            case R.id.firmware_install_complete_tv:
                finish();
                FirmwareUpdateManager.getInstance().reconnectDevice();
                break;

            case R.id.firmware_lastest_version_update_tv:
                // Updating needs a connected BLE device; otherwise only a toast is shown and the
                // page is unchanged.
                if (GBleController.getInstance().currentBleDevice == null) {
                    ToastUtils.showShort(R.string.connect_gtrs_tips);
                    break;
                }

                setPageStateView(PAGE_STATE_ENTER_BOOTLOADER);
                FirmwareUpdateManager.getInstance().update();
                break;

            case R.id.firmware_no_update_confirm_tv:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared manager and drops every pending runnable, so the one-second page
        // switch and the 20-second completion step do not run after destruction.
        FirmwareUpdateManager.getInstance().release();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Hides all five cards first, so exactly one is visible afterwards for a known state and none
     * for any other value.
     */
    private void setPageStateView(int state) {
        firmwareUpdateCheckView.setVisibility(View.GONE);
        firmwareNoUpdateView.setVisibility(View.GONE);
        firmwareLastestVersionView.setVisibility(View.GONE);
        firmwareEnterBootloaderView.setVisibility(View.GONE);
        firmwareInstallView.setVisibility(View.GONE);

        switch (state) {
            case PAGE_STATE_UPDATE_CHECK:
                firmwareUpdateCheckView.setVisibility(View.VISIBLE);
                break;

            case PAGE_STATE_NO_UPDATE:
                firmwareNoUpdateView.setVisibility(View.VISIBLE);
                break;

            case PAGE_STATE_LASTEST_VERSION:
                firmwareLastestVersionView.setVisibility(View.VISIBLE);
                break;

            case PAGE_STATE_ENTER_BOOTLOADER:
                firmwareEnterBootloaderView.setVisibility(View.VISIBLE);
                break;

            case PAGE_STATE_INSTALL:
                firmwareInstallView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the screen.
     */
    public void closeFirmwareUpdate(View view) {
        finish();
    }

    private void showRestartDeviceDialog() {
        if (restartDeviceDialog == null) {
            restartDeviceDialog = new LoadingDialog(this);
        }

        restartDeviceDialog.setLoadingTitle(getString(R.string.wait_for_restart));
        restartDeviceDialog.show();
    }

    private void dismissRestartDeviceDialog() {
        // Set to null after dismissing so the next show builds a new dialog.
        if (restartDeviceDialog != null) {
            restartDeviceDialog.dismiss();
            restartDeviceDialog = null;
        }
    }
}
