/*
 * Runs the IR screen: a gear view for the current model, an on/off switch, a parameters panel and
 * a tone picker. Picking a tone or tapping the switch writes into GlobalParamsManager's shared
 * models and sends the change through GBleController. It then posts a type 108 BleCmdMsgEvent so
 * other screens redraw. IRModuleStateModel events arrive the other way and redraw everything
 * through setViewData. Both user actions need a current BLE device, and tone picking also needs an
 * activation entity; otherwise a toast is shown.
 */
package com.lantelor.gtrs.activity.main;

import android.view.View;
import android.widget.ImageView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.entity.ir.IRModuleStateModel;
import com.lantelor.gtrs.entity.ir.IRModuleToneModel;
import com.lantelor.gtrs.event.ActiveEvent;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.manager.SetToneFileManager;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.widget.ir.IRGearView;
import com.lantelor.gtrs.widget.ir.IRSelectToneView;
import com.lantelor.gtrs.widget.ir.IRSetParamsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IRActivity extends BaseMainActivity {
    private IRGearView irGearView;
    private ImageView irModuleSwitchIv;
    private IRSetParamsView irSetParamsView;
    private IRSelectToneView irSelectToneView;

    /**
     * Set from the model index of the last state drawn, and used to choose the tone list.
     */
    private int currentGearIndex;
    /**
     * Last state received through EventBus, kept so that an activation change can redraw it.
     */
    private IRModuleStateModel irModuleStateModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_ir;
    }

    @Override
    protected void initView() {
        irSetParamsView = findViewById(R.id.ir_sp_view);
        irSelectToneView = findViewById(R.id.ir_st_view);
        irGearView = findViewById(R.id.ir_gear_view);
        irModuleSwitchIv = findViewById(R.id.ir_module_switch_iv);
    }

    @Override
    protected int getBgRes() {
        return R.mipmap.ir_content_bg;
    }

    @Override
    protected boolean useLock() {
        return true;
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ir_module_switch_view).setOnClickListener(this);
        irSetParamsView.setOnIRSetParamsListener(new IRSetParamsView.OnIRSetParamsListener() {
            @Override
            public void onSelectTone(int actionType) {
                // The action type is ignored; any request just opens the tone picker.
                irSelectToneView.setVisibility(View.VISIBLE);
            }
        });

        irSelectToneView.setOnIRSelectToneListener(new IRSelectToneView.OnIRSelectToneListener() {
            @Override
            public void onSelectItem(IRModuleToneModel toneModel) {
                if (GBleController.getInstance().currentBleDevice != null) {
                    if (ActiveManager.getInstance().getActiveEntity() != null) {
                        // Index 0 puts the tone's gear into bypass: gear 0..4 sets the
                        // first..fifth bypass flag to 1, and the whole bypass model is sent. The
                        // stored gear tone index and the tone file are left as they were.
                        if (toneModel.getIndex() == 0) {
                            if (toneModel.getGear() == 0) {
                                GlobalParamsManager.getInstance().currentToneBypassStateModel.setFirstGearBypass(1);
                            } else if (toneModel.getGear() == 1) {
                                GlobalParamsManager.getInstance().currentToneBypassStateModel.setSecondGearBypass(1);
                            } else if (toneModel.getGear() == 2) {
                                GlobalParamsManager.getInstance().currentToneBypassStateModel.setThirdGearBypass(1);
                            } else if (toneModel.getGear() == 3) {
                                GlobalParamsManager.getInstance().currentToneBypassStateModel.setFourthGearBypass(1);
                            } else if (toneModel.getGear() == 4) {
                                GlobalParamsManager.getInstance().currentToneBypassStateModel.setFifthGearBypass(1);
                            }
                            GBleController.getInstance().setIrBypassState(GlobalParamsManager.getInstance().currentToneBypassStateModel);
                        } else {
                            // Any other index clears that gear's bypass and records the index for
                            // the gear, but only when a name model exists; when it is null the
                            // bypass flag is not changed either.
                            if (GlobalParamsManager.getInstance().currentTCNameModel != null) {
                                if (toneModel.getGear() == 0) {
                                    GlobalParamsManager.getInstance().currentToneBypassStateModel.setFirstGearBypass(0);
                                    GlobalParamsManager.getInstance().currentTCNameModel.setFirstGearIndex(toneModel.getIndex());
                                } else if (toneModel.getGear() == 1) {
                                    GlobalParamsManager.getInstance().currentToneBypassStateModel.setSecondGearBypass(0);
                                    GlobalParamsManager.getInstance().currentTCNameModel.setSecondGearIndex(toneModel.getIndex());
                                } else if (toneModel.getGear() == 2) {
                                    GlobalParamsManager.getInstance().currentToneBypassStateModel.setThirdGearBypass(0);
                                    GlobalParamsManager.getInstance().currentTCNameModel.setThirdGearIndex(toneModel.getIndex());
                                } else if (toneModel.getGear() == 3) {
                                    GlobalParamsManager.getInstance().currentToneBypassStateModel.setFourthGearBypass(0);
                                    GlobalParamsManager.getInstance().currentTCNameModel.setFourthGearIndex(toneModel.getIndex());
                                } else if (toneModel.getGear() == 4) {
                                    GlobalParamsManager.getInstance().currentToneBypassStateModel.setFifthGearBypass(0);
                                    GlobalParamsManager.getInstance().currentTCNameModel.setFifthGearIndex(toneModel.getIndex());
                                }
                            }
                            // 更新档位对应的 ir 文件
                            if (GlobalParamsManager.getInstance().currentIrModuleState != null) {
                                int modelIndex = GlobalParamsManager.getInstance().currentIrModuleState.getModelIndex();
                                int firstFrame = 0;
                                // The tone file is sent for the current model with frame 0,
                                // passing the index as a string along with the file name. This is
                                // skipped while no IR module state is loaded.
                                SetToneFileManager.getInstance().setToneFile(IRActivity.this, modelIndex, firstFrame, "" + toneModel.getIndex(), toneModel.getFileName());
                            }
                        }

                        //handle UI
                        irSetParamsView.setViewData(toneModel);
                        // The global tone is set before the 108 event is posted, because
                        // HomeActivity's handler reads it from there.
                        GlobalParamsManager.getInstance().currentIRModuleToneModel = toneModel;

                        EventBus.getDefault().post(new BleCmdMsgEvent(108));
                    } else {
                        ToastUtils.showShort(R.string.no_active_tips);
                    }
                } else {
                    ToastUtils.showShort(R.string.connect_gtrs_tips);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Shows the first tone list as a starting point; setViewData replaces it with the model's
        // own list when a state is loaded.
        irSelectToneView.setToneListData(GlobalParamsManager.getInstance().getAllToneList().get(0));
        setViewData(GlobalParamsManager.getInstance().currentIrModuleState);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.ir_module_switch_view) {
            //toggle ir switch state
            if (GBleController.getInstance().currentBleDevice != null) {
                // The switch image's selected state is the source of the new value: selected means
                // bypass 1, the same rule setViewData uses when reading it back. The shared IR
                // state must be loaded before this runs.
                irModuleSwitchIv.setSelected(!irModuleSwitchIv.isSelected());
                //更新 ir moduleState
                GlobalParamsManager.getInstance().currentIrModuleState.setBypass(irModuleSwitchIv.isSelected() ? 1 : 0);
                //更新设备 ir 开关
                GBleController.getInstance().saveIRModuleSwitch(GlobalParamsManager.getInstance().currentIrModuleState);
                EventBus.getDefault().post(new BleCmdMsgEvent(108));
            } else {
                ToastUtils.showShort(R.string.connect_gtrs_tips);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIRModuleState(IRModuleStateModel data) {
        irModuleStateModel = data;
        setViewData(irModuleStateModel);
    }

    @Override
    protected void childReceiveActiveState(ActiveEvent activeEvent) {
        // Only a state received through the event is redrawn. The global state drawn by initData
        // is not, so before the first event this does nothing.
        if (activeEvent.activeEntity != null && irModuleStateModel != null) {
            setViewData(irModuleStateModel);
        }
    }

    private void setViewData(IRModuleStateModel irModuleState) {
        // A null state leaves every view unchanged.
        if (irModuleState != null) {
            //更新卡片效果
            irGearView.refreshView();

            //更新开关状态
            irModuleSwitchIv.setSelected(irModuleState.getBypass() == 1);
            //更新当前模型对应的gear
            irGearView.setModel(irModuleState.getModelIndex());
            // Takes the model index. The clamp below keeps it within the tone lists, e.g. index 4
            // with 3 lists uses list 2.
            currentGearIndex = irModuleState.getModelIndex();

            List<List<IRModuleToneModel>> tonesList = GlobalParamsManager.getInstance().getAllToneList();

            //更新 tone list
            irSelectToneView.setToneListData(tonesList.get(Math.min(currentGearIndex, tonesList.size() - 1)));

            //更新地 tone 识别
            if (GlobalParamsManager.getInstance().currentTCNameModel != null) {
                // The parameters panel is only refreshed while a name model exists. The tone
                // chosen is the stored index for this model, clamped to the list's last entry.
                int modelIndex = irModuleState.getModelIndex();
                int gearToneIndex = GlobalParamsManager.getInstance().getIRGearToneIndex(modelIndex);

                List<IRModuleToneModel> list = tonesList.get(Math.min(modelIndex, tonesList.size() - 1));

                IRModuleToneModel toneModel = list.get(Math.min(gearToneIndex, list.size() - 1));
                irSetParamsView.setViewData(toneModel);
            }
        }
    }

    @Override
    public List<HelpEntity> getHelpPositions() {
        List<HelpEntity> list = new ArrayList<>();
        list.add(new HelpEntity(R.id.ir_tone_switch_bg,
                getString(R.string.help_ir_switch)));
        list.add(new HelpEntity(R.id.ir_gear_view,
                getString(R.string.help_ir_pickup)));
        list.add(new HelpEntity(R.id.select_tone_ll,
                getString(R.string.help_ir_menu)));
        return list;
    }
}
