/*
 * Shows the drum machine settings panel. It has three wheel pickers: a drum kit or metronome list,
 * a tempo of 40 to 260, and a volume of 0 to 20. It also has a two-way mode toggle, an on/off
 * switch, a wave view and a close button. setViewData positions the controls from
 * GlobalParamsManager's shared currentDrumMachineModel after the view is created, and again
 * whenever a BleCmdMsgEvent of type 106 arrives. Mode and switch taps write into that same model
 * and pass it to GBleController.saveDrumMachineParams. While the view exists, the fragment is
 * SetDrumMachineManager's data callback, and each callback with light state 1 adds a circle to the
 * wave view.
 */
package com.lantelor.gtrs.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.constant.Constant;
import com.lantelor.gtrs.entity.drum.DrumMachineLightModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.SettingActionEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.manager.SetDrumMachineManager;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.view.picker.OptionsPickerView;
import com.lantelor.gtrs.widget.set.WaveView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetDrumMachineFragment extends Fragment implements View.OnClickListener, SetDrumMachineManager.DataChange {
    private TextView drumKitBtn;
    private TextView metronomeBtn;
    private ImageView switchIv;
    private OptionsPickerView firstOptionsPickerView;   //架子鼓音色选择器
    private OptionsPickerView secondOptionsPickerView;  //节拍选择器
    private OptionsPickerView thirdOptionsPickerView;   //音量调节器
    /**
     * Pulse display fed only by dataChange in this class; tapping it sends a trigger code instead
     * of changing the model.
     */
    private WaveView waveView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_set_drum_machine, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so initView has already found and styled the pickers that
        // initData fills.
        initData();
    }

    private void initView(View rootView) {
        firstOptionsPickerView = rootView.findViewById(R.id.first_picker_view);
        secondOptionsPickerView = rootView.findViewById(R.id.second_picker_view);
        thirdOptionsPickerView = rootView.findViewById(R.id.third_picker_view);
        drumKitBtn = rootView.findViewById(R.id.drum_kit_btn);
        metronomeBtn = rootView.findViewById(R.id.metronome_btn);
        switchIv = rootView.findViewById(R.id.paly_iv);
        waveView = rootView.findViewById(R.id.dm_wave_view);
        // Auto mode is turned off here, so the shown code adds circles only from dataChange.
        waveView.setAuto(false);

        configOptionsPickerView(firstOptionsPickerView);
        configOptionsPickerView(secondOptionsPickerView);
        configOptionsPickerView(thirdOptionsPickerView);

        // Close is the only click target not kept in a field; it is wired here rather than in
        // initListener.
        rootView.findViewById(R.id.close_iv).setOnClickListener(this);

        initListener();
    }

    private void initListener() {
        // Registered as soon as the views exist, so dataChange can touch waveView. It is cleared
        // in onDestroyView so the manager stops calling into a dead view.
        SetDrumMachineManager.getInstance().setDataCallBack(this);
        drumKitBtn.setOnClickListener(this);
        metronomeBtn.setOnClickListener(this);
        switchIv.setOnClickListener(this);
        waveView.setOnClickListener(this);
    }

    private void initData() {
        // The lists must be filled before setViewData, because the saved style, tempo and volume
        // are applied as positions into them.
        firstOptionsPickerView.setData(getDrumKitListData());
        secondOptionsPickerView.setData(getBeatsListData());
        thirdOptionsPickerView.setData(getVolListData());

        setViewData();
    }

    /**
     * 配置 OptionsPickerView
     */
    private void configOptionsPickerView(OptionsPickerView optionsPickerView) {
        optionsPickerView.setTextSize(36f, false);   //设置文字尺寸，也可设置宽高
        optionsPickerView.setLineSpacing(15f, true);   //设置上下间距，也可设置倍数
        optionsPickerView.setCurved(true);
        optionsPickerView.setNormalItemTextColorRes(R.color.color_9e9e9e);
        optionsPickerView.setSelectedItemTextColorRes(R.color.white);
        optionsPickerView.setVisibleItems(5);

        optionsPickerView.setCurved(true);                  //设置3D效果
        optionsPickerView.setCurvedArcDirectionFactor(0.1f);//设置该值可控制正面view与两侧的view间距，或者控制 左/右 侧条目与正面条目的宽度
    }

    @Override
    public void onClick(View v) {
        // Each model-writing branch first checks for a null model: with none, the buttons still
        // change look but nothing is saved.
        switch (v.getId()) {
            case R.id.drum_kit_btn:
                // Choosing a mode also swaps the first picker's list and moves it back to item 0.
                switchTypeView(false);

                if (GlobalParamsManager.getInstance().currentDrumMachineModel != null) {
                    GlobalParamsManager.getInstance().currentDrumMachineModel.setMode(0);
                    GBleController.getInstance().saveDrumMachineParams(GlobalParamsManager.getInstance().currentDrumMachineModel);
                }
                break;
            case R.id.metronome_btn:
                switchTypeView(true);
                if (GlobalParamsManager.getInstance().currentDrumMachineModel != null) {
                    GlobalParamsManager.getInstance().currentDrumMachineModel.setMode(1);
                    GBleController.getInstance().saveDrumMachineParams(GlobalParamsManager.getInstance().currentDrumMachineModel);
                }
                break;
            case R.id.paly_iv:
                // The selection is flipped first, and the new state is what gets stored: selected
                // saves 1, unselected saves 0.
                switchIv.setSelected(!switchIv.isSelected());
                if (GlobalParamsManager.getInstance().currentDrumMachineModel != null) {
                    GlobalParamsManager.getInstance().currentDrumMachineModel.setDmSwitch(switchIv.isSelected() ? 1 : 0);
                    GBleController.getInstance().saveDrumMachineParams(GlobalParamsManager.getInstance().currentDrumMachineModel);
                }
                break;
            case R.id.close_iv:
                EventBus.getDefault().post(new SettingActionEvent(true));
                break;
            case R.id.dm_wave_view:
                // Sends the fixed trigger code 0x13 through the controller; the shared model is
                // not changed.
                GBleController.getInstance().setButtonTriggerFunction(0x13);
                break;
        }
    }


    /**
     * Highlights the chosen mode button, greys the other, and loads the matching list into the
     * first picker with position 0. setViewData calls this before applying the saved style,
     * otherwise the reset to 0 would overwrite the style.
     */
    private void switchTypeView(boolean isMetronome) {
        if (isMetronome) {
            drumKitBtn.setBackground(null);
            drumKitBtn.setTextColor(getResources().getColor(R.color.color_959595));
            metronomeBtn.setTextColor(getResources().getColor(R.color.white));
            metronomeBtn.setBackground(getResources().getDrawable(R.drawable.fst_mode_text_bg));

            firstOptionsPickerView.setData(getMetronomeListData());
            firstOptionsPickerView.getOptionsWv1().setSelectedItemPosition(0);
        } else {
            metronomeBtn.setBackground(null);
            metronomeBtn.setTextColor(getResources().getColor(R.color.color_959595));
            drumKitBtn.setTextColor(getResources().getColor(R.color.white));
            drumKitBtn.setBackground(getResources().getDrawable(R.drawable.fst_mode_text_bg));

            firstOptionsPickerView.setData(getDrumKitListData());
            firstOptionsPickerView.getOptionsWv1().setSelectedItemPosition(0);
        }
    }


    /**
     * Builds a new list on each call, so setData never receives the constant array itself.
     */
    private List<String> getDrumKitListData() {
        List<String> models = new ArrayList<>();

        for (int i = 0; i < Constant.DRUM_KIT_NAME_ARR.length; i++) {
            models.add(Constant.DRUM_KIT_NAME_ARR[i]);
        }
        return models;
    }

    private List<String> getMetronomeListData() {
        List<String> models = new ArrayList<>();

        for (int i = 0; i < Constant.METRONOME_NAME_ARR.length; i++) {
            models.add(Constant.METRONOME_NAME_ARR[i]);
        }
        return models;
    }

    private List<String> getBeatsListData() {
        List<String> models = new ArrayList<>();

        // Tempo entries run from 40 to 260 inclusive, 221 items, so index = tempo - 40; for
        // example, 120 sits at index 80.
        for (int i = 40; i < 261; i++) {
            models.add("" + i);
        }
        return models;
    }

    private List<String> getVolListData() {
        List<String> models = new ArrayList<>();

        // 21 entries from 0 to 20, so a volume value equals its picker index.
        for (int i = 0; i < 21; i++) {
            models.add("" + i);
        }
        return models;
    }


    private void setViewData() {
        // With no model yet, the controls keep their defaults until a type 106 event calls this
        // again.
        if (GlobalParamsManager.getInstance().currentDrumMachineModel == null) {
            return;
        }
        // switchTypeView must run before the first picker position is set, because it reloads that
        // list and resets it to 0.
        switchIv.setSelected(GlobalParamsManager.getInstance().currentDrumMachineModel.getDmSwitch() == 1);
        switchTypeView(GlobalParamsManager.getInstance().currentDrumMachineModel.getMode() == 1);
        firstOptionsPickerView.getOptionsWv1().setSelectedItemPosition(GlobalParamsManager.getInstance().currentDrumMachineModel.getStyle());
        // Undoes the 40 offset of the tempo list; for example, a stored 100 selects index 60.
        secondOptionsPickerView.getOptionsWv1().setSelectedItemPosition(GlobalParamsManager.getInstance().currentDrumMachineModel.getBmp() - 40);
        thirdOptionsPickerView.getOptionsWv1().setSelectedItemPosition(GlobalParamsManager.getInstance().currentDrumMachineModel.getVol());
    }


    /**
     * Delivered on the main thread, so it can update views directly; only event type 106 is acted
     * on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveGlobalParams(BleCmdMsgEvent event) {
        switch (event.type) {
            case 106:
                setViewData();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which is longer than the view, whose
        // callback is cleared separately in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SetDrumMachineManager.getInstance().setDataCallBack(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dataChange(DrumMachineLightModel drumMachineLightModel) {
        // Logs each incoming light model as JSON before it is used.
        LogUtils.e(GsonUtils.toJson(drumMachineLightModel));
        // Only light state 1 adds a circle; any other state is ignored. The null check covers
        // calls made before initView.
        if (drumMachineLightModel.getLightState() == 1) {
            if (waveView != null) {
                waveView.addCircle();
            }
        }
    }
}
