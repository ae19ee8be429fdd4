/*
 * Shows the home screen's guitar view and keeps it in step with the connection, the IR module
 * state and the activation state. initData draws the current gear tone from GlobalParamsManager
 * once a BLE device exists. Later, EventBus handlers redraw it when tone, connection, preset or
 * activation events arrive. The two guitar view callbacks open the effector and IR screens through
 * SchemeUtil.
 */
package com.lantelor.gtrs.activity.main;

import android.text.TextUtils;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.entity.ActiveEntity;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.entity.ir.IRModuleToneModel;
import com.lantelor.gtrs.event.ActiveEvent;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleInitDataEvent;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.DeviceManager;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.util.common.SchemeUtil;
import com.lantelor.gtrs.widget.home.GuitarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseMainActivity {
    private GuitarView mGuitarView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        mGuitarView = findViewById(R.id.guitar_view);
    }

    @Override
    public void initData() {
        // Without a current device nothing is drawn here; the view is filled later by the event
        // handlers.
        if (GBleController.getInstance().currentBleDevice != null) {
            boolean guitarState = GBleController.getInstance().currentBleDevice.isConnected();
            mGuitarView.setGuitarState(guitarState);
            int modelIndex = GlobalParamsManager.getInstance().currentIrModuleState.getModelIndex();
            int gearToneIndex = GlobalParamsManager.getInstance().getIRGearToneIndex(modelIndex);

            List<List<IRModuleToneModel>> tonesList = GlobalParamsManager.getInstance().getAllToneList();
            // Both indexes are clamped to the last entry, e.g. model index 5 with 3 tone lists
            // picks list 2. Each list must be non-empty, since an empty one gives index -1.
            List<IRModuleToneModel> list = tonesList.get(Math.min(modelIndex, tonesList.size() - 1));

            IRModuleToneModel toneModel = list.get(Math.min(gearToneIndex, list.size() - 1));
            mGuitarView.setGearToneView(toneModel, GlobalParamsManager.getInstance().currentIrModuleState);
        }
    }

    @Override
    public void initListener() {
        mGuitarView.setItemActionListener(new GuitarView.OnGuitarViewItemActionListener() {
            @Override
            public void onClickEffector() {
                SchemeUtil.invokeEffectorActivity(HomeActivity.this);
            }

            @Override
            public void onClickIR() {
                SchemeUtil.invokeIRActivity(HomeActivity.this);
            }
        });
    }

    @Override
    public void onDisConnectedBle() {
        super.onDisConnectedBle();
        // Runs after the base handling, so the guitar is left showing as disconnected.
        mGuitarView.setGuitarState(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initBleAllData(BleInitDataEvent event) {
        boolean initState = event.isComplete;
        // The guitar shows as connected only when the initial data load reports complete.
        mGuitarView.setGuitarState(initState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGuitarTone(BleCmdMsgEvent event) {
        // Type 108 is what IRActivity posts after a tone or switch change; the view is redrawn
        // from the globals that activity has just written.
        if (event.type == 108) {
            mGuitarView.setGearToneView(GlobalParamsManager.getInstance().currentIRModuleToneModel, GlobalParamsManager.getInstance().currentIrModuleState);
        } else if (event.type == 103) {
            onRefreshPrestTitle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveActiveState(ActiveEvent activeEntity) {
        // An empty serial marks the guitar inactive. A serial with an activation entity marks it
        // active and redraws the tone, while a serial without one leaves the view as it is.
        if (TextUtils.isEmpty(activeEntity.sn)) {
            mGuitarView.refreshGuitar(false);
        } else {
            if (activeEntity.activeEntity != null) {
                mGuitarView.refreshGuitar(true);
                mGuitarView.setGearToneView(GlobalParamsManager.getInstance().currentIRModuleToneModel,
                        GlobalParamsManager.getInstance().currentIrModuleState);
            }
        }
    }

    @Override
    public List<HelpEntity> getHelpPositions() {
        List<HelpEntity> list = new ArrayList<>();
        // The code entry is listed only for an activated device. The wifi entry is listed only
        // when the activated product type is non-empty and its config has wireless support.
        if (ActiveManager.getInstance().getActiveEntity() != null) {
            list.add(new HelpEntity(R.id.code,
                    getString(R.string.help_home_code)));
        }

        list.add(new HelpEntity(R.id.nav_fst_iv,
                getString(R.string.help_home_fst)));

        ActiveEntity entity = ActiveManager.getInstance().getActiveEntity();
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getP_type())) {
                if (DeviceManager.getInstance().getConfigByType(entity.getP_type()).hasWireless) {
                    list.add(new HelpEntity(R.id.nav_wifi_iv,
                            getString(R.string.help_home_wifi)));
                }
            }
        }

        list.add(new HelpEntity(R.id.gearTitleView,
                getString(R.string.help_home_ir)));

        list.add(new HelpEntity(R.id.guitarBtn,
                getString(R.string.help_home_fix)));
        list.add(new HelpEntity(R.id.nav_setting_iv,
                getString(R.string.help_bottom_setting)));

        list.add(new HelpEntity(R.id.preset_title_tv,
                getString(R.string.help_header_preset_list)));
        list.add(new HelpEntity(R.id.nav_user_iv,
                getString(R.string.help_header_user)));
        return list;
    }
}
