/*
 * Binds a single GlobalControlView to input_gain in the shared global params model. Its labels
 * come from Constant.GLOBAL_SETTING_INPUT_GAIN. The selected index is stored directly as the gain
 * and saved with the whole model through GBleController. setViewData shows the stored gain on
 * creation and on bus event 105, and does nothing when no model is loaded.
 */
package com.lantelor.gtrs.fragment.global;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.constant.Constant;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.widget.global.GlobalControlView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlobalOutputGainFragment extends Fragment {

    //输出增益
    private GlobalControlView globalControlView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_global_output_gain,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        globalControlView =view.findViewById(R.id.globalControlView);
        initListener();
        initData();
    }

    private void initListener() {
        globalControlView.setOnChangeListener(new GlobalControlView.OnChangeListener() {
            @Override
            public void change(String value, int index) {
                if (GlobalParamsManager.getInstance().currentGlobalParamsModel == null)return;
                // The stored gain is a position in the label array, not the label text. Index 0
                // means the array's first entry.
                GlobalParamsManager.getInstance().currentGlobalParamsModel.setInput_gain(index);
                GBleController.getInstance().saveGlobalParams(GlobalParamsManager.getInstance().currentGlobalParamsModel);
            }
        });
    }

    private void initData() {
        // The labels are set before setViewData selects one by index.
        globalControlView.setData(getListData());
        setViewData();
    }

    private void setViewData(){
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel==null)return;
        int gainValue= GlobalParamsManager.getInstance().currentGlobalParamsModel.getInput_gain();
        // The model value is used directly as the control's index, so it has to fall within the
        // label array.
        globalControlView.setCurrentIndex(gainValue);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGlobalParams(BleCmdMsgEvent event){
        switch (event.type){
            case 105:
                setViewData();
                break;
            default:break;
        }
    }

    /**
     * Copies the array in order, so list index i always matches array entry i and the saved index.
     */
    private List<String> getListData(){
        List<String> list=new ArrayList<>();
        for (int i = 0; i < Constant.GLOBAL_SETTING_INPUT_GAIN.length; i++) {
            list.add(Constant.GLOBAL_SETTING_INPUT_GAIN[i]);
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription spans onCreate to onDestroy, which is longer than the view's life. The
        // handler works on the view fields set by the latest onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
