/*
 * Shows four GlobalControlView controls and a toggle button, each tied to one field of the shared
 * currentGlobalParamsModel: bass, middle, high, resonate and the global bypass state. Every
 * control gets the same 101 labels, "0.0" to "10.0". A change stores the selected index directly
 * as the field value and then saves the whole model through GBleController. setViewData does the
 * reverse mapping on creation and on bus event 105. Each write path does nothing when no model is
 * loaded.
 */
package com.lantelor.gtrs.fragment.global;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.widget.global.GlobalControlView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**  音响均衡*/
public class GlobalEquilibriumFragment extends Fragment {

    private Button switchBtn;
    private GlobalControlView low,mid,high,sHigh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_global_equilibrium,container,false);
        initView(view);
        return view;
    }

    /**
     * The labels are given to the controls before setViewData positions them by index.
     */
    private void initData() {
        List<String> listData =getListData();
        low.setData(listData);
        mid.setData(listData);
        high.setData(listData);
        sHigh.setData(listData);
        setViewData();
    }

    private void initView(View view){
        switchBtn=view.findViewById(R.id.switchBtn);
        low=view.findViewById(R.id.low);
        mid=view.findViewById(R.id.mid);
        high=view.findViewById(R.id.high);
        sHigh=view.findViewById(R.id.sHigh);
        initListener();
        initData();
    }

    private void initListener(){
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visual state flips first, and the new state is then written as bypass 1
                // (selected) or 0.
                switchBtn.setSelected(!switchBtn.isSelected());
                if (GlobalParamsManager.getInstance().currentGlobalParamsModel!=null){
                    GlobalParamsManager.getInstance().currentGlobalParamsModel.setGlobal_bypass_state(switchBtn.isSelected() ? 1 : 0);
                    // The full model is sent, not only the changed field.
                    GBleController.getInstance().saveGlobalParams(GlobalParamsManager.getInstance()
                            .currentGlobalParamsModel);
                }
            }
        });

        low.setOnChangeListener(new GlobalControlView.OnChangeListener() {
            @Override
            public void change(String value, int index) {
                if (GlobalParamsManager.getInstance().currentGlobalParamsModel!=null){
                    // The index is stored as is, so index 25 corresponds to the label "2.5".
                    GlobalParamsManager.getInstance().currentGlobalParamsModel.setBass(index);
                    GBleController.getInstance().saveGlobalParams(GlobalParamsManager.getInstance()
                            .currentGlobalParamsModel);
                }
            }
        });

        mid.setOnChangeListener(new GlobalControlView.OnChangeListener() {
            @Override
            public void change(String value, int index) {
                if (GlobalParamsManager.getInstance().currentGlobalParamsModel != null){
                    GlobalParamsManager.getInstance().currentGlobalParamsModel.setMiddle(index);
                    GBleController.getInstance().saveGlobalParams(GlobalParamsManager.getInstance()
                            .currentGlobalParamsModel);

                }
            }
        });

        high.setOnChangeListener(new GlobalControlView.OnChangeListener() {
            @Override
            public void change(String value, int index) {
                if (GlobalParamsManager.getInstance().currentGlobalParamsModel!=null){
                    GlobalParamsManager.getInstance().currentGlobalParamsModel.setHigh(index);
                    GBleController.getInstance().saveGlobalParams(GlobalParamsManager.getInstance()
                            .currentGlobalParamsModel);
                }
            }
        });

        sHigh.setOnChangeListener(new GlobalControlView.OnChangeListener() {
            @Override
            public void change(String value, int index) {
                if (GlobalParamsManager.getInstance().currentGlobalParamsModel!=null){
                    GlobalParamsManager.getInstance().currentGlobalParamsModel.setResonate(index);
                    GBleController.getInstance().saveGlobalParams(GlobalParamsManager.getInstance()
                            .currentGlobalParamsModel);
                }
            }
        });
    }

    /**
     * Builds 101 labels for i = 0..100, where label i reads as i/10. The double 0.1*i is inexact,
     * for example 0.1*3 is 0.30000000000000004, so format rounds it to "0.3".
     */
    private List<String> getListData(){
        List<String> list =new ArrayList<>();
        for (int i = 0; i < 101; i++) {
            list.add(format(0.1*i));
        }
        return list;
    }

    private void setViewData(){
        // Without a model the controls keep whatever position they already had.
        if (GlobalParamsManager.getInstance().currentGlobalParamsModel==null)return;
        low.setCurrentIndex(GlobalParamsManager.getInstance().currentGlobalParamsModel.getBass());
        mid.setCurrentIndex(GlobalParamsManager.getInstance().currentGlobalParamsModel.getMiddle());
        high.setCurrentIndex(GlobalParamsManager.getInstance().currentGlobalParamsModel.getHigh());
        sHigh.setCurrentIndex(GlobalParamsManager.getInstance().currentGlobalParamsModel.getResonate());
        // Any bypass value other than 1 shows the button unselected.
        switchBtn.setSelected(GlobalParamsManager.getInstance().currentGlobalParamsModel
                .getGlobal_bypass_state()==1);
    }

    /**
     * The BigDecimal keeps the exact binary value of the double. setScale(1, HALF_UP) rounds it to
     * one decimal, so toString always prints one fractional digit, for example "10.0".
     */
    private String format(double val){
        return new BigDecimal(val).setScale(1, RoundingMode.HALF_UP).toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGlobalParams(BleCmdMsgEvent event){
        // Only event type 105 refreshes this screen. Other types are ignored.
        switch (event.type){
            case 105:
                setViewData();
                break;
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
