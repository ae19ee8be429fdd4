/*
 * Lets the user choose the cab model of the current preset, shows the choice and passes it to
 * GBleController. The left view shows the selected number, label and name. Tapping it swaps the
 * knob panel for a selection list, and a choice swaps them back and writes the model number into
 * the shared preset held by GlobalParamsManager. Model numbers fall into ranges: 0 to 99 name a
 * cab from the constant name tables, 100 to 119 a GIR slot, and 120 the GIR memory entry for the
 * current index. EventBus events reload the GIR list and redraw the view from the preset.
 */
package com.lantelor.gtrs.fragment.effector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.constant.Constant;
import com.lantelor.gtrs.entity.effector.EffectorOptionEntity;
import com.lantelor.gtrs.entity.preset.CabModel;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleGirStateEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.util.common.ConverterUtils;
import com.lantelor.gtrs.widget.effector.EffectorLeftView;
import com.lantelor.gtrs.widget.effector.EffectorNewActionRightSingleListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 效果器——机箱模拟
 */
public class EffectorCabFragment extends Fragment implements View.OnClickListener {

    EffectorLeftView effectorLeftView;
    /**
     * Knob panel that trades visibility with the selection list in onRefreshContentView.
     */
    RelativeLayout effectorKnobView;
    EffectorNewActionRightSingleListView effectorRightSingleListView;
    /**
     * Picture picked from the cab name by setCabImageView.
     */
    ImageView cabIv;

    /**
     * Factory cab entries built in initData; setViewData reads entry 0 from here for model 0, so
     * initData must run before any redraw.
     */
    private List<EffectorOptionEntity> effectorOptionEntityList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effector_cab, container, false);
        initView(view);
        return view;
    }

    /**
     * Views are looked up before initListener and initData, which both use these fields.
     */
    private void initView(View view) {
        effectorLeftView = (EffectorLeftView) view.findViewById(R.id.effector_left_view);
        effectorKnobView = (RelativeLayout) view.findViewById(R.id.effector_knob_view);
        effectorRightSingleListView = (EffectorNewActionRightSingleListView) view.findViewById(R.id.effector_right_list_view);
        cabIv = (ImageView) view.findViewById(R.id.cab_iv);
        initListener();
        initData();
    }

    private void initListener() {
        effectorLeftView.setOnEffectorLeftListener(new EffectorLeftView.OnEffectorLeftListener() {
            @Override
            public void onSelectMore() {
                onRefreshContentView();
            }
        });

        effectorRightSingleListView.setOnEffectorRightSingleListViewListener(new EffectorNewActionRightSingleListView.OnEffectorRightSingleListViewListener() {
            @Override
            public void closePageView() {
                onRefreshContentView();
            }

            @Override
            public void onResult(int position, EffectorOptionEntity bean) {
                onRefreshContentView();
                setCabImageView(bean.getName());
                // List index is 0-based while the displayed number is 1-based.
                int index = bean.getIndex() + 1;
                effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(index), StringUtils.getString(R.string.box), bean.getName());
                // The stored model is the position of the same name in CAB_ALL_NAME_ARR, compared
                // without spaces and case, not the list index; e.g. a name equal to
                // CAB_ALL_NAME_ARR[5] stores model 5. With no match, the preset and the device
                // keep their old model.
                for (int i = 0; i < Constant.CAB_ALL_NAME_ARR.length; i++) {
                    if (bean.getName().replace(" ", "").toUpperCase().equals(Constant.CAB_ALL_NAME_ARR[i].replace(" ", "").toUpperCase())) {
                        LogUtils.e(i);
                        GlobalParamsManager.getInstance().currentPresetModel.getCab().setModel(i);
                        syncBluetooth();
                    }
                }

            }

            @Override
            public void onModelSelect(int index) {
                // GIR slots arrive as 100 to 119 and the memory entry as 120; the model is stored
                // and sent before the left view is relabelled.
                onRefreshContentView();
                GlobalParamsManager.getInstance().currentPresetModel.getCab().setModel(index);
                syncBluetooth();
                if (index < 120) {
                    // e.g. index 103 gives slot 3, shown as number 4 with girNames[3].
                    int gur_index = index - 100;
                    effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(gur_index + 1), StringUtils.getString(R.string.box), GlobalParamsManager.getInstance().girNames.get(gur_index));
                } else if (index == 120) {
                    // The memory entry has no number, and its name sits at girNames[10 + current
                    // index], the same entry refreshGir puts in the memory list.
                    int gur_index = GlobalParamsManager.getInstance().getCurrentIndex();
                    effectorLeftView.setViewData("", StringUtils.getString(R.string.box), GlobalParamsManager.getInstance().girNames.get(10 + gur_index));
                }
            }
        });
    }

    private void onRefreshContentView() {
        // Flipping both views swaps list and knob panel only while exactly one of them is visible;
        // onPause restores that state.
        effectorRightSingleListView.setVisibility(effectorRightSingleListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        effectorKnobView.setVisibility(effectorKnobView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }


    private void setCabImageView(String cabName) {
        // Tests run in this order, so the first number found decides the picture; a name with none
        // of them gets the GIR picture.
        if (cabName.contains("110"))
            cabIv.setImageResource(R.mipmap.fx_cab_110);
        else if (cabName.contains("112"))
            cabIv.setImageResource(R.mipmap.fx_cab_112);
        else if (cabName.contains("212"))
            cabIv.setImageResource(R.mipmap.fx_cab_212);
        else if (cabName.contains("410"))
            cabIv.setImageResource(R.mipmap.fx_cab_410);
        else if (cabName.contains("412"))
            cabIv.setImageResource(R.mipmap.fx_cab_412);
        else
            cabIv.setImageResource(R.mipmap.fx_cab_gir);
    }

    private List<EffectorOptionEntity> getListData() {
        // One entry per CAB_FACTORY_NAME_ARR name, its index equal to its position.
        List<EffectorOptionEntity> listData = new ArrayList<>();
        for (int i = 0; i < Constant.CAB_FACTORY_NAME_ARR.length; i++) {
            EffectorOptionEntity EffectorOptionEntity = new EffectorOptionEntity();
            EffectorOptionEntity.setIndex(i);
            EffectorOptionEntity.setName(Constant.CAB_FACTORY_NAME_ARR[i]);
            listData.add(EffectorOptionEntity);
        }
        return listData;
    }

    private void initData() {
        // The GIR list and factory entries are prepared before setViewData, which reads both
        // effectorOptionEntityList and girNames.
        refreshGir();
        initLocalJson();
        effectorRightSingleListView.setListData(getListData());

        //查询当前的效果器数据
        if (GlobalParamsManager.getInstance().currentPresetModel != null) {
            PresetItemModel presetItemModel = GlobalParamsManager.getInstance().currentPresetModel;
            if (null != presetItemModel && null != presetItemModel.getCab()) {
                setViewData(presetItemModel.getCab());
            }
        }
    }

    /**
     * 刷新gir效果
     */
    private void refreshGir() {
        List<?> flags = GlobalParamsManager.getInstance().girFlags;
        List<String> gur_names = GlobalParamsManager.getInstance().girNames;
        List<String> listGir = new ArrayList<>();
        List<String> listGirMemory = new ArrayList<>();
        // The first ten GIR names, each joined to its flag with "___", form the slot list.
        for (int i = 0; i < 10; i++) {
            listGir.add(gur_names.get(i) + "___" + flags.get(i));
        }
        // The memory entry lies at 10 + current index, so girNames and girFlags need at least that
        // many items; e.g. current index 2 reads position 12.
        int index = GlobalParamsManager.getInstance().getCurrentIndex() + 10;
        listGirMemory.add(gur_names.get(index) + "___" + flags.get(index));
        effectorRightSingleListView.loadData(listGir, listGirMemory);
    }

    private void initLocalJson() {
        effectorOptionEntityList = getListData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Maps the stored model onto the left view, the list selection and, for named cabs, the
     * picture; values above 120 change nothing.
     */
    private void setViewData(CabModel cabModel) {
        if (cabModel == null) {
            return;
        }

        int model = cabModel.getModel();
        if (model == 0) {
            EffectorOptionEntity currentEffectorOptionEntity = effectorOptionEntityList.get(0);
            effectorRightSingleListView.setAdapterCurrentIndex(0);
            effectorLeftView.setViewData("01", StringUtils.getString(R.string.box), currentEffectorOptionEntity.getName());
            setCabImageView(currentEffectorOptionEntity.getName());
        } else if (model < 100) {
            // Models 1 to 99 index CAB_ALL_NAME_ARR, and that name is then searched in the factory
            // list ignoring case.
            String cabName = Constant.CAB_ALL_NAME_ARR[cabModel.getModel()];
            // If the factory list lacks the name, the left view and selection keep their old
            // values, while the picture still changes.
            for (int i = 0; i < Constant.CAB_FACTORY_NAME_ARR.length; i++) {
                if (Constant.CAB_FACTORY_NAME_ARR[i].toLowerCase().equals(cabName.toLowerCase())) {
                    effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(i + 1), StringUtils.getString(R.string.box), cabName);
                    effectorRightSingleListView.setAdapterCurrentIndex(i);
                    break;
                }
            }
            setCabImageView(cabName);
        } else if (model < 120) {
            // e.g. model 105 selects GIR slot 5, shown as number 6.
            int girIndex = model - 100;
            effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(girIndex + 1), StringUtils.getString(R.string.box), GlobalParamsManager.getInstance().girNames.get(girIndex));
            effectorRightSingleListView.setGir(girIndex);
        } else if (model == 120) {
            int girMemoryIndex = GlobalParamsManager.getInstance().getCurrentIndex();
            effectorLeftView.setViewData("", StringUtils.getString(R.string.box), GlobalParamsManager.getInstance().girNames.get(10 + girMemoryIndex));
            effectorRightSingleListView.setGirMemory();
        }
    }

    /**
     * Sends the whole cab model of the current preset; skipped when the preset or its cab is null.
     */
    private void syncBluetooth() {
        if (GlobalParamsManager.getInstance().currentPresetModel != null) {
            if (GlobalParamsManager.getInstance().currentPresetModel.getCab() != null) {
                GBleController.getInstance().setEffectorCabModule(GlobalParamsManager.getInstance().currentPresetModel.getCab());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime rather than the view's, until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent event) {
        // Types 103 and 107 redraw the cab from the shared preset.
        if (event.type == 103 ||
                event.type == 107) {
            setViewData(GlobalParamsManager.getInstance().currentPresetModel.getCab());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves the screen with the knob panel shown and the list hidden, the state
        // onRefreshContentView expects to flip.
        effectorRightSingleListView.setVisibility(View.GONE);
        effectorKnobView.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleGirStateEvent event) {
        // A GIR state change reloads the slot and memory lists.
        refreshGir();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveFstConnectionState(BleCmdMsgEvent event) {
        // Type 103 also reaches receivedBleCmdMsg, so it both reloads the GIR list and redraws the
        // cab.
        if (event.type == 103) {
            refreshGir();
        }
    }

}
