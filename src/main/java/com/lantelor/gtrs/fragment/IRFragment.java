/*
 * Shows and edits the IR module state through an on/off switch, a gear view, a parameter panel and
 * a tone picker. Views are filled from GlobalParamsManager when created, and again whenever an
 * IRModuleStateModel arrives on EventBus. Picking a tone updates the shared bypass and tone-name
 * models in GlobalParamsManager. It then either sends the bypass model through GBleController or
 * stores the tone file, shows the tone and posts it on EventBus. The switch toggles the module's
 * bypass value and saves it through GBleController.
 */
package com.lantelor.gtrs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.ir.IRModuleStateModel;
import com.lantelor.gtrs.entity.ir.IRModuleToneModel;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.manager.SetToneFileManager;
import com.lantelor.gtrs.widget.ir.IRGearView;
import com.lantelor.gtrs.widget.ir.IRSelectToneView;
import com.lantelor.gtrs.widget.ir.IRSetParamsView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IRFragment extends Fragment implements View.OnClickListener {

    private int currentGearIndex; // 当前齿轮
    private IRSetParamsView irSetParamsView;
    private IRSelectToneView irSelectToneView;
    private IRGearView irGearView;
    private ImageView irModuleSwitchIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_main_ir, container, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribers here receive events from onCreate until the matching unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View mView) {
        // initialize view.
        this.irSetParamsView = mView.findViewById(R.id.ir_sp_view);
        this.irSelectToneView = mView.findViewById(R.id.ir_st_view);
        this.irGearView = mView.findViewById(R.id.ir_gear_view);
        this.irModuleSwitchIv = mView.findViewById(R.id.ir_module_switch_iv);
        initListener();
        initData();
    }

    private void initData() {
        // Gear 0's tone list is loaded first. setViewData replaces it with the list for the
        // module's gear when the current state is non-null.
        irSelectToneView.setToneListData(GlobalParamsManager.getInstance().getAllToneList().get(0));
        setViewData(GlobalParamsManager.getInstance().currentIrModuleState);
    }

    private void initListener() {
        irModuleSwitchIv.setOnClickListener(this);

        irSetParamsView.setOnIRSetParamsListener(new IRSetParamsView.OnIRSetParamsListener() {
            @Override
            public void onSelectTone(int index) {
                // The index passed in is not used; the picker only becomes visible.
                irSelectToneView.setVisibility(View.VISIBLE);
            }
        });

        irSelectToneView.setOnIRSelectToneListener(new IRSelectToneView.OnIRSelectToneListener() {
            @Override
            public void onSelectItem(IRModuleToneModel entity) {
                // Without a current device, a pick changes nothing: no shared model, stored file
                // or view is updated.
                if(GBleController.getInstance().currentBleDevice == null){
                    return;
                }
                // bypass
                if (entity.getIndex() == 0) {
                    // Index 0 is the bypass entry. The picked gear's bypass flag in the shared
                    // model is set to 1, then the whole bypass model is sent. A gear outside 0 to
                    // 4 changes no flag, but the model is still sent.
                    if (entity.getGear() == 0) {
                        GlobalParamsManager.getInstance().currentToneBypassStateModel.setFirstGearBypass(1);
                    } else if (entity.getGear() == 1) {
                        GlobalParamsManager.getInstance().currentToneBypassStateModel.setSecondGearBypass(1);
                    } else if (entity.getGear() == 2) {
                        GlobalParamsManager.getInstance().currentToneBypassStateModel.setThirdGearBypass(1);
                    } else if (entity.getGear() == 3) {
                        GlobalParamsManager.getInstance().currentToneBypassStateModel.setFourthGearBypass(1);
                    } else if (entity.getGear() == 4) {
                        GlobalParamsManager.getInstance().currentToneBypassStateModel.setFifthGearBypass(1);
                    }
                    GBleController.getInstance().setIrBypassState(GlobalParamsManager.getInstance().currentToneBypassStateModel);
                } else {
                    // For any other index, the gear's bypass flag is cleared and the chosen tone
                    // index is recorded for that gear, but only when a tone-name model exists.
                    if (GlobalParamsManager.getInstance().currentTCNameModel != null) {
                        if (entity.getGear() == 0) {
                            GlobalParamsManager.getInstance().currentToneBypassStateModel.setFirstGearBypass(0);
                            GlobalParamsManager.getInstance().currentTCNameModel.setFirstGearIndex(entity.getIndex());
                        } else if (entity.getGear() == 1) {
                            GlobalParamsManager.getInstance().currentToneBypassStateModel.setSecondGearBypass(0);
                            GlobalParamsManager.getInstance().currentTCNameModel.setSecondGearIndex(entity.getIndex());
                        } else if (entity.getGear() == 2) {
                            GlobalParamsManager.getInstance().currentToneBypassStateModel.setThirdGearBypass(0);
                            GlobalParamsManager.getInstance().currentTCNameModel.setThirdGearIndex(entity.getIndex());
                        } else if (entity.getGear() == 3) {
                            GlobalParamsManager.getInstance().currentToneBypassStateModel.setFourthGearBypass(0);
                            GlobalParamsManager.getInstance().currentTCNameModel.setFourthGearIndex(entity.getIndex());
                        } else if (entity.getGear() == 4) {
                            GlobalParamsManager.getInstance().currentToneBypassStateModel.setFifthGearBypass(0);
                            GlobalParamsManager.getInstance().currentTCNameModel.setFifthGearIndex(entity.getIndex());
                        }
                    }
                    // 存储当前预设的索引和模型索引
                    if(GlobalParamsManager.getInstance().currentIrModuleState != null){
                        int modelIndex = GlobalParamsManager.getInstance().currentIrModuleState.getModelIndex();
                        // The tone index is passed as a string, so index 7 becomes "7", together
                        // with the tone's file name and the module's current model index.
                        SetToneFileManager.getInstance().setToneFile(getActivity(), modelIndex, 0, "" + entity.getIndex(), entity.getFileName());
                    }
                }
                // Both branches end here: the panel shows the picked tone and the entity is posted
                // on EventBus.
                irSetParamsView.setViewData(entity);
                EventBus.getDefault().post(entity);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ir_module_switch_iv:
                // The switch flips even when no module state exists. Only when a state exists is
                // the new bypass value stored and saved: 1 when selected, 0 otherwise.
                irModuleSwitchIv.setSelected(!irModuleSwitchIv.isSelected());
                if (GlobalParamsManager.getInstance().currentIrModuleState != null) {
                    GlobalParamsManager.getInstance().currentIrModuleState.setBypass(irModuleSwitchIv.isSelected() ? 1 : 0);
                    GBleController.getInstance().saveIRModuleSwitch(GlobalParamsManager.getInstance().currentIrModuleState);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIRModuleState(IRModuleStateModel model) {
        setViewData(model);
    }

    private void setViewData(IRModuleStateModel model) {
        // A null model leaves every view unchanged.
        if (model != null) {
            irModuleSwitchIv.setSelected(model.getBypass() == 1);
            irGearView.setModel(model.getModelIndex());
            currentGearIndex = model.getModelIndex();
            // The tone list is chosen by the module's model index; for example, index 2 loads
            // getAllToneList().get(2). The index must be within that list.
            irSelectToneView.setToneListData(GlobalParamsManager.getInstance().getAllToneList().get(currentGearIndex));
            if (GlobalParamsManager.getInstance().currentTCNameModel != null) {
                int gearIndex = model.getModelIndex();
                // The panel shows the tone recorded for this gear; for example, gear 2 with tone
                // index 5 shows entry 5 of list 2. Without a tone-name model, the panel keeps its
                // earlier content.
                int toneIndex = GlobalParamsManager.getInstance().getIRGearToneIndex(gearIndex);
                irSetParamsView.setViewData(GlobalParamsManager.getInstance().getAllToneList().get(gearIndex).get(toneIndex));
            }
        }
    }

}
