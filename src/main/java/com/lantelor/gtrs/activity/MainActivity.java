/*
 * Home screen with a guitar view, a header bar, a bottom bar and a FrameLayout (other_view) that
 * shows one of six fragments at a time. Clicks pick a fragment. Each initFragment method creates
 * and adds its fragment once, then hides all the others through hideFragment and shows it.
 * isSwitchFragment skips the switch when that page is already visible in an open other_view. BLE
 * state reaches the screen as EventBus events on the main thread and updates the views; the
 * Bluetooth button checks runtime permissions first, then either offers to disconnect or opens the
 * scan dialog. Presets are switched and saved through GlobalParamsManager, and the header title is
 * refreshed afterwards.
 */
package com.lantelor.gtrs.activity;

import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.PresetAdapter;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.dialog.BluetoothDeviceListDialog;
import com.lantelor.gtrs.dialog.PresetSaveDialog;
import com.lantelor.gtrs.dialog.UploadCloudDialog;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleConnectionStateEvent;
import com.lantelor.gtrs.event.BleInitDataEvent;
import com.lantelor.gtrs.fragment.EffectorFragment;
import com.lantelor.gtrs.fragment.FstFragment;
import com.lantelor.gtrs.fragment.IRFragment;
import com.lantelor.gtrs.fragment.PlayMuiscFragment;
import com.lantelor.gtrs.fragment.QuickToneFragment;
import com.lantelor.gtrs.fragment.SettingFragment;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.anim.AnimationUtil;
import com.lantelor.gtrs.util.common.FragmentHelpUtil;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.widget.home.BottomNavView;
import com.lantelor.gtrs.widget.home.GuitarView;
import com.lantelor.gtrs.widget.home.HeaderNavView;
import com.lantelor.gtrs.widget.load.LoadingProgressView;
import com.lantelor.gtrs.widget.pop.CustomPopWindow;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult, can
 * report the outcome of the Bluetooth permission request back here.
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private GuitarView mGuitarView;
    private HeaderNavView mHeaderNavView;
    private BottomNavView mBottomNavView;
    /**
     * Holds whichever fragment is current. Its visibility records whether the content page is
     * open, and both isSwitchFragment and the header logo click read it.
     */
    private FrameLayout otherView;

    /**
     * Each fragment is created only when first displayed and then kept for reuse. After the
     * activity is recreated, restoreFragments rebinds these fields so that no second copy gets
     * added.
     */
    private EffectorFragment effectorFragment;
    private IRFragment irFragment;
    private FstFragment fstFragment;
    private PlayMuiscFragment playMuiscFragment;
    private QuickToneFragment quickToneFragment;
    private SettingFragment settingFragment;
    /**
     * Made visible on STATE_CONNECTING, advanced by BleInitDataEvent progress, and dismissed in
     * onDisConnectedBle.
     */
    private LoadingProgressView mLoadingProgressView;

    // 其它首页的跳转目标
    private int intentContentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registering first lets BLE events posted during setup reach the @Subscribe methods;
        // onDestroy undoes the registration.
        EventBus.getDefault().register(this);
        initBundle();
        initView();
        initListener();
        initData();
        // After recreation the fragment manager still holds the old fragments. Without rebinding
        // the fields here, initMainContentPage would find effectorFragment null and add a second
        // EffectorFragment into other_view.
        if (savedInstanceState != null) {
            restoreFragments();
        }
        initMainContentPage();
    }

    /**
     * Matches by class, so it assumes one instance of each fragment type; fragments of any other
     * type are ignored.
     */
    private void restoreFragments() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EffectorFragment) {
                effectorFragment = (EffectorFragment) fragment;
            } else if (fragment instanceof IRFragment) {
                irFragment = (IRFragment) fragment;
            } else if (fragment instanceof FstFragment) {
                fstFragment = (FstFragment) fragment;
            } else if (fragment instanceof SettingFragment) {
                settingFragment = (SettingFragment) fragment;
            } else if (fragment instanceof PlayMuiscFragment) {
                playMuiscFragment = (PlayMuiscFragment) fragment;
            } else if (fragment instanceof QuickToneFragment) {
                quickToneFragment = (QuickToneFragment) fragment;
            }
        }
    }

    private void initBundle() {
        // Defaults to 0 when the extra is missing, which opens only the effector page.
        // initMainContentPage acts only on the values 1 and 2.
        intentContentPage = getIntent().getIntExtra("main_content_page", 0);
    }

    private void initView() {
        mGuitarView = findViewById(R.id.guitar_view);
        mHeaderNavView = findViewById(R.id.header_nav_view);
        mBottomNavView = findViewById(R.id.bottom_nav_view);
        otherView = findViewById(R.id.other_view);
        mLoadingProgressView = findViewById(R.id.loading_progress_view);
    }

    private void initData() {
        // The views are updated only when a device object already exists; otherwise they keep
        // their initial state until connection events arrive.
        if (GBleController.getInstance().currentBleDevice != null) {
            boolean connected = GBleController.getInstance().currentBleDevice.isConnected();
            mGuitarView.setGuitarState(connected);
            mBottomNavView.setBluetoothConnectionState(connected);
            mHeaderNavView.setBluetoothConnectionState(connected);
        }

        // The preset title is refreshed whether or not a device is present.
        onRefreshPrestTitle();
    }

    private void initMainContentPage() {
        // The effector fragment is always created and shown first. For page 1 or 2, the requested
        // fragment then replaces it, and other_view is made visible without the slide-in
        // animation.
        loadEffectorFragment();
        // 其它首页跳转逻辑
        if (intentContentPage == 1) {
            if (isSwitchFragment(playMuiscFragment)) {
                initFragmentPlayMusic();
                otherView.setVisibility(View.VISIBLE);
            }
        } else if (intentContentPage == 2) {
            if (isSwitchFragment(quickToneFragment)) {
                initFragmentQuickTone();
                otherView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadEffectorFragment() {
        initFragmentEffector();
    }

    /**
     * Returns false only when other_view is visible and the given fragment exists and is visible.
     * Example: effector showing in an open other_view gives false, so the click does nothing; the
     * same fragment with other_view GONE gives true.
     */
    private boolean isSwitchFragment(Fragment fragment) {
        return otherView.getVisibility() != View.VISIBLE
                || fragment == null || !fragment.isVisible();
    }

    private void showOtherViewAnim() {
        // Animates only when opening. If other_view is already visible, the new fragment simply
        // replaces the old one with no animation.
        if (otherView.getVisibility() == View.GONE || otherView.getVisibility() == View.INVISIBLE) {
            otherView.setAnimation(AnimationUtil.moveToViewLocation());
            otherView.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // Every page click below follows the same pattern: switch only if isSwitchFragment allows
        // it, then open other_view with the slide-in animation.
        mGuitarView.setItemActionListener(new GuitarView.OnGuitarViewItemActionListener() {
            @Override
            public void onClickEffector() {
                if (isSwitchFragment(effectorFragment)) {
                    initFragmentEffector();
                    showOtherViewAnim();
                }
            }

            @Override
            public void onClickIR() {
                if (isSwitchFragment(irFragment)) {
                    initFragmentIR();
                    showOtherViewAnim();
                }
            }

        });
        mHeaderNavView.setItemActionListener(new HeaderNavView.OnHeaderViewItemActionListener() {
            // The logo click does two jobs: with other_view open it returns to the home view,
            // otherwise it opens the Bluetooth search screen.
            @Override
            public void onClickLogoBackHome() {
                // 点击返回主界面
                if (otherView.getVisibility() == View.VISIBLE) {
                    // Closing slides other_view down and then stops BLE-driven work in the FST
                    // fragment. The fragments stay added, so reopening only switches visibility.
                    otherView.setAnimation(AnimationUtil.moveToViewBottom());
                    otherView.setVisibility(View.GONE);
                    closeChildViewBleCommunication();
                } else {
                    // 连接蓝牙点击事件
                    SchemeUtil.invokeBluetoothSearchActivity(MainActivity.this);
                }
            }

            @Override
            public void onClickSwitchPreset(View view) {
                // Shows the presets currently held by GlobalParamsManager in a drop-down anchored
                // at the clicked view.
                showPresetListView(view, GlobalParamsManager.getInstance().currentPresetList);
            }

            @Override
            public void onClickSave() {
                PresetSaveDialog dialog = new PresetSaveDialog(MainActivity.this, null);
                dialog.setOnSavePresetListener(new PresetSaveDialog.OnSavePresetListener() {
                    @Override
                    public void onPreset(int presetIndex, String name) {
                        // Stores the current parameters under the chosen index and name, then
                        // refreshes the header so the new name appears.
                        GlobalParamsManager.getInstance().saveCurrentPresetData(presetIndex, name, false);
                        onRefreshPrestTitle();
                    }
                });
                dialog.show();
            }

            @Override
            public void onClickUpload() {
                new UploadCloudDialog(MainActivity.this).show();
            }

            @Override
            public void onClickCloud() {
                SchemeUtil.invokeCloudActivity(MainActivity.this);
            }

            @Override
            public void onClickUser() {
                // 跳转用户信息界面
                SchemeUtil.invokeUserActivity(MainActivity.this);
            }

            @Override
            public void onClickHelp() {
                FragmentHelpUtil.getInstance().showHelpDialog();
            }
        });
        mBottomNavView.setOnBottomViewItemActionListener(new BottomNavView.OnBottomViewItemActionListener() {
            @Override
            public void onCickBle() {
                // Permissions are checked first; scanning or disconnecting happens only once they
                // are held.
                hasBlePerms();
            }

            @Override
            public void onClickSetting() {
                if (isSwitchFragment(settingFragment)) {
                    initFragmentSetting();
                    showOtherViewAnim();
                }
            }

            @Override
            public void onClickFst() {
                if (isSwitchFragment(fstFragment)) {
                    // 跳转FST界面
                    initFragmentFst();
                    showOtherViewAnim();
                }
            }

            @Override
            public void onClickCode() {

            }

            @Override
            public void onClickScan() {

            }

            @Override
            public void onClickWireless() {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Resets the header triangle rotation to 0 whenever the preset pop-up closes, however it is
     * dismissed.
     */
    private PopupWindow.OnDismissListener presetDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            mHeaderNavView.setRotationPresetTriangleView(0);
        }
    };

    /**
     * The preset drop-down currently open. The item click dismisses it and clears this field.
     */
    private CustomPopWindow presetCustomPopWindow;

    private void showPresetListView(View anchorView, List<PresetItemModel> presetList) {
        if (presetCustomPopWindow != null) {
            presetCustomPopWindow = null;
        }
        View presetView = LayoutInflater.from(this).inflate(R.layout.layout_pop_home_preset, null);
        RecyclerView mRecyclerView = presetView.findViewById(R.id.preset_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        PresetAdapter mPresetAdapter = new PresetAdapter(MainActivity.this);
        mPresetAdapter.setPresetList(presetList);
        mPresetAdapter.setPresetItemListener(new PresetAdapter.OnPresetItemListener() {
            @Override
            public void onClickItem(int position) {
                // The list position is used directly as the preset index, because the same
                // currentPresetList backs both the adapter and GlobalParamsManager.
                GlobalParamsManager.getInstance().switchCurrentPreset(position, false);
                onRefreshPrestTitle();
                if (presetCustomPopWindow != null) {
                    presetCustomPopWindow.dissmiss();
                    presetCustomPopWindow = null;
                }
            }
        });
        // Once the adapter is attached, the list scrolls to the current preset's index, so the
        // pop-up opens with the active preset in view.
        mRecyclerView.setAdapter(mPresetAdapter);
        // 平移到列表的指定位置
        mRecyclerView.scrollToPosition(GlobalParamsManager.getInstance().currentPresetModel.getPresetIndex());
        // showAsDropDown returns a CustomPopWindow, which is stored so the item click can dismiss
        // it later.
        presetCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(presetView)
                .setOnDissmissListener(presetDismissListener)
                .create()
                .showAsDropDown(anchorView, 0, 0);
    }

    /**
     * Reads currentPresetModel each time it is called, so it reflects any switch or save made just
     * before.
     */
    private void onRefreshPrestTitle() {
        mHeaderNavView.setPresetTitle(GlobalParamsManager.getInstance().currentPresetModel);
    }

    /**
     * On first use the IR fragment is added. Then one transaction hides every created fragment and
     * shows this one; hideFragment also hides the target, but the later show in the same
     * transaction leaves it visible.
     */
    private void initFragmentIR() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (irFragment == null) {
            irFragment = new IRFragment();
            transaction.add(R.id.other_view, irFragment);
        }
        hideFragment(transaction, irFragment);
        transaction.show(irFragment);
        transaction.commit();
    }

    private void initFragmentEffector() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (effectorFragment == null) {
            effectorFragment = new EffectorFragment();
            transaction.add(R.id.other_view, effectorFragment);
        }
        hideFragment(transaction, effectorFragment);
        transaction.show(effectorFragment);
        transaction.commit();
    }

    private void initFragmentFst() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fstFragment == null) {
            fstFragment = new FstFragment();
            transaction.add(R.id.other_view, fstFragment);
        }
        hideFragment(transaction, fstFragment);
        transaction.show(fstFragment);
        transaction.commit();
        // Besides the transaction's visibility change, FST gets its own show() call, paired with
        // the hide() calls in hideFragment and closeChildViewBleCommunication.
        fstFragment.show();
    }

    private void initFragmentSetting() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
            transaction.add(R.id.other_view, settingFragment);
        }
        hideFragment(transaction, settingFragment);
        transaction.show(settingFragment);
        transaction.commit();
        // Each time the setting page is opened, its hideContentView is called after the commit.
        settingFragment.hideContentView();
    }

    private void initFragmentPlayMusic() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (playMuiscFragment == null) {
            playMuiscFragment = new PlayMuiscFragment();
            transaction.add(R.id.other_view, playMuiscFragment);
        }
        hideFragment(transaction, playMuiscFragment);
        transaction.show(playMuiscFragment);
        transaction.commit();
    }

    private void initFragmentQuickTone() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (quickToneFragment == null) {
            quickToneFragment = new QuickToneFragment();
            transaction.add(R.id.other_view, quickToneFragment);
        }
        hideFragment(transaction, quickToneFragment);
        transaction.show(quickToneFragment);
        transaction.commit();
    }

    /**
     * The parameter shadows the field: this.fstFragment is the stored FST fragment and fstFragment
     * is the target. FST's own hide() runs only when the target is not an FstFragment, so
     * reopening FST does not call its hide() first.
     */
    private void hideFragment(FragmentTransaction transaction, Fragment fstFragment) {
        if (effectorFragment != null) {
            transaction.hide(effectorFragment);
        }
        if (irFragment != null) {
            transaction.hide(irFragment);
        }
        if (this.fstFragment != null) {
            transaction.hide(this.fstFragment);
            if (!(fstFragment instanceof FstFragment)) {
                this.fstFragment.hide();
            }
        }
        if (settingFragment != null) {
            transaction.hide(settingFragment);
        }
        if (playMuiscFragment != null) {
            transaction.hide(playMuiscFragment);
        }
        if (quickToneFragment != null) {
            transaction.hide(quickToneFragment);
        }
    }

    /**
     * Needs all four permissions. When they are held, it either asks to disconnect the connected
     * device or opens the scan dialog; otherwise it requests them with code 10001, whose answer
     * returns through onPermissionsGranted or onPermissionsDenied.
     */
    private void hasBlePerms() {
        // 定义需要使用到的权限列表，GPS权限必须支持才能正常扫描蓝牙
        String[] sPermissions = new String[]{
                android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_ADMIN,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
        };
        // 检查是否已获取权限
        if (EasyPermissions.hasPermissions(this, sPermissions)) {
            // 蓝牙连接逻辑
            if (GBleController.getInstance().isConnectedBleDevice()) {
                showDisconnectBleDeviceDialog();
            } else {
                // 开始扫描蓝牙设备
                scanBleList();
            }
        } else {
            // 未获取权限，请求相关权限
            EasyPermissions.requestPermissions(MainActivity.this,
                    getString(R.string.bluetooth_permission_tips),
                    10001, sPermissions);
        }
    }

    /**
     * 扫描蓝牙设备列表
     */

    private void scanBleList() {
        // Both dismissing the dialog and picking a device stop a scan still in progress. The null
        // check on Ble.getInstance() covers the case where no instance exists.
        BluetoothDeviceListDialog dialog = new BluetoothDeviceListDialog(MainActivity.this);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 停止扫描
                if (Ble.getInstance() != null && Ble.getInstance().isScanning()) {
                    Ble.getInstance().stopScan();
                }
            }
        });
        dialog.setOnConnectBluetoothListener(new BluetoothDeviceListDialog.OnConnectBluetoothListener() {
            @Override
            public void clickBleDevice(BleDevice device) {
                // 停止扫描
                if (Ble.getInstance() != null && Ble.getInstance().isScanning()) {
                    Ble.getInstance().stopScan();
                }
                // 连接设备
                connectBleDevice(device);
            }
        });
    }

    /**
     * 显示断开设备弹窗
     */

    private void showDisconnectBleDeviceDialog() {
        // 提示框对象
        String msg = getString(R.string.disconnect_tips);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(msg);
        // Confirm only calls unbindDevice; the views change later, in onDisConnectedBle, when a
        // DISCONNECTED state event arrives.
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 执行断开蓝牙
                GBleController.getInstance().unbindDevice();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * This screen learns of connection progress only through BleConnectionStateEvent and
     * BleInitDataEvent.
     */
    private void connectBleDevice(BleDevice bleDevice) {
        // 连接蓝牙设备
        GBleController.getInstance().bindDevice(bleDevice, false);
    }


    /**
     * Unbinds the device, sets the connection state of all three views to false, and dismisses the
     * loading view.
     */
    private void onDisConnectedBle() {
        GBleController.getInstance().unbindDevice();
        // 更新吉他图
        mGuitarView.setGuitarState(false);
        // 更新底部蓝牙图标状态
        mBottomNavView.setBluetoothConnectionState(false);
        mHeaderNavView.setBluetoothConnectionState(false);
        mLoadingProgressView.dismiss();
    }

    /**
     * Dispatches on event.type. Only 101, 102, 103 and 108 are handled, each refreshing one view
     * from the event map or from GlobalParamsManager; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent event) {
        if (event.type == 101) {
            mBottomNavView.setBatteryState(event.map);
        } else if (event.type == 102) {
            mBottomNavView.setPedalConnectionState();
        } else if (event.type == 103) {
            mHeaderNavView.setPresetTitle(GlobalParamsManager.getInstance().currentPresetModel);
        } else if (event.type == 108) {
            mGuitarView.setGearToneView(GlobalParamsManager.getInstance().currentIRModuleToneModel,
                    GlobalParamsManager.getInstance().currentIrModuleState);
        }
    }

    /**
     * Each event moves the loading view to its progress. The guitar view and both bars show
     * connected only when isComplete is true, so they stay disconnected while loading is in
     * progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initBleAllData(BleInitDataEvent event) {
        int progress = event.progress;
        mLoadingProgressView.setProgress(progress);
        boolean isComplete = event.isComplete;
        // 更新吉他图
        mGuitarView.setGuitarState(isComplete);
        // 更新底部蓝牙图标状态
        mBottomNavView.setBluetoothConnectionState(isComplete);
        mHeaderNavView.setBluetoothConnectionState(isComplete);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleConnectionState(BleConnectionStateEvent event) {
        int state = event.state;
        // STATE_CONNECTING shows the loading view, which initBleAllData then advances, and
        // STATE_DISCONNECTED resets the UI. Other states are ignored here, since completion is
        // signalled by BleInitDataEvent.
        if (state == BluetoothGatt.STATE_CONNECTING) {
            // 显示加载框
            mLoadingProgressView.setVisibility(View.VISIBLE);
        } else if (state == BluetoothGatt.STATE_DISCONNECTED) {
            onDisConnectedBle();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The grant may cover only part of the list, so scanning starts only for request 10001 and
        // only if both location permissions are now held.
        if (requestCode == 10001 && EasyPermissions.hasPermissions(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            scanBleList();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The same toast is shown for any denied request, whatever the request code.
        ToastUtils.showShort(R.string.permission_request_failed);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 关闭子页面中的蓝牙接收操作
     */

    private void closeChildViewBleCommunication() {
        // isAdded ensures hide() is called only on an FST fragment that is currently attached to
        // this activity.
        if (fstFragment != null && fstFragment.isAdded()) {
            fstFragment.hide();
        }
    }
}
