/*
 * Presents the settings menu, where all ten SetItemView rows share one listener that dispatches on
 * a type code from 1 to 10 to an activity or a dialog. The Bluetooth name, light and reset rows
 * track the connection: initView sets their state once, and onReceiveBleConnectionState updates it
 * later. The listener also ignores types 6, 7 and 10 while no device is connected. A factory reset
 * runs as a chain: confirming RestoreFactoryDialog sends the reset and shows a loading dialog. A
 * type 111 command message then starts data reacquisition and shows a toast, and the next
 * BleInitDataEvent dismisses the loading dialog.
 */
package com.lantelor.gtrs.activity.setting;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.dialog.BluetoothChangeNameDialog;
import com.lantelor.gtrs.dialog.FirmwareVersionInfoDialog;
import com.lantelor.gtrs.dialog.LoadingDialog;
import com.lantelor.gtrs.dialog.RestoreFactoryDialog;
import com.lantelor.gtrs.dialog.SelectLanguageDialog;
import com.lantelor.gtrs.dialog.SleepDurationSettingDialog;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleConnectionStateEvent;
import com.lantelor.gtrs.event.BleInitDataEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.mylibrary.util.SPUtils;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.widget.set.SetItemView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置页面
 */
public class SettingActivity extends BaseMainActivity {

    private SetItemView globalItemView;     //全局设置
    private SetItemView tunerItemView;      //调音器
    private SetItemView rhythmItemView;     //鼓机设置
    private SetItemView leessonItemView;    //和弦词典
    private SetItemView mixerItemView;      //混音
    private SetItemView lightItemView;      //灯光设置
    private SetItemView btItemView;         //蓝牙名称
    private SetItemView sleepItemView;      //休眠
    private SetItemView languageItemView;   //语言
    private SetItemView resetItemView;      //关于与重置

    /**
     * Created lazily by reacquireData and set back to null by dismissRequireDataDialog, so a later
     * reset builds a new one.
     */
    private LoadingDialog reacquireDataDialog;  //重新启动时加载数据


    @Override
    protected int getLayoutId() {
        return R.layout.layout_setting_nav;
    }

    @Override
    protected int getBgRes() {
        return R.mipmap.set_bg;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        globalItemView = (SetItemView) findViewById(R.id.global_item_view);
        tunerItemView = (SetItemView) findViewById(R.id.tuner_item_view);
        rhythmItemView = (SetItemView) findViewById(R.id.rhythm_item_view);
        leessonItemView = (SetItemView) findViewById(R.id.leesson_item_view);
        mixerItemView = (SetItemView) findViewById(R.id.mixer_item_view);
        lightItemView = (SetItemView) findViewById(R.id.light_item_view);
        btItemView = (SetItemView) findViewById(R.id.bt_item_view);
        sleepItemView = (SetItemView) findViewById(R.id.sleep_item_view);
        languageItemView = (SetItemView) findViewById(R.id.language_item_view);
        resetItemView = (SetItemView) findViewById(R.id.reset_item_view);
        // These three rows reflect the connection at creation time only; later changes come
        // through onReceiveBleConnectionState.
        btItemView.setState(GBleController.getInstance().isConnectedBleDevice());
        lightItemView.setState(GBleController.getInstance().isConnectedBleDevice());
        resetItemView.setState(GBleController.getInstance().isConnectedBleDevice());

    }

    @Override
    protected void initListener() {
        globalItemView.setOnSetItemViewListenter(itemViewListenter);
        tunerItemView.setOnSetItemViewListenter(itemViewListenter);
        rhythmItemView.setOnSetItemViewListenter(itemViewListenter);
        leessonItemView.setOnSetItemViewListenter(itemViewListenter);
        mixerItemView.setOnSetItemViewListenter(itemViewListenter);
        lightItemView.setOnSetItemViewListenter(itemViewListenter);
        btItemView.setOnSetItemViewListenter(itemViewListenter);
        sleepItemView.setOnSetItemViewListenter(itemViewListenter);
        languageItemView.setOnSetItemViewListenter(itemViewListenter);
        resetItemView.setOnSetItemViewListenter(itemViewListenter);
    }

    /**
     * The type passed in comes from the row that was tapped; types 1 to 5, 8 and 9 work without a
     * connection.
     */
    private SetItemView.OnSetItemViewListenter itemViewListenter = new SetItemView.OnSetItemViewListenter() {
        @Override
        public void onItemClick(int type) {
            switch (type) {
                case 1:
                    SchemeUtil.invokeSetGlobalActivity(SettingActivity.this);
                    break;
                case 2:
                    SchemeUtil.invokeSetTunerActivity(SettingActivity.this);
                    break;
                case 3:
                    SchemeUtil.invokeSetDrumMachineActivity(SettingActivity.this);
                    break;
                case 4:
                    SchemeUtil.invokeSetChordDictionaryActivity(SettingActivity.this);
                    break;
                case 5:
                    SchemeUtil.invokeSetMixerActivity(SettingActivity.this);
                    break;
                case 6:
                    // Returns without feedback when disconnected; no toast is shown here.
                    if (!GBleController.getInstance().isConnectedBleDevice()) return;
                    SchemeUtil.invokeSetLooperActivity(SettingActivity.this);
                    break;
                case 7:
                    if (!GBleController.getInstance().isConnectedBleDevice()) return;
                    BluetoothChangeNameDialog dialog = new BluetoothChangeNameDialog(SettingActivity.this);
                    dialog.show();
                    break;
                case 8:
                    SleepDurationSettingDialog sleepDurationSettingDialog =
                            new SleepDurationSettingDialog(SettingActivity.this);
                    sleepDurationSettingDialog.setOnSleepDurationSettingListener(new SleepDurationSettingDialog.OnSleepDurationSettingListener() {
                        @Override
                        public void OnSetLongLight(boolean isLongLight) {
                            // Stores the choice in preferences under "long_light_switch" before
                            // applying it with setLongLightState.
                            SPUtils.getInstance().put("long_light_switch", isLongLight);
                            setLongLightState(isLongLight);
                        }
                    });
                    sleepDurationSettingDialog.show();
                    break;
                case 9:
                    new SelectLanguageDialog(SettingActivity.this).show();
                    break;
                case 10:
                    if (!GBleController.getInstance().isConnectedBleDevice()) return;
                    FirmwareVersionInfoDialog firmwareVersionInfoDialog =
                            new FirmwareVersionInfoDialog(SettingActivity.this);
                    firmwareVersionInfoDialog.setOnFirmwareVersionInfoListener(new FirmwareVersionInfoDialog.OnFirmwareVersionInfoListener() {
                        @Override
                        public void onClickRestoreFactory() {
                            // Checks currentBleDevice again when the dialog button is pressed,
                            // since the connection can drop while the dialog is open, and shows a
                            // toast instead of acting.
                            if (GBleController.getInstance().currentBleDevice == null) {
                                ToastUtils.showShort(R.string.connect_gtrs_tips);
                                return;
                            }
                            restoreFactory();
                        }

                        @Override
                        public void onClickCheckUpdate() {
                            if (GBleController.getInstance().currentBleDevice == null) {
                                ToastUtils.showShort(R.string.connect_gtrs_tips);
                                return;
                            }
                            SchemeUtil.invokeFirmwareUpdateActivity(SettingActivity.this);
                        }
                    });
                    firmwareVersionInfoDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The reset is sent only when the user confirms; the loading dialog is shown right after the
     * command.
     */
    private void restoreFactory() {
        RestoreFactoryDialog dialog = new RestoreFactoryDialog(this);
        dialog.setOnRestoreFactoryListener(() -> {
            GBleController.getInstance().restorFactory();
            reacquireData();
        });

        dialog.show();
    }

    private void reacquireData() {
        // Builds the dialog and sets its title once, then reuses it until it is dismissed.
        if (reacquireDataDialog == null) {
            reacquireDataDialog = new LoadingDialog(this);
            reacquireDataDialog.setLoadingTitle(getString(R.string.setting_reset_tips));
        }

        // The isShowing check keeps a second call from showing the same dialog twice.
        if (!reacquireDataDialog.isShowing()) reacquireDataDialog.show();
    }


    private void dismissRequireDataDialog() {
        // Dropping the reference after dismissing makes the next reacquireData build a fresh
        // dialog.
        if (reacquireDataDialog != null && reacquireDataDialog.isShowing()) {
            reacquireDataDialog.dismiss();
            reacquireDataDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initBleAllData(BleInitDataEvent bleInitDataEvent) {
        // Dismisses the loading dialog whether or not isComplete is set.
        dismissRequireDataDialog();
        boolean initAllSuccess = bleInitDataEvent.isComplete;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent bleCmdMsgEvent) {
        // Only type 111 triggers reacquisition and the success toast; the loading dialog stays
        // until a BleInitDataEvent arrives.
        if (bleCmdMsgEvent.type == 111) {
            GBleController.getInstance().restoreFactoryReacquireData();
            ToastUtils.showShort(getString(R.string.reset_success));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBleConnectionState(BleConnectionStateEvent stateEvent) {
        // State 2 enables the three connection-bound rows and state 0 disables them; any other
        // state leaves them as they are.
        if (stateEvent.state == 2) {
            btItemView.setState(true);
            lightItemView.setState(true);
            resetItemView.setState(true);
        } else if (stateEvent.state == 0) {
            btItemView.setState(false);
            lightItemView.setState(false);
            resetItemView.setState(false);
        }
    }

}
