/*
 * Two rows act as a two-way choice for button_mode_control in the shared global params model: the
 * guitar row stands for 1 and the tone row for 0. A click clears both rows, selects the clicked
 * one, writes the value and saves the whole model through GBleController. setViewData shows the
 * model's value on creation and on bus event 105.
 */
package com.lantelor.gtrs.fragment.global;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlobalFunctionSwitchFragment extends Fragment implements View.OnClickListener {

    LinearLayout guitarSwitchView,toneSwitchView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_global_function_switch,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        guitarSwitchView=view.findViewById(R.id.guitar_switch_view);
        toneSwitchView=view.findViewById(R.id.tone_switch_view);
        initListener();
        initData();
    }

    private void initData() {
        setViewData();
    }

    private void initListener() {
        guitarSwitchView.setOnClickListener(this);
        toneSwitchView.setOnClickListener(this);
    }

    private void setViewData(){
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel == null)return;
        // A value other than 0 or 1 leaves both rows unselected.
        int buttonMode=GlobalParamsManager.getInstance().currentGlobalParamsModel.getButton_mode_control();
        guitarSwitchView.setSelected(buttonMode==1);
        toneSwitchView.setSelected(buttonMode==0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.guitar_switch_view:
                // Clearing both rows first keeps at most one row selected.
                resetAllViews();
                guitarSwitchView.setSelected(true);
                switchSetting(true);
                break;
            case R.id.tone_switch_view:
                resetAllViews();
                toneSwitchView.setSelected(true);
                switchSetting(false);
                break;
            default:break;
        }
    }

    /**
     * true maps to 1 (the guitar row) and false to 0 (the tone row).
     */
    private void switchSetting(boolean isPreset){
        // With no model loaded, the row selection still changes on screen but nothing is stored or
        // sent.
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel==null)
            return;
        GlobalParamsManager.getInstance().currentGlobalParamsModel.setButton_mode_control(isPreset?1:0);
        GBleController.getInstance().saveGlobalParams(GlobalParamsManager.getInstance().currentGlobalParamsModel);
    }

    private void resetAllViews(){
        guitarSwitchView.setSelected(false);
        toneSwitchView.setSelected(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGlobalParams(BleCmdMsgEvent event){
        // Only event type 105 refreshes the rows.
        switch (event.type){
            case 105:
                setViewData();
                break;

            default:break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
