/*
 * Base for the app's main screens. It builds a shared shell (background, lock overlay, header and
 * bottom navigation bars) and inflates each subclass layout into it. onCreate runs the base setup
 * first and then the subclass hooks initView, initListener and initData. EventBus events about BLE
 * connection state, initial data progress, command messages, wireless state and activation keep
 * both navigation bars in sync. A 5 second main-thread timeout unbinds the device when initial
 * data loading stalls. Server lists and activation info are cached in SPUtils, and permission
 * results return by request code to the scan or Bluetooth list flows.
 */
package com.lantelor.gtrs.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.main.FstActivity;
import com.lantelor.gtrs.activity.main.WirelessActivity;
import com.lantelor.gtrs.activity.net.LoginActivity;
import com.lantelor.gtrs.activity.setting.SettingActivity;
import com.lantelor.gtrs.adapter.PresetAdapter;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.dialog.BluetoothDeviceListDialog;
import com.lantelor.gtrs.dialog.GuitarInfoDialog;
import com.lantelor.gtrs.dialog.HelperDialog;
import com.lantelor.gtrs.dialog.LoadingDialog;
import com.lantelor.gtrs.dialog.PresetSaveDialog;
import com.lantelor.gtrs.dialog.ScanTipsDialog;
import com.lantelor.gtrs.dialog.UploadCloudDialog;
import com.lantelor.gtrs.entity.ActiveEntity;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.entity.cloud.PresetClass;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.event.ActiveEvent;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleConnectionStateEvent;
import com.lantelor.gtrs.event.BleInitDataEvent;
import com.lantelor.gtrs.event.BleWirelessEvent;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.DeviceManager;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.ActivityUtils;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.NetworkUtils;
import com.lantelor.gtrs.mylibrary.util.SPUtils;
import com.lantelor.gtrs.mylibrary.util.ScreenUtils;
import com.lantelor.gtrs.mylibrary.util.ThreadUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.AccountUtils;
import com.lantelor.gtrs.util.common.LongLightUtils;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.util.net.DialogCallback;
import com.lantelor.gtrs.util.net.HttpUtil;
import com.lantelor.gtrs.util.net.JsonCallback;
import com.lantelor.gtrs.widget.home.BottomNavView;
import com.lantelor.gtrs.widget.home.HeaderNavView;
import com.lantelor.gtrs.widget.load.LoadingProgressView;
import com.lantelor.gtrs.widget.pop.CustomPopWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses must supply the layout and the three init hooks. They may override getBgRes, useLock,
 * currentPresetName, getHelpPositions, disconnectDialogDismiss and childReceiveActiveState to
 * change the shared behaviour.
 */
public abstract class BaseMainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Background image, set only when getBgRes returns a positive resource id.
     */
    private ImageView imageBg;

    /**
     * Overlay over the content. Tapping it goes through onClick to the camera permission and scan
     * flow. It is shown or hidden by initBaseView, openLock and closeLock, connection state events
     * and activation events.
     */
    private ImageView lock;

    private HeaderNavView mHeaderNavView;

    /**
     * The preset dropdown that is showing, or null when none is open. Picking an item dismisses it
     * and clears this field.
     */
    private CustomPopWindow presetCustomPopWindow;

    private BottomNavView mBottomNavView;

    private LoadingProgressView mLoadingProgressView;

    /**
     * Container that receives the subclass layout. Its translationY is animated to 0 in onCreate
     * and down by half the screen height in finish.
     */
    private FrameLayout root;

    /**
     * Main-looper handler that holds the stopLoading timeouts. removeCallbacksAndMessages(null)
     * clears everything pending on it.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Resets the header's preset triangle rotation to 0 each time the preset dropdown closes.
     */
    private PopupWindow.OnDismissListener presetDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            mHeaderNavView.setRotationPresetTriangleView(0);
        }
    };

    /**
     * setContentView has to come first so initBaseView can find the base views. The base views
     * have to exist before initBaseListener attaches listeners to them. The subclass hooks run
     * last, so the subclass layout is already inflated into root when initView runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_base);
        EventBus.getDefault().register(this);
        initBaseView();
        initBaseListener();
        initBaseData();
        initView();
        initListener();
        initData();
        // Slides the content back to translationY 0 over 500 ms, the reverse of the offset applied
        // in finish.
        root.animate()
                .translationY(0)
                .setDuration(500)
                .start();
    }

    /**
     * Called by the header logo. Subclasses can override it to change what going back does.
     */
    public void clickBack() {
        finish();
    }

    /**
     * Public so other code can show the lock overlay. An activation event with an SN hides it
     * again.
     */
    public void openLock() {
        lock.setVisibility(View.VISIBLE);
    }

    public void closeLock() {
        lock.setVisibility(View.GONE);
    }

    /**
     * Binds the base views and inflates the subclass layout. It then sets the help icon,
     * keep-screen-on and lock overlay from the current state.
     */
    private void initBaseView() {
        imageBg = findViewById(R.id.imageBg);
        lock = findViewById(R.id.lock);
        if (getBgRes() > 0) {
            imageBg.setImageResource(getBgRes());
        }
        root = findViewById(R.id.contentView);
        // Passing root as the parent attaches the subclass layout inside contentView, so later
        // findViewById calls reach both base and subclass views.
        View.inflate(this, getLayoutId(), root);
        mHeaderNavView = findViewById(R.id.header_nav_view);
        mBottomNavView = findViewById(R.id.bottom_nav_view);
        mLoadingProgressView = findViewById(R.id.loading_progress_view);
        // The help icon is enabled only when the subclass returns non-null help positions.
        mHeaderNavView.setHelpEnable(getHelpPositions() != null);
        // Keep-screen-on defaults to on when the long_light_switch preference has never been
        // saved.
        setLongLightState(SPUtils.getInstance().getBoolean("long_light_switch", true));
        // The lock appears only if the subclass opts in, a device is connected, and there is
        // neither an SN nor a cached active entity.
        if (useLock() && GBleController.getInstance().isConnectedBleDevice() && TextUtils.isEmpty(ActiveManager.getInstance().getSn()) && ActiveManager.getInstance().getActiveEntity() == null) {
            lock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only when a BLE device object exists. It copies that device's connection state to both
     * bars and restores the last battery map saved under sp_power. The preset title is refreshed
     * either way.
     */
    private void initBaseData() {
        if (GBleController.getInstance().currentBleDevice != null) {
            boolean connectState = GBleController.getInstance().currentBleDevice.isConnected();
            mBottomNavView.setBluetoothConnectionState(connectState);
            mHeaderNavView.setBluetoothConnectionState(connectState);
            String json = SPUtils.getInstance().getString("sp_power");
            if (!TextUtils.isEmpty(json)) {
                // Bad JSON in sp_power is swallowed, so the battery view keeps its current state.
                try {
                    Map map = GsonUtils.fromJson(json, Map.class);
                    mBottomNavView.setBatteryState(map);
                } catch (Exception e) {
                }
            }
        }
        onRefreshPrestTitle();
    }

    /**
     * Called 500 ms after every onResume. It refreshes the throttled server lists and fetches
     * activation info when an SN is known but the entity is missing or has an empty p_type.
     */
    private void getDefaultData() {
        getTypeList();
        getFilterList();
        String sn = ActiveManager.getInstance().getSn();
        if (!TextUtils.isEmpty(sn) && (ActiveManager.getInstance().getActiveEntity() == null || TextUtils.isEmpty(ActiveManager.getInstance().getActiveEntity().getP_type()))) {
            getActiveInfo(sn);
        }
        mBottomNavView.refreshWirelessState();
    }

    /**
     * Downloads the filter list for a logged-in user and caches it at most once per hour.
     * sp_filter_list_data holds a JSON map with a String timestamp and the list JSON.
     */
    private void getFilterList() {
        String token = AccountUtils.getToken();
        if (TextUtils.isEmpty(token) || AccountUtils.getUserInfo() == null) {
            return;
        }
        long updateTime = 0;// unit millisecond
        String savePresetData = com.lantelor.gtrs.mylibrary.util.SPUtils.getInstance().getString("sp_filter_list_data");
        if (!TextUtils.isEmpty(savePresetData)) {
            Map map = GsonUtils.fromJson(savePresetData, Map.class);
            // The timestamp is stored as a String and parsed with Long.parseLong. Gson would turn
            // a number in a raw Map into a Double.
            updateTime = Long.parseLong((String) map.get("key_filter_list_update_time"));
            // The window is 3,600,000 ms. Saved at 10:00 and resumed at 10:30, the difference is
            // 1,800,000, so the method returns. At 11:05 it fetches again.
            if (System.currentTimeMillis() - updateTime < 1 * 60 * 60 * 1000) {
                return;
            }
        }
        HttpUtil.getFilterList(new JsonCallback<List<String>>() {
            @Override
            public void onSuccess(Response<List<String>> response) {
                List<String> data = response.body();
                Map map = new HashMap();
                map.put("key_filter_list_update_time", String.valueOf(System.currentTimeMillis()));
                map.put("key_filter_list", GsonUtils.toJson(data));
                String mapJson = GsonUtils.toJson(map);
                com.lantelor.gtrs.mylibrary.util.SPUtils.getInstance().put("sp_filter_list_data", mapJson);
            }
        });
    }

    /**
     * Same cache pattern as getFilterList, with key sp_preset_list_data holding the PresetClass
     * list and a 24 hour (86,400,000 ms) window.
     */
    private void getTypeList() {
        String token = AccountUtils.getToken();
        if (TextUtils.isEmpty(token) || AccountUtils.getUserInfo() == null) {
            return;
        }
        long updateTime = 0;// unit millisecond
        String savePresetData = com.lantelor.gtrs.mylibrary.util.SPUtils.getInstance().getString("sp_preset_list_data");
        if (!TextUtils.isEmpty(savePresetData)) {
            Map map = GsonUtils.fromJson(savePresetData, Map.class);
            updateTime = Long.parseLong((String) map.get("key_preset_list_update_time"));
            if (System.currentTimeMillis() - updateTime < 24 * 60 * 60 * 1000) {
                return;
            }
        }
        HttpUtil.getPresetClass(new JsonCallback<List<PresetClass>>() {
            @Override
            public void onSuccess(Response<List<PresetClass>> response) {
                List<PresetClass> data = response.body();
                Map map = new HashMap();
                map.put("key_preset_list_update_time", String.valueOf(System.currentTimeMillis()));
                map.put("key_preset_list", GsonUtils.toJson(data));
                String mapJson = GsonUtils.toJson(map);
                com.lantelor.gtrs.mylibrary.util.SPUtils.getInstance().put("sp_preset_list_data", mapJson);
            }
        });
    }

    /**
     * Connects the lock click and every header and bottom bar action to the matching flow in this
     * class.
     */
    private void initBaseListener() {
        lock.setOnClickListener(this);
        mHeaderNavView.setItemActionListener(new HeaderNavView.OnHeaderViewItemActionListener() {
            @Override
            public void onClickLogoBackHome() {
                clickBack();
            }

            @Override
            public void onClickSwitchPreset(View v) {
                showPresetListView(v, GlobalParamsManager.getInstance().currentPresetList);
            }

            @Override
            public void onClickSave() {
                // The save dialog starts with currentPresetName(), which is null in this base
                // class. Saving stores the data through GlobalParamsManager and then refreshes the
                // header title.
                PresetSaveDialog dialog = new PresetSaveDialog(BaseMainActivity.this, currentPresetName());
                dialog.setOnSavePresetListener(new PresetSaveDialog.OnSavePresetListener() {
                    @Override
                    public void onPreset(int position, String name) {
                        GlobalParamsManager.getInstance().saveCurrentPresetData(position, name, false);
                        onRefreshPrestTitle();
                    }
                });
                dialog.show();
            }

            @Override
            public void onClickUpload() {
                // Without a token or user info the user is sent to LoginActivity instead of the
                // upload dialog.
                String token = AccountUtils.getToken();
                if (TextUtils.isEmpty(token) || AccountUtils.getUserInfo() == null) {
                    startActivity(new Intent(BaseMainActivity.this, LoginActivity.class));
                } else {
                    new UploadCloudDialog(BaseMainActivity.this).show();
                }
            }

            @Override
            public void onClickCloud() {
                SchemeUtil.invokeCloudActivity(BaseMainActivity.this);
            }

            @Override
            public void onClickUser() {
                SchemeUtil.invokeUserActivity(BaseMainActivity.this);
            }

            @Override
            public void onClickHelp() {
                showHelpDialog();
            }
        });
        mBottomNavView.setOnBottomViewItemActionListener(new BottomNavView.OnBottomViewItemActionListener() {
            @Override
            public void onCickBle() {
                hasBlePerms();
            }

            // Pressing Settings while already in SettingActivity does nothing. If the activity at
            // index 1 of ActivityUtils' list is a SettingActivity, this screen finishes instead of
            // opening another one.
            @Override
            public void onClickSetting() {
                if (BaseMainActivity.this instanceof SettingActivity) {
                    return;
                }
                if (ActivityUtils.getActivityList().size() > 1 && ActivityUtils.getActivityList().get(1) instanceof SettingActivity) {
                    finish();
                    return;
                }
                SchemeUtil.invokeSettingActivity(BaseMainActivity.this);
                // Called after starting another bottom-nav screen. It finishes the current screen
                // when it is one of those three, so they replace each other rather than stacking.
                checkIsSettingOrFst();
            }

            @Override
            public void onClickFst() {
                if (BaseMainActivity.this instanceof FstActivity) {
                    return;
                }
                SchemeUtil.invokeFstActivity(BaseMainActivity.this);
                checkIsSettingOrFst();
            }

            @Override
            public void onClickWireless() {
                if (BaseMainActivity.this instanceof WirelessActivity) {
                    return;
                }
                SchemeUtil.invokeWirelessActivity(BaseMainActivity.this);
                checkIsSettingOrFst();

            }

            @Override
            public void onClickScan() {
                hasCameraPerms();
            }

            @Override
            public void onClickCode() {
                showGuitarInfo();
            }
        });
    }

    /**
     * The list from getHelpPositions must be mutable because the logo entry is appended to it.
     * Each entry's view is looked up by id, and its on-screen coordinates are written into x and y
     * for HelperDialog.
     */
    private void showHelpDialog() {
        List<HelpEntity> helpPositions = getHelpPositions();
        if (helpPositions == null) {
            return;
        }
        helpPositions.add(new HelpEntity(R.id.logo_iv, getString(R.string.back_icon)));
        for (HelpEntity helpEntity : helpPositions) {
            View view = findViewById(helpEntity.id);
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            helpEntity.x = locations[0];
            helpEntity.y = locations[1];
        }
        HelperDialog helpDialog = new HelperDialog(this, helpPositions);
        helpDialog.show();
    }

    /**
     * The network check runs on the IO pool and its result is handled on the UI thread. Online, it
     * fetches active info, caches it under the SN, stores it in ActiveManager and shows the
     * dialog. Offline, the dialog appears only if ActiveManager already holds an entity; otherwise
     * nothing happens.
     */
    private void showGuitarInfo() {
        String sn = ActiveManager.getInstance().getSn();
        ThreadUtils.getIoPool().execute(() -> {
            boolean isNetConnect = NetworkUtils.isAvailable();
            runOnUiThread(() -> {
                if (isNetConnect) {
                    HttpUtil.getActiveinfo(sn, new JsonCallback<ActiveEntity>() {
                        @Override
                        public void onSuccess(Response<ActiveEntity> response) {
                            SPUtils.getInstance().put(sn, GsonUtils.toJson(response.body()));
                            ActiveManager.getInstance().setActiveEntity(response.body());
                            (new GuitarInfoDialog(BaseMainActivity.this)).show();
                        }
                    });
                } else {
                    if (ActiveManager.getInstance().getActiveEntity() != null) {
                        (new GuitarInfoDialog(this)).show();
                    }
                }
            });
        });
    }

    /**
     * Request code 1111 comes back through onPermissionsGranted to showScanDialog.
     */
    private void hasCameraPerms() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            showScanDialog();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_permission_tips), 1111, perms);
        }
    }

    /**
     * Confirming the tips starts the capture activity with request code 110. onActivityResult
     * takes its result and passes it to activeSn.
     */
    public void showScanDialog() {
        ScanTipsDialog scanTipsDialog = new ScanTipsDialog(this, () -> SchemeUtil.invokeCaptureActivity(BaseMainActivity.this, 110));
        scanTipsDialog.show();
    }

    /**
     * Applies to FstActivity, SettingActivity and WirelessActivity only.
     */
    private void checkIsSettingOrFst() {
        if (this instanceof FstActivity || this instanceof SettingActivity || this instanceof WirelessActivity) {
            finish();
        }
    }

    /**
     * Initial name for the save dialog. The base class gives none.
     */
    public String currentPresetName() {
        return null;
    }

    /**
     * Builds a new dropdown each time it is opened. Picking an item switches the global preset,
     * refreshes the title and closes the popup.
     */
    private void showPresetListView(View v, List<PresetItemModel> presetList) {
        if (presetCustomPopWindow != null) {
            presetCustomPopWindow = null;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_home_preset, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.preset_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        PresetAdapter adapter = new PresetAdapter(this);
        adapter.setPresetList(presetList);
        adapter.setPresetItemListener(new PresetAdapter.OnPresetItemListener() {
            @Override
            public void onClickItem(int position) {
                GlobalParamsManager.getInstance().switchCurrentPreset(position, false);
                onRefreshPrestTitle();
                if (presetCustomPopWindow != null) {
                    presetCustomPopWindow.dissmiss();
                    presetCustomPopWindow = null;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Opens scrolled to the current preset, which requires currentPresetModel to be non-null.
        recyclerView.scrollToPosition(GlobalParamsManager.getInstance().currentPresetModel.getPresetIndex());
        presetCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setOnDissmissListener(presetDismissListener)
                .create()
                .showAsDropDown(v, 0, 0);
    }

    /**
     * The header title always reflects GlobalParamsManager's current preset model.
     */
    public void onRefreshPrestTitle() {
        mHeaderNavView.setPresetTitle(GlobalParamsManager.getInstance().currentPresetModel);
    }

    /**
     * Needs all four Bluetooth and location permissions. With them, a connected device leads to
     * the disconnect prompt and otherwise a scan starts. Without them, request code 10001 returns
     * to onPermissionsGranted.
     */
    private void hasBlePerms() {
        String[] perms = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (GBleController.getInstance().isConnectedBleDevice()) {
                showDisconnectBleDeviceDialog();
            } else {
                scanBleList();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.bluetooth_permission_tips), 10001, perms);
        }
    }

    /**
     * Created once and reused. reset() clears it before each new scan.
     */
    BluetoothDeviceListDialog bluetoothDeviceListDialog;

    /**
     * Shows a toast and stops if Bluetooth is off. The connect listener is set again on every
     * call. A scan starts only when none is running.
     */
    private void scanBleList() {
        if (!Ble.getInstance().isBleEnable()) {
            ToastUtils.showShort(getString(R.string.bluetooth_open_tips));
            return;
        }
        if (bluetoothDeviceListDialog == null) {
            bluetoothDeviceListDialog = new BluetoothDeviceListDialog(this);
        }
        bluetoothDeviceListDialog.show();
        bluetoothDeviceListDialog.setOnConnectBluetoothListener(new BluetoothDeviceListDialog.OnConnectBluetoothListener() {
            @Override
            public void clickBleDevice(BleDevice bleDevice) {
                // The scan is stopped before connecting.
                if (Ble.getInstance() != null) {
                    if (Ble.getInstance().isScanning()) {
                        Ble.getInstance().stopScan();
                    }
                }
                connectBleDevice(bleDevice);
            }
        });
        if (Ble.getInstance() != null) {
            if (!Ble.getInstance().isScanning()) {
                bluetoothDeviceListDialog.reset();
                Ble.getInstance().startScan(new BleScanCallback<BleDevice>() {
                    @Override
                    public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
                        // Only named devices whose name starts with one of the three listed
                        // prefixes are added. Unnamed devices are ignored.
                        if (!TextUtils.isEmpty(device.getBleName()) && (device.getBleName().startsWith("GTRS") || device.getBleName().startsWith("BT308") || device.getBleName().startsWith("BT201"))) {
                            bluetoothDeviceListDialog.addDevice(device);
                        }
                    }
                });
            }
        }
    }

    /**
     * Layout inflated into contentView by initBaseView.
     */
    protected abstract int getLayoutId();

    /**
     * Runs after all base views are bound.
     */
    protected abstract void initView();

    /**
     * Runs after the base listeners are set.
     */
    protected abstract void initListener();

    /**
     * Last step of onCreate, after the base data has been shown.
     */
    protected abstract void initData();

    /**
     * Override with a value of 0 or less to keep the background defined in the layout.
     */
    protected int getBgRes() {
        return R.mipmap.home_bg;
    }

    /**
     * Only the lock overlay is handled here. Tapping it starts the camera permission and scan
     * flow.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lock) {
            hasCameraPerms();
        }
    }

    /**
     * Subclasses return true to show the lock overlay for a connected but unactivated device.
     */
    protected boolean useLock() {
        return false;
    }

    /**
     * Confirming unbinds the device and shows a loading dialog for 5 seconds. Dismissing that
     * dialog calls the disconnectDialogDismiss hook. Cancel only closes the prompt.
     */
    private void showDisconnectBleDeviceDialog() {
        String disconnectInfo = getString(R.string.disconnect_tips);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(disconnectInfo);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GBleController.getInstance().unbindDevice();
                LoadingDialog loadingDialog = new LoadingDialog(BaseMainActivity.this);
                loadingDialog.setLoadingTitle(getString(R.string.disconectBleTips));
                loadingDialog.show();
                loadingDialog.setOnDismissListener(e -> disconnectDialogDismiss());
                // Closes the loading dialog 5000 ms after confirmation, which then triggers
                // disconnectDialogDismiss.
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }, 5000);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Hook that runs once the disconnect loading dialog closes. Empty in the base class.
     */
    protected void disconnectDialogDismiss() {

    }

    /**
     * Timeout action: unbinds the device when initial data has not progressed in time.
     */
    Runnable stopLoading = () -> GBleController.getInstance().unbindDevice();


    /**
     * Binds the device and arms a 5 second timeout. Each BleInitDataEvent below 100 clears the
     * timer and rearms it, so the link survives as long as progress events arrive less than 5 s
     * apart.
     */
    private void connectBleDevice(BleDevice bleDevice) {
        GBleController.getInstance().bindDevice(bleDevice, false);
        handler.postDelayed(stopLoading, 5000);
    }

    /**
     * Runs on connection state 0. It unbinds the device, marks both bars disconnected, hides the
     * progress view and refreshes the upload icon.
     */
    public void onDisConnectedBle() {
        GBleController.getInstance().unbindDevice();
        mBottomNavView.setBluetoothConnectionState(false);
        mHeaderNavView.setBluetoothConnectionState(false);
        mLoadingProgressView.dismiss();
        mHeaderNavView.refreshUploadIcon();
    }

    /**
     * BleCmdMsgEvent types: 101 carries a battery map that is shown and saved under sp_power, 102
     * refreshes the pedal state, and 103 refreshes the preset title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseReceivedBleCmdMsg(BleCmdMsgEvent msg) {
        if (msg.type == 101) {
            mBottomNavView.setBatteryState(msg.map);
            SPUtils.getInstance().put("sp_power", GsonUtils.toJson(msg.map));
        } else if (msg.type == 102) {
            mBottomNavView.setPedalConnectionState();
        } else if (msg.type == 103) {
            mHeaderNavView.setPresetTitle(GlobalParamsManager.getInstance().currentPresetModel);
        }
    }

    /**
     * Any wireless event refreshes the wireless state in the bottom bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseReceivedWirelessCmdMsg(BleWirelessEvent wirelessEvent) {
        mBottomNavView.refreshWirelessState();
    }

    /**
     * Handles initial-data progress and completion, and controls the stopLoading timeout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseInitBleAllData(BleInitDataEvent event) {
        // Clears every pending timeout before deciding whether to rearm. At progress 40 a new 5 s
        // timer is armed; at 100 none is.
        handler.removeCallbacksAndMessages(null);
        mLoadingProgressView.setProgress(event.progress);
        if (event.progress < 100) {
            handler.postDelayed(stopLoading, 5000);
        }
        // isComplete, not progress, decides the connection state shown in both bars.
        boolean isConnected = event.isComplete;
        mBottomNavView.setBluetoothConnectionState(isConnected);
        mHeaderNavView.setBluetoothConnectionState(isConnected);
        if (isConnected) {
            String powerJson = com.lantelor.gtrs.mylibrary.util.SPUtils.getInstance().getString("sp_power");
            Map map = GsonUtils.fromJson(powerJson, Map.class);
            mBottomNavView.setBatteryState(map);
            // Only the top activity requests active info, 500 ms later, so each other subscribed
            // screen does not repeat the request.
            if (ActivityUtils.getTopActivity().getLocalClassName().equals(getLocalClassName())) {
                mBottomNavView.postDelayed(() -> {
                    GBleController.getInstance().getActiveInfo();
                }, 500);
            }
        }
    }

    /**
     * State 2 shows the progress view and state 0 runs the disconnect cleanup. Other states only
     * affect the lock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseOnReceiveBleConnectionState(BleConnectionStateEvent event) {
        if (event.state == 2) {
            mLoadingProgressView.setVisibility(View.VISIBLE);
        } else if (event.state == 0) {
            onDisConnectedBle();
        }
        if (useLock()) {
            // When the lock is enabled, it is visible only in state 2.
            lock.setVisibility(event.state == 2 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs the subclass hook first. An empty SN re-enables the scan button. Otherwise the lock is
     * hidden and only the part before the first underscore is used, so "ABC_1" becomes "ABC".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseReceiveActiveState(ActiveEvent event) {
        childReceiveActiveState(event);
        if (TextUtils.isEmpty(event.sn)) {
            mBottomNavView.setScanBtnEnable(true);
        } else {
            lock.setVisibility(View.GONE);
            String sn = event.sn.split("_")[0];
            mBottomNavView.setSn(sn);
            mBottomNavView.refreshWirelessState();
            // 只有是在当前activity再获取数据
            if (event.activeEntity == null && ActivityUtils.getTopActivity().getLocalClassName().equals(getLocalClassName())) {
                // Cached JSON saved under the SN is used before any network request.
                String activeInfoJson = SPUtils.getInstance().getString(sn, "");
                if (TextUtils.isEmpty(activeInfoJson)) {
                    getActiveInfo(sn);
                } else {
                    ActiveEntity activeEntity = GsonUtils.fromJson(activeInfoJson, ActiveEntity.class);
                    if (activeEntity != null && !TextUtils.isEmpty(activeEntity.getP_type())) {
                        // The wireless button follows the device config for the cached entity's
                        // p_type.
                        mBottomNavView.showWireless(DeviceManager.getInstance().getConfigByType(activeEntity.getP_type()).hasWireless);
                    }
                    ActiveManager.getInstance().setActiveEntity(activeEntity);
                    mHeaderNavView.refreshUploadIcon();
                }
            }
        }
    }

    /**
     * Also receives every BleCmdMsgEvent, alongside baseReceivedBleCmdMsg. For type 105 with
     * global params loaded, it goes to the tuner only while isGetAllData is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGlobalParams(BleCmdMsgEvent event) {
        if (event.type == 105) {
            if (GlobalParamsManager.getInstance().currentGlobalParamsModel == null) {
                return;
            }
            if (!GBleController.getInstance().isGetAllData) {
                toTuner();
            }
        }
    }

    /**
     * Only the top activity fetches. onFinish runs after success or failure, so toTuner is called
     * either way. The entity is cached under the SN and the wireless button is shown from p_type.
     */
    public void getActiveInfo(String sn) {
        if (ActivityUtils.getTopActivity().getLocalClassName().equals(getLocalClassName())) {
            HttpUtil.getActiveinfo(sn, new DialogCallback<ActiveEntity>(this) {
                @Override
                public void onSuccess(Response<ActiveEntity> response) {
                    String p_type = response.body().getP_type();
                    if (!TextUtils.isEmpty(p_type)) {
                        mBottomNavView.showWireless(DeviceManager.getInstance().getConfigByType(p_type).hasWireless);
                    }
                    ActiveManager.getInstance().setActiveEntity(response.body());
                    SPUtils.getInstance().put(sn, GsonUtils.toJson(response.body()));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    toTuner();
                }
            });
        }
    }

    /**
     * Always refreshes the upload icon. It opens the tuner screen only when global params are
     * loaded, tune_sw is 1 and this activity is on top. Called from onResume, after fetching
     * active info, after activation and on type 105.
     */
    private void toTuner() {
        mHeaderNavView.refreshUploadIcon();
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel == null) {
            return;
        }
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel.getTune_sw() == 1
                && ActivityUtils.getTopActivity().getLocalClassName().equals(getLocalClassName())) {
            SchemeUtil.invokeSetTunerActivity(BaseMainActivity.this);
        }
    }

    /**
     * 激活SN
     */
    public void activeSn(String scanResult) {
        // The scanned text is both the activation request and the SPUtils key. After the entity is
        // cached, the SN is written to the device, and toTuner runs when the request finishes.
        HttpUtil.activeSn(scanResult, new DialogCallback<ActiveEntity>(BaseMainActivity.this) {
            @Override
            public void onSuccess(Response<ActiveEntity> response) {
                String p_type = response.body().getP_type();
                if (!TextUtils.isEmpty(p_type)) {
                    mBottomNavView.showWireless(DeviceManager.getInstance().getConfigByType(p_type).hasWireless);
                }
                ActiveManager.getInstance().setActiveEntity(response.body());
                SPUtils.getInstance().put(scanResult, GsonUtils.toJson(response.body()));
                ActiveManager.getInstance().writeSnToGuitar();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                toTuner();
            }
        });
    }

    /**
     * For 10001, all four permissions are checked again because this callback can report a partial
     * grant; the scan starts only if every one is held. For 1111, the scan dialog opens.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 10001 && EasyPermissions.hasPermissions(this, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            scanBleList();
        }
        if (requestCode == 1111) {
            showScanDialog();
        }
    }

    /**
     * Any denial, for either request, shows the same toast.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtils.showShort(R.string.permission_request_failed);
    }

    /**
     * Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Clears pending stopLoading timeouts so they cannot unbind the device after this screen is
     * gone, then leaves EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts a 500 ms slide down of half the screen height, then finishes with a fade transition.
     */
    @Override
    public void finish() {
        root.animate()
                .translationY(ScreenUtils.getAppScreenHeight() / 2)
                .setDuration(500)
                .start();
        super.finish();
        overridePendingTransition(R.anim.fade_in_1000, R.anim.fade_out_1000);
    }

    /**
     * Turns keep-screen-on on or off for this activity.
     */
    public void setLongLightState(boolean isOpenLight) {
        LongLightUtils.keepScreenLongLight(this, isOpenLight);
    }

    /**
     * Subclass hook that runs before the base handling of each activation event. Empty here.
     */
    protected void childReceiveActiveState(ActiveEvent event) {

    }

    /**
     * Refreshes the tuner check, pedal state and user icon right away. getDefaultData runs 500 ms
     * later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        toTuner();
        mBottomNavView.setPedalConnectionState();
        mHeaderNavView.refreshUserIcon();
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                getDefaultData();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The capture result arrives in the "result" extra and is sent for activation.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            activeSn(result);
        }
    }

    /**
     * Returning null disables the help icon and the help dialog. A non-null list must hold ids of
     * views in this activity.
     */
    public List<HelpEntity> getHelpPositions() {
        return null;
    }
}
