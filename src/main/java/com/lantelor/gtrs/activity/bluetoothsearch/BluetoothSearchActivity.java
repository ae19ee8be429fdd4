/*
 * Scans for nearby Bluetooth LE guitars, lets the user pick one to connect to, and then looks up
 * or registers the device's serial so the app can move on to other screens. Scan results from the
 * BLE library fill one shared list, which the RecyclerView adapter shows. Connection progress,
 * connection state, device messages and activation results arrive as EventBus events on the main
 * thread. These events set one status that both the button label and the BluetoothSearchView
 * follow. A main-looper handler unbinds the device when no connection progress arrives within five
 * seconds. Push payloads in the launching or a new intent can restart this screen under the push
 * detail screen, and a first-run overlay shows the agreement and privacy links until the user
 * agrees.
 */
package com.lantelor.gtrs.activity.bluetoothsearch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.BuildConfig;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.push.PushInfoActivity;
import com.lantelor.gtrs.adapter.BluetoothAdapter;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.dialog.CommonConfirmDialog;
import com.lantelor.gtrs.dialog.GuitarInfoDialog;
import com.lantelor.gtrs.dialog.ScanTipsDialog;
import com.lantelor.gtrs.entity.ActiveEntity;
import com.lantelor.gtrs.entity.LoginEntity;
import com.lantelor.gtrs.event.ActiveEvent;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleConnectionStateEvent;
import com.lantelor.gtrs.event.BleInitDataEvent;
import com.lantelor.gtrs.jpush.JpushModel;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.ActivityUtils;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LanguageUtils;
import com.lantelor.gtrs.mylibrary.util.SPUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.AccountUtils;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;
import com.lantelor.gtrs.util.net.JsonCallback;
import com.lantelor.gtrs.widget.search.BluetoothSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class BluetoothSearchActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, BluetoothAdapter.OnBluetoothItemListener {
    public static final int REQUEST_CODE = 110;
    public static final int REQUEST_CODE_CAMERA = 1111;
    private View dialogBg;
    private TextView dialogContent;
    private CardView dialogContentBg;
    /**
     * Scan results shared by every adapter this screen creates. The list is cleared when a scan
     * starts, and a device is appended only when its name matches and the list does not already
     * contain it, as judged by BleDevice.equals.
     */
    private List<BleDevice> list = new ArrayList<>();
    private BluetoothSearchView bluetoothSearchView;
    private Button connectBtn;
    private ImageView play, quick, pro, scanBtn;
    private TextView code;
    private RecyclerView mRecyclerView;
    private BluetoothAdapter mAdapter;
    /**
     * Counts repeated activation queries after an empty serial. Example: starting from 0, the
     * first four empty events raise it to 4 and each asks again; the fifth sees 4 > 3 and enables
     * the scan button instead.
     */
    private int activeCount = 0;
    /**
     * Holds the last code returned by the capture screen, written just before activation is
     * requested.
     */
    private String tempSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_search);
        // Registered here and unregistered in onDestroy, so the subscribers below run for the
        // whole life of the activity, even while another screen is on top; several of them check
        // the top activity for that reason.
        EventBus.getDefault().register(this);
        // initView must run before initData, because initData writes to the views that initView
        // looks up.
        initView();
        initData();
        parsePushInfoByMobile();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // singleTask: a notification tap on a running app arrives here; its extras replace the old ones.
        setIntent(intent);
        parsePushInfoByMobile();
    }

    /**
     * When an activation entity is already held, the screen opens in its connected look. It then
     * shows the first-run overlay if the stored flag is still true (true when absent) and
     * refreshes the login token on every creation.
     */
    private void initData() {
        ActiveEntity activeEntity = ActiveManager.getInstance().getActiveEntity();
        if (activeEntity != null) {
            code.setText(activeEntity.getSn());
            scanBtn.setVisibility(View.GONE);
            code.setVisibility(View.VISIBLE);
            // The view is set first; updateState pushes a status to the view only when it differs,
            // so here it just relabels the button.
            bluetoothSearchView.updateState(BluetoothSearchView.SearchStatus.CONNECTED);
            updateState(BluetoothSearchView.SearchStatus.CONNECTED);
            // The shortcut buttons are deselected while a device is active and selected again on
            // disconnect; onClick does not check this flag, so taps still launch their screens.
            play.setSelected(false);
            quick.setSelected(false);
            pro.setSelected(false);
        }

        //授权
        if (SPUtils.getInstance().getBoolean("first_enter", true)) {
            showPrivacyDialog();
        }

        refreshToken();
    }

    private void refreshToken() {
        // Only success is handled here; the returned login data replaces the stored account info.
        HttpUtil.refreshToken(new JsonCallback<LoginEntity>() {
            @Override
            public void onSuccess(Response<LoginEntity> response) {
                AccountUtils.saveInfo(response.body());
            }
        });
    }

    /**
     * Looks for a push payload in three places, in order: a "push" string extra, the intent's data
     * URI as text, then the "JMessageExtra" extra. A "push" extra is passed on as is. The other
     * two must be JSON objects whose "n_extras" object becomes the payload; bad JSON or a missing
     * "n_extras" throws JSONException, which is only logged.
     */
    private void parsePushInfoByMobile() {
        String pushInfo = getIntent().getStringExtra("push");
        if (!TextUtils.isEmpty(pushInfo)) {
            openPushDialog(pushInfo);
        } else {
            String message = null;
            if (getIntent().getData() != null) {
                message = getIntent().getData().toString();
            }
            if (TextUtils.isEmpty(message)) {
                if (getIntent().getExtras() != null) {
                    message = getIntent().getExtras().getString("JMessageExtra");
                }
            }

            if (TextUtils.isEmpty(message)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(message);
                openPushDialog(jsonObject.getJSONObject("n_extras").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Payloads whose is_url flag is false are ignored. Otherwise a fresh instance of this screen
     * is started with a bare intent, so it finds no payload and does not repeat this step. This
     * one finishes, and the push detail screen opens after it with the raw payload.
     */
    private void openPushDialog(String pushInfo) {
        JpushModel jpushModel = GsonUtils.fromJson(pushInfo, JpushModel.class);
        if (!jpushModel.is_url) {
            return;
        }

        startActivity(new Intent(BluetoothSearchActivity.this, BluetoothSearchActivity.class));
        finish();
        Intent intent = new Intent(BluetoothSearchActivity.this, PushInfoActivity.class);
        intent.putExtra("push", pushInfo);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        dialogBg = findViewById(R.id.dialogBg);
        dialogContent = findViewById(R.id.dialogContent);
        dialogContentBg = findViewById(R.id.dialogContentBg);
        bluetoothSearchView = findViewById(R.id.searchView);
        connectBtn = findViewById(R.id.connectBtn);
        play = findViewById(R.id.play);
        quick = findViewById(R.id.quick);
        pro = findViewById(R.id.pro);
        scanBtn = findViewById(R.id.scanBtn);
        code = findViewById(R.id.code);
        code.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
        play.setOnClickListener(this);
        quick.setOnClickListener(this);
        pro.setOnClickListener(this);
        play.setSelected(true);
        quick.setSelected(true);
        pro.setSelected(true);

        connectBtn.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.searchRv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new BluetoothAdapter(this, list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnBluetoothItemListener(this);

        // The scan button stays disabled until onReceiveActiveState has seen more than three empty
        // serials; a disconnect disables it again.
        scanBtn.setEnabled(false);

        TextView version = findViewById(R.id.version);
        // Shows the build's version name with a "v " prefix.
        version.setText("v " + BuildConfig.VERSION_NAME);
    }

    /**
     * The list group is hidden with GONE, but its background with INVISIBLE, so the background
     * keeps its space in the layout.
     */
    private void showList(boolean isShow) {
        this.findViewById(R.id.bluetooch_list_group).setVisibility(isShow ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.search_list_bg).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scanBtn:
                showScanDialog();
                break;
            case R.id.connectBtn:
                actionByState(view);
                break;
            case R.id.play:
                SchemeUtil.invokePlayMusicActivity(BluetoothSearchActivity.this);
                break;
            case R.id.quick:
                SchemeUtil.invokeQuickToneActivity(BluetoothSearchActivity.this);
                break;
            case R.id.pro:
                SchemeUtil.invokeHomeActivity(BluetoothSearchActivity.this);
                break;
            // Both link cases pick the Chinese page when the applied language's country equals the
            // simplified Chinese country, otherwise the English page.
            case R.id.serviceAgreement:
                String serviceAgreementHttp;
                if (LanguageUtils.getAppliedLanguage().getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                    serviceAgreementHttp = "http://legal.example/html/GT/GTRS_TC_CN.html";
                } else {
                    serviceAgreementHttp = "http://legal.example/html/GT/GTRS_TC_EN.html";
                }
                toHtml(serviceAgreementHttp);
                break;
            case R.id.privacyPolicy:
                String privacyPolicyHttp;
                if (LanguageUtils.getAppliedLanguage().getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                    privacyPolicyHttp = "http://legal.example/html/GT/GTRS_PP_CN.html";
                } else {
                    privacyPolicyHttp = "http://legal.example/html/GT/GTRS_PP_EN.html";
                }
                toHtml(privacyPolicyHttp);
                break;
            // Storing first_enter as false stops initData from showing the overlay on later
            // launches.
            case R.id.agree:
                dialogBg.setVisibility(View.GONE);
                dialogContentBg.setVisibility(View.GONE);
                SPUtils.getInstance().put("first_enter", false);
                break;
            case R.id.code:
                // Guitar info opens only when the serial is showing and an activation entity is
                // held.
                if (code.getVisibility() == View.VISIBLE && ActiveManager.getInstance().getActiveEntity() != null) {
                    new GuitarInfoDialog(this).show();
                }
                break;
            case R.id.exit:
                finish();
                break;
        }
    }

    /**
     * Maps each status to a button label and a selected flag: SEARCHING (stop) and CONNECTING
     * (cancel) are selected, and the others are not. Any status not listed leaves the label empty.
     * The search view is told only when its status differs.
     */
    private void updateState(BluetoothSearchView.SearchStatus status) {
        String s = "";
        switch (status) {
            case NO_RESULT:
            case SEARCHED:
                s = StringUtils.getString(R.string.retry);
                connectBtn.setSelected(false);
                break;
            case READY:
                s = StringUtils.getString(R.string.connect);
                connectBtn.setSelected(false);
                break;
            case SEARCHING:
                s = StringUtils.getString(R.string.stop);
                connectBtn.setSelected(true);
                break;
            case CONNECTING:
                s = StringUtils.getString(R.string.cancel);
                connectBtn.setSelected(true);
                break;
            case CONNECTED:
                s = StringUtils.getString(R.string.disconnect);
                connectBtn.setSelected(false);
                break;
        }

        connectBtn.setText(s);

        if (bluetoothSearchView.getCurrentState() != status) {
            bluetoothSearchView.updateState(status);
        }
    }

    /**
     * The button acts on the view's current state. Idle states start a search after the permission
     * check, SEARCHING stops the scan and returns to READY, and the connected states drop the device.
     */
    private void actionByState(View view) {
        switch (bluetoothSearchView.getCurrentState()) {
            case NO_RESULT:
            case SEARCHED:
            case READY:
                hasBlePerms();
                break;
            case SEARCHING:
                cancelScan();
                updateState(BluetoothSearchView.SearchStatus.READY);
                break;
            case CONNECTING:
                // Cancelling a connection asks first. The state is checked again on confirm
                // because progress or state events can change it while the dialog is open.
                new CommonConfirmDialog(this)
                        .message(getString(R.string.disconnect_tips))
                        .onConfirm(() -> {
                            if (bluetoothSearchView.getCurrentState() == BluetoothSearchView.SearchStatus.CONNECTING) {
                                // Returns to the post-scan look: a new adapter over the same list,
                                // shortcuts selected, list shown, serial hidden and scan disabled.
                                // Only then is the device unbound.
                                updateState(BluetoothSearchView.SearchStatus.SEARCHED);
                                mAdapter = new BluetoothAdapter(this, list);
                                mAdapter.setOnBluetoothItemListener(this);
                                mRecyclerView.setAdapter(mAdapter);
                                play.setSelected(true);
                                quick.setSelected(true);
                                pro.setSelected(true);
                                showList(true);
                                code.setVisibility(View.INVISIBLE);
                                scanBtn.setVisibility(View.VISIBLE);
                                scanBtn.setEnabled(false);

                                GBleController.getInstance().unbindDevice();
                            }
                        })
                        .show();
                break;
            case CONNECTED:
                // A connected device is dropped at once, with no confirmation, using the same
                // reset as a cancelled connection.
                updateState(BluetoothSearchView.SearchStatus.SEARCHED);
                mAdapter = new BluetoothAdapter(this, list);
                mAdapter.setOnBluetoothItemListener(this);
                mRecyclerView.setAdapter(mAdapter);
                play.setSelected(true);
                quick.setSelected(true);
                pro.setSelected(true);
                showList(true);
                code.setVisibility(View.INVISIBLE);
                scanBtn.setVisibility(View.VISIBLE);
                scanBtn.setEnabled(false);

                GBleController.getInstance().unbindDevice();
                break;
        }
    }

    /**
     * Stops a scan only if one is running, so calling it while idle does nothing.
     */
    private void cancelScan() {
        if (Ble.getInstance().isScanning()) {
            Ble.getInstance().stopScan();
        }
    }

    /**
     * Unbinds any device first. A scan then needs Bluetooth on (otherwise a toast) and location on
     * (otherwise a dialog that offers the location settings). Only after both checks does the
     * status become SEARCHING, and a scan starts unless one is already running.
     */
    private void searchingBluetooth() {
        GBleController.getInstance().unbindDevice();
        if (!Ble.getInstance().isBleEnable()) {
            ToastUtils.showShort(getString(R.string.bluetooth_open_tips));
            return;
        }

        if (!isLocationEnable(this)) {
            new CommonConfirmDialog(this)
                    .message(getString(R.string.location_open_tips))
                    .onConfirm(() -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .show();
            return;
        }
        updateState(BluetoothSearchView.SearchStatus.SEARCHING);

        if (Ble.getInstance() != null && !Ble.getInstance().isScanning()) {
            Ble.getInstance().startScan(new BleScanCallback<BleDevice>() {

                @Override
                public void onLeScan(BleDevice bleDevice, int rssi, byte[] scanRecord) {
                    // Keeps only devices with a non-empty name that starts with one of three
                    // prefixes. Each new one adds a point to the search view and shows the list.
                    if (!TextUtils.isEmpty(bleDevice.getBleName()) && (bleDevice.getBleName().startsWith("GTRS") || bleDevice.getBleName().startsWith("BT308") || bleDevice.getBleName().startsWith("BT201"))) {
                        if (!list.contains(bleDevice)) {
                            list.add(bleDevice);
                            bluetoothSearchView.addPoint();
                            mAdapter.notifyDataSetChanged();
                            showList(list.size() > 0);
                        }
                    }
                }

                @Override
                public void onStart() {
                    // Each new scan starts with the shared list empty and hidden.
                    super.onStart();
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                    showList(false);
                }

                @Override
                public void onStop() {
                    super.onStop();
                    // When the scan ends, the status becomes SEARCHED if anything was found,
                    // otherwise NO_RESULT. A CONNECTING status set by an item tap is left
                    // untouched.
                    if (bluetoothSearchView.getCurrentState() != BluetoothSearchView.SearchStatus.CONNECTING) {
                        updateState(list.size() > 0 ? BluetoothSearchView.SearchStatus.SEARCHED : BluetoothSearchView.SearchStatus.NO_RESULT);
                    }
                }
            });
        }
    }

    /**
     * Main-looper handler that holds the connection timeout. initBleAllData clears everything
     * posted to it by passing null to removeCallbacksAndMessages.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    // 连接超时后解除绑定
    Runnable stopLoading = () -> {
        GBleController.getInstance().unbindDevice();
    };

    private void connectBleDevice(BleDevice bleDevice) {
        GBleController.getInstance().bindDevice(bleDevice, false);
        // Arms the five-second unbind. Each progress event below 100 re-arms it, and progress of
        // 100 or more leaves it cleared.
        handler.postDelayed(stopLoading, 5000);
    }

    /**
     * Last connection state code from onReceiveBleConnectionState. Progress is drawn only while it
     * is 2.
     */
    private int lastBleState = 0;

    //蓝牙接收设备数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initBleAllData(BleInitDataEvent event) {
        // All pending posts are cleared before the timeout is re-armed. Example: progress 40 posts
        // a new five-second unbind; progress 100 posts none.
        handler.removeCallbacksAndMessages(null);
        int progress = event.progress;
        if (event.progress < 100) {
            handler.postDelayed(stopLoading, 5000);
        }
        if (!event.isComplete) {
            // Incomplete data moves the status to CONNECTING and draws the progress only after
            // state code 2; otherwise the event just resets the timeout.
            if (lastBleState == 2) {
                updateState(BluetoothSearchView.SearchStatus.CONNECTING);
                bluetoothSearchView.updateConnectProgress(progress);
            }
        } else {
            // Completion marks the device as connected in preferences, deselects the shortcuts,
            // hides the list and sets CONNECTED.
            SPUtils.getInstance().put("isConnected", true);
            play.setSelected(false);
            quick.setSelected(false);
            pro.setSelected(false);
            showList(false);
            updateState(BluetoothSearchView.SearchStatus.CONNECTED);
            // The activation query is sent after 500 ms, and only when this screen is on top.
            if (ActivityUtils.getTopActivity().getLocalClassName().equals(getLocalClassName())) {
                bluetoothSearchView.postDelayed(() -> {
                    GBleController.getInstance().getActiveInfo();
                }, 500);
            }
        }
    }

    //蓝牙连接状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleConnectionState(BleConnectionStateEvent event) {
        // Codes 1 and 2 are only recorded; code 0 resets the screen to its disconnected look.
        if (event.state == 2) {
            lastBleState = event.state;
        } else if (event.state == 0) {
            // Off screen, the status drops to READY. On screen it becomes SEARCHED, unless it is
            // already READY, which is kept.
            if (!ActivityUtils.getTopActivity().getLocalClassName().equals(getLocalClassName())) {
                updateState(BluetoothSearchView.SearchStatus.READY);
            } else {
                if (bluetoothSearchView.getCurrentState() != BluetoothSearchView.SearchStatus.READY) {
                    updateState(BluetoothSearchView.SearchStatus.SEARCHED);
                }
            }
            play.setSelected(true);
            quick.setSelected(true);
            pro.setSelected(true);

            code.setVisibility(View.INVISIBLE);
            scanBtn.setVisibility(View.VISIBLE);
            scanBtn.setEnabled(false);

            // Pending writes are cancelled and every BLE connection is closed before code 0 is
            // recorded.
            Ble.getInstance().cancelWriteEntity();
            Ble.getInstance().disconnectAll();
            lastBleState = event.state;
        } else if (event.state == 1) {
            lastBleState = event.state;
        }

    }

    //蓝牙接收设备消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedBleCmdMsg(BleCmdMsgEvent event) {
        // Type 101 stores the event's map as JSON under sp_power.
        if (event.type == 101) {
            SPUtils.getInstance().put("sp_power", GsonUtils.toJson(event.map));
        }

        // Type 105 may open the home screen, but only once global parameters are loaded and the
        // controller's isGetAllData flag is false.
        if (event.type == 105) {
            if (GlobalParamsManager.getInstance().currentGlobalParamsModel == null)
                return;
            if (!GBleController.getInstance().isGetAllData) {
                toTunner();
            }
        }
    }

    //激活状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveActiveState(ActiveEvent event) {
        // An empty serial triggers another activation query until the counter passes 3. After
        // that, the scan button is enabled and the scan tips open if this screen is on top.
        if (TextUtils.isEmpty(event.sn)) {
            if (activeCount > 3) {
                scanBtn.setEnabled(true);
                if (ActivityUtils.getTopActivity().getLocalClassName().equals(getLocalClassName())) {
                    showScanDialog();
                }
            } else {
                activeCount++;
                GBleController.getInstance().getActiveInfo();
            }
        } else {
            // Only the part before the first underscore is used as the serial, and a value with no
            // underscore is used whole. Example: "A1_B2" shows "A1".
            String sn = event.sn.split("_")[0];
            code.setText(sn);
            scanBtn.setVisibility(View.GONE);
            code.setVisibility(View.VISIBLE);
            // The lookup runs only when the event carries no entity and this screen is on top.
            // Cached JSON stored under the serial is used directly; otherwise the server is asked,
            // and it caches the result under the same key.
            if (event.activeEntity == null && ActivityUtils.getTopActivity().getLocalClassName().equals(getLocalClassName())) {
                String activeEntity = SPUtils.getInstance().getString(sn, "");
                if (TextUtils.isEmpty(activeEntity)) {
                    getActiveInfo(sn);
                } else {
                    ActiveManager.getInstance().setActiveEntity(GsonUtils.fromJson(activeEntity, ActiveEntity.class));
                    toTunner();
                }
            }
        }
    }

    /**
     * API 31 and later add the advertise, scan and connect permissions to the Bluetooth and
     * location set. With all of them held the scan starts at once; otherwise they are requested
     * with code 10001, and onPermissionsGranted resumes.
     */
    private void hasBlePerms() {
        String[] perms;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perms = new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
        } else {
            perms = new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
        }

        if (EasyPermissions.hasPermissions(this, perms)) {
            searchingBluetooth();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.bluetooth_permission_tips), 10001, perms);
        }
    }

    private void hasCameraPerms() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            SchemeUtil.invokeCaptureActivity(BluetoothSearchActivity.this, REQUEST_CODE);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_permission_tips), REQUEST_CODE_CAMERA, perms);
        }
    }

    private void showScanDialog() {
        // The tips dialog runs the camera permission check as its callback, which leads to the
        // capture screen.
        new ScanTipsDialog(this, this::hasCameraPerms).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // For code 10001 the scan starts only if both location permissions are held, because this
        // callback can report a partial grant.
        if (requestCode == 10001 && EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            searchingBluetooth();
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            SchemeUtil.invokeCaptureActivity(BluetoothSearchActivity.this, REQUEST_CODE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial, for Bluetooth or for the camera, shows the same toast.
        ToastUtils.showShort(R.string.permission_request_failed);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onClickItem(int index) {
        // Taps are ignored during CONNECTING. During SEARCHING the scan is stopped first, so the
        // scan's onStop leaves the CONNECTING status set just below in place.
        if (bluetoothSearchView.getCurrentState() == BluetoothSearchView.SearchStatus.CONNECTING) {
            return;
        } else if (bluetoothSearchView.getCurrentState() == BluetoothSearchView.SearchStatus.SEARCHING) {
            if (Ble.getInstance().isScanning()) {
                Ble.getInstance().stopScan();
            }
        }
        updateState(BluetoothSearchView.SearchStatus.CONNECTING);
        if (list.size() == 0) return;
        // The tapped index selects from the shared list, and the connection timeout starts.
        connectBleDevice(list.get(index));
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any exception from stopping the scan is caught and ignored, so pausing does not fail
        // here.
        try {
            if (Ble.getInstance().isScanning()) {
                Ble.getInstance().stopScan();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_CODE is used; its "result" extra is sent for
        // activation.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            tempSn = data.getStringExtra("result");
            activeSn(tempSn);
        }
    }

    /**
     * On success, the entity becomes current and its JSON is cached under the serial, the key
     * onReceiveActiveState reads. onFinish tries to open the home screen whether or not the
     * request succeeded.
     */
    public void getActiveInfo(String sn) {
        HttpUtil.getActiveinfo(sn, new DialogCallback<ActiveEntity>(this) {
            @Override
            public void onSuccess(Response<ActiveEntity> response) {
                ActiveManager.getInstance().setActiveEntity(response.body());
                SPUtils.getInstance().put(sn, GsonUtils.toJson(response.body()));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                toTunner();
            }
        });
    }

    /**
     * Same flow as getActiveInfo, except the cache key is the scanned text and a successful
     * activation also writes the serial to the guitar.
     */
    public void activeSn(String scanResult) {
        HttpUtil.activeSn(scanResult, new DialogCallback<ActiveEntity>(this) {
            @Override
            public void onSuccess(Response<ActiveEntity> response) {
                ActiveManager.getInstance().setActiveEntity(response.body());
                SPUtils.getInstance().put(scanResult, GsonUtils.toJson(response.body()));
                ActiveManager.getInstance().writeSnToGuitar();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                toTunner();
            }
        });
    }

    /**
     * Opens the home screen only when global parameters are loaded with tune_sw equal to 1 and
     * this screen is on top.
     */
    private void toTunner() {
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel != null
                && GlobalParamsManager.getInstance().currentGlobalParamsModel.getTune_sw() == 1) {
            if (ActivityUtils.getTopActivity().getLocalClassName().equals(getLocalClassName())) {
                SchemeUtil.invokeHomeActivity(BluetoothSearchActivity.this);
            }
        }
    }

    /**
     * Builds the overlay text from three plain strings with two clickable links between them, and
     * each link span covers its whole string. LinkMovementMethod lets the spans receive taps, and
     * the transparent highlight hides the pressed color. The link targets follow the same country
     * test as onClick.
     */
    private void showPrivacyDialog() {
        dialogBg.setVisibility(View.VISIBLE);
        dialogContentBg.setVisibility(View.VISIBLE);
        String serviceAgreement = getString(R.string.enter_dialog_service_agreement);
        String privacyPolicy = getString(R.string.enter_dialog_privacy_policy);
        SpannableString spannableStringA = new SpannableString(serviceAgreement);
        SpannableString spannableStringB = new SpannableString(privacyPolicy);

        String serviceAgreementHttp;
        String privacyPolicyHttp;
        if (LanguageUtils.getAppliedLanguage().getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
            serviceAgreementHttp = "https://legal.example/m/getUserAgreement?v=1&l=zh&p=GTRS";
            privacyPolicyHttp = "https://legal.example/m/getPrivacyPolicy?v=1&l=zh&p=GTRS";
        } else {
            serviceAgreementHttp = "https://legal.example/m/getUserAgreement?v=1&l=en&p=GTRS";
            privacyPolicyHttp = "https://legal.example/m/getPrivacyPolicy?v=1&l=en&p=GTRS";
        }

        ClickableSpan serviceAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toHtml(serviceAgreementHttp);
            }
        };
        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toHtml(privacyPolicyHttp);
            }
        };

        spannableStringA.setSpan(serviceAgreementClickableSpan, 0, spannableStringA.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringB.setSpan(privacyPolicyClickableSpan, 0, spannableStringB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogContent.setMovementMethod(LinkMovementMethod.getInstance());
        dialogContent.setHighlightColor(Color.TRANSPARENT);

        dialogContent.append(getString(R.string.enter_dialog_content1));
        dialogContent.append(spannableStringA);
        dialogContent.append(getString(R.string.enter_dialog_content2));
        dialogContent.append(spannableStringB);
        dialogContent.append(getString(R.string.enter_dialog_content3));
    }

    private void toHtml(String url) {
        // Every agreement and privacy link, both in the overlay and in onClick, opens through this
        // one protocol screen.
        SchemeUtil.invokeProtocolActivity(BluetoothSearchActivity.this, url);
    }
}
