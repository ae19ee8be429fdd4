/*
 * Shows and edits the dynamics block (NgModel) of the current preset held in GlobalParamsManager,
 * using four effect types. On view creation it fills the right-hand list, then reads the preset's
 * NgModel to set the header, the list selection and one ArcSeekBar per entry from
 * getCurrentModelArcList. Picking a type stores its 1-based number in the model, rebuilds the
 * knobs and sends the module through GBleController.setEffectorNgModule. Knob drags change the
 * shared model and are sent when the touch ends. An EventBus subscription held from onCreate to
 * onDestroy redraws the view after certain BLE command events.
 */
package com.lantelor.gtrs.fragment.effector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.CustomArcModel;
import com.lantelor.gtrs.entity.effector.EffectorOptionEntity;
import com.lantelor.gtrs.entity.preset.NgModel;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.util.common.ConverterUtils;
import com.lantelor.gtrs.widget.arcseekbar.ArcSeekBar;
import com.lantelor.gtrs.widget.effector.EffectorLeftView;
import com.lantelor.gtrs.widget.effector.EffectorRightSingleListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EffectorNgFragment extends Fragment {
    /**
     * Parent of the knob items; it is cleared and refilled on every refreshArcView call.
     */
    private LinearLayout arcContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_effector_ng, container, false);
        initView(view);
        return view;
    }

    /**
     * Lookups come first because initListener and initData both use these views; data is loaded
     * after the listeners are attached.
     */
    private void initView(View view) {
        arcContentView = view.findViewById(R.id.arc_content_view);
        effectorLeftView = view.findViewById(R.id.effector_left_view);
        effectorKnobView = view.findViewById(R.id.effector_knob_view);
        effectorRightSingleListView = view.findViewById(R.id.effector_right_list_view);
        initListener();
        initData();
    }

    private void initListener() {
        // The header's "more" action just swaps the list and knob panels.
        effectorLeftView.setOnEffectorLeftListener(new EffectorLeftView.OnEffectorLeftListener() {
            @Override
            public void onSelectMore() {
                onRefreshContentView();
            }
        });

        effectorRightSingleListView.setOnEffectorRightSingleListViewListener(
                new EffectorRightSingleListView.OnEffectorRightSingleListViewListener() {
            @Override
            public void closePageView() {
                onRefreshContentView();
            }

            @Override
            public void onResult(int position, EffectorOptionEntity e) {
                onRefreshContentView();
                int effectorIndex = e.getIndex() + 1;
                effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(
                        effectorIndex), StringUtils.getString(
                        R.string.dynamic_effect), e.getName());

                GlobalParamsManager.getInstance().currentPresetModel.getNg()
                                   .setModel(effectorIndex);
                refreshArcView(GlobalParamsManager.getInstance().currentPresetModel.getNg());
                syncBluetooth();
            }
        });
    }

    EffectorLeftView effectorLeftView;
    RelativeLayout effectorKnobView;
    EffectorRightSingleListView effectorRightSingleListView;

    /**
     * Each panel is toggled separately; they alternate correctly only while they start in opposite
     * states, which onPause restores.
     */
    private void onRefreshContentView() {
        effectorRightSingleListView.setVisibility(
                effectorRightSingleListView.getVisibility() == View.VISIBLE ? View.GONE :
                        View.VISIBLE);
        effectorKnobView.setVisibility(
                effectorKnobView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        effectorRightSingleListView.setListData(getListData());
        PresetItemModel currentPresetModel =
                GlobalParamsManager.getInstance().currentPresetModel;
        // If the preset or its dynamics block is missing, only the list is filled.
        if (currentPresetModel != null) {
            if (currentPresetModel.getNg() != null) {
                setViewData(currentPresetModel.getNg());
            }
        }
    }

    /**
     * The list position plus one is the model number stored in NgModel, so reordering these
     * changes which effect a stored number means.
     */
    private List<String> getTitleStr() {
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.noise_gate));   //1
        strings.add(getString(R.string.compress));     //2
        strings.add(getString(R.string.touch_wah));    //3
        strings.add(getString(R.string.auto_wah));     //4
        return strings;
    }

    private List<EffectorOptionEntity> getListData() {
        List<EffectorOptionEntity> list = new ArrayList<>();
        for (int i = 0; i < getTitleStr().size(); i++) {
            EffectorOptionEntity e = new EffectorOptionEntity();
            // Index is the 0-based position, converted to a model number in onResult.
            e.setIndex(i);
            e.setName(getTitleStr().get(i));
            list.add(e);
        }
        return list;
    }

    private void setViewData(NgModel model) {
        if (model == null) {
            return;
        }

        refreshArcView(model);
        // Converts the 1-based model number to a list index, treating 0 or below as the first
        // entry; for example, getModel() 3 gives index 2 and the touch wah title.
        int modelIndex = (model.getModel() >= 1) ? model.getModel() - 1 : 0;
        effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(
                modelIndex + 1), StringUtils.getString(R.string.dynamic_effect),
                getTitleStr().get(modelIndex));

        effectorRightSingleListView.setAdapterCurrentIndex(modelIndex);
    }

    private List<CustomArcModel> customArcModelList = new ArrayList<>();

    /**
     * 刷新滚动视图
     */
    private void refreshArcView(NgModel model) {
        // Takes the knob list for the model's current effect; removing the old children first
        // keeps one child per CustomArcModel.
        customArcModelList = model.getCurrentModelArcList();
        if (arcContentView.getChildCount() > 0) {
            arcContentView.removeAllViews();
        }
        for (int i = 0; i < customArcModelList.size(); i++) {
            arcContentView.addView(getArcView(customArcModelList.get(i)));
        }
    }

    /**
     * 动态获取滚动条view
     *
     * @return 滚动条view
     */
    private View getArcView(CustomArcModel model) {
        // With no parent at inflation, explicit params with weight 1 make the knobs split
        // arcContentView evenly.
        View inflate = LayoutInflater.from(this.getActivity())
                                     .inflate(R.layout.layout_mod_arc_item_view, null, false);
        inflate.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
        ArcSeekBar arcSeekBar = inflate.findViewById(R.id.asb);

        arcSeekBar.setMax(model.getMaxPro());
        arcSeekBar.setProgress(model.getProgress());
        // The tag selects which NgModel field changeListener writes for this knob.
        arcSeekBar.setCustomTag(model.getTag());
        // Every knob shares this listener, which is created at construction and so exists before
        // any knob is built.
        arcSeekBar.setOnChangeListener(changeListener);

        TextView tv = inflate.findViewById(R.id.tv);
        tv.setText(model.getName());

        return inflate;
    }

    /**
     * 滚动条监听
     */
    private ArcSeekBar.OnChangeListener changeListener = new ArcSeekBar.OnChangeListener() {
        @Override
        public void onStartTrackingTouch(boolean canDrag) {
        }

        @Override
        public void onProgressChanged(float progressFloat, float maxFloat, boolean b,
                int customTag, ArcSeekBar seekBar) {
            int progress = (int) progressFloat;
            switch (customTag) {
                case 4:
                    GlobalParamsManager.getInstance().currentPresetModel.getNg()
                                       .setLevel(progress);
                    break;
                case 3:
                    GlobalParamsManager.getInstance().currentPresetModel.getNg()
                                       .setRatio(progress);
                    break;
                case 2:
                    GlobalParamsManager.getInstance().currentPresetModel.getNg()
                                       .setThres(progress);
                    break;
                case 1:
                    GlobalParamsManager.getInstance().currentPresetModel.getNg()
                                       .setThreshould(progress);
                    break;
                // Tags without a mapping leave the model unchanged.
                default:
                    break;
            }
        }

        @Override
        public void onStopTrackingTouch(boolean canDrag) {
            // One send per completed gesture instead of one per progress step.
            syncBluetooth();
        }

        @Override
        public void onSingleTapUp() {
        }

        @Override
        public void onTouchOffBleSendMsg() {
            syncBluetooth();
        }
    };

    /**
     * Skips sending when no preset or dynamics block exists; otherwise it forwards the shared
     * NgModel.
     */
    private void syncBluetooth() {
        if (GlobalParamsManager.getInstance().currentPresetModel != null) {
            if (GlobalParamsManager.getInstance().currentPresetModel.getNg() != null) {
                GBleController.getInstance().setEffectorNgModule(
                        GlobalParamsManager.getInstance().currentPresetModel.getNg());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription spans the fragment's lifetime and is released in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Main-thread delivery because it touches views; only event types 103 and 115 trigger a
     * redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent event) {
        if (event.type == 103 || event.type == 115) {
            setViewData(GlobalParamsManager.getInstance().currentPresetModel.getNg());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the panels to list hidden and knobs shown so the next toggle starts from opposite
        // states.
        effectorRightSingleListView.setVisibility(View.GONE);
        effectorKnobView.setVisibility(View.VISIBLE);
    }
}
