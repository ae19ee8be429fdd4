/*
 * Shows and edits the modulation block (ModModel) of the current preset held in
 * GlobalParamsManager. On view creation it fills the right-hand list with 15 effect types, then
 * reads the preset's ModModel to set the header text, the list selection and one ArcSeekBar per
 * entry from getCurrentModelArcList. Choosing a type stores its 1-based number in the model,
 * rebuilds the knobs and sends the module through GBleController. Knob drags write values into the
 * same shared model and send it when the touch ends. Between onCreate and onDestroy it listens on
 * EventBus and redraws from the model when certain BLE command events arrive.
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
import com.lantelor.gtrs.entity.preset.ModModel;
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

public class EffectorModFragment extends Fragment {
    /**
     * Container that refreshArcView empties and refills with one inflated knob item per
     * CustomArcModel.
     */
    private LinearLayout arcContentView;
    /**
     * Label texts for the pitch knob (tag 6), indexed by its integer progress; it must be filled
     * before any knob is built, because getArcView reads it.
     */
    private List<String> pitchStrList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_effector_mod, container, false);
        initView(view);
        return view;
    }

    /**
     * Views are looked up first because initListener and initData both use them; initData runs
     * last, so the listeners are attached before the preset is shown.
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
        // The header's "more" action only switches which panel is visible.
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
                        R.string.modulation), e.getName());

                GlobalParamsManager.getInstance().currentPresetModel.getMod()
                                   .setModel(effectorIndex);
                refreshArcView(GlobalParamsManager.getInstance().currentPresetModel.getMod());
                syncBluetooth();
            }
        });
    }

    EffectorLeftView effectorLeftView;
    RelativeLayout effectorKnobView;
    EffectorRightSingleListView effectorRightSingleListView;

    /**
     * Flips each panel on its own, so the two stay in opposite states only if they start that way;
     * onPause resets them to list hidden and knobs shown.
     */
    private void onRefreshContentView() {
        effectorRightSingleListView.setVisibility(
                effectorRightSingleListView.getVisibility() == View.VISIBLE ? View.GONE :
                        View.VISIBLE);
        effectorKnobView.setVisibility(
                effectorKnobView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        pitchStrList = new ArrayList<>();
        // Built before setViewData below, since the pitch knob's label lookup in getArcView needs
        // this list.
        pitchStrList = getPitchStrList();
        effectorRightSingleListView.setListData(getListData());
        PresetItemModel currentPresetModel =
                GlobalParamsManager.getInstance().currentPresetModel;
        // With no preset or no mod block, the list is filled but the header and knobs are left
        // unset.
        if (currentPresetModel != null) {
            if (currentPresetModel.getMod() != null) {
                setViewData(currentPresetModel.getMod());
            }
        }
    }

    /**
     * Order matters: position i is the effect whose stored model number is i + 1, as the trailing
     * numbers show.
     */
    private List<String> getTitleStr() {
        List<String> strings = new ArrayList<>();
        strings.add(getString(R.string.phaser));             //1
        strings.add(getString(R.string.step_phaser));        //2
        strings.add(getString(R.string.flanger));            //3
        strings.add(getString(R.string.jet_flanger));        //4
        strings.add(getString(R.string.tremolo));            //5
        strings.add(getString(R.string.stutter));            //6
        strings.add(getString(R.string.vibrato));            //7
        strings.add(getString(R.string.pitch_shift));        //8
        strings.add(getString(R.string.rotary));             //9
        strings.add(getString(R.string.ana_chorus));         //10
        strings.add(getString(R.string.tri_chorus));         //11
        strings.add(getString(R.string.ring));               //12
        strings.add(getString(R.string.q_filter));           //13
        strings.add(getString(R.string.lofi));               //14
        strings.add(getString(R.string.slow_gear));          //15
        return strings;
    }

    private List<EffectorOptionEntity> getListData() {
        List<EffectorOptionEntity> list = new ArrayList<>();
        for (int i = 0; i < getTitleStr().size(); i++) {
            EffectorOptionEntity e = new EffectorOptionEntity();
            // The index equals the 0-based position, which onResult turns into the 1-based model
            // number.
            e.setIndex(i);
            e.setName(getTitleStr().get(i));
            list.add(e);
        }
        return list;
    }

    private void setViewData(ModModel model) {
        if (model == null) {
            return;
        }

        refreshArcView(model);
        // Model numbers start at 1, and 0 or below falls back to the first entry; for example,
        // getModel() 8 gives index 7, so the header shows the pitch shift title and the list
        // highlights row 7.
        int modelIndex = (model.getModel() >= 1) ? model.getModel() - 1 : 0;
        effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(
                modelIndex + 1), StringUtils.getString(R.string.modulation),
                getTitleStr().get(modelIndex));

        effectorRightSingleListView.setAdapterCurrentIndex(modelIndex);
    }

    private List<CustomArcModel> customArcModelList = new ArrayList<>();

    /**
     * 刷新滚动视图
     */
    private void refreshArcView(ModModel model) {
        // Replaces the cached list with the model's knobs for its current effect; clearing the old
        // children first keeps the child count equal to that list's size.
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
        // Inflated without a parent, so layout params are set by hand; weight 1 gives each knob an
        // equal share of arcContentView.
        View inflate = LayoutInflater.from(this.getActivity())
                                     .inflate(R.layout.layout_mod_arc_item_view, null, false);
        inflate.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
        ArcSeekBar arcSeekBar = inflate.findViewById(R.id.asb);

        arcSeekBar.setMax(model.getMaxPro());
        arcSeekBar.setProgress(model.getProgress());
        // onProgressChanged switches on this tag to decide which model field the knob writes.
        arcSeekBar.setCustomTag(model.getTag());
        // The pitch knob shows text instead of a number: progress 0 gives the first entry (-12.0),
        // 120 about 0.0, and 240 the last (12.0).
        if (model.getTag() == 6) {
            arcSeekBar.setLabelText(pitchStrList.get(model.getProgress()));
        }
        // All knobs share one listener; that field is set when the fragment is constructed, so it
        // already exists when onCreateView runs.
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

        // Called repeatedly while dragging, and it only updates the in-memory ModModel; nothing is
        // sent until onStopTrackingTouch or onTouchOffBleSendMsg. The float progress is truncated
        // to int.
        @Override
        public void onProgressChanged(float progressFloat, float maxFloat, boolean b,
                int customTag, ArcSeekBar seekBar) {
            int progress = (int) progressFloat;
            switch (customTag) {
                case 6:
                    seekBar.setLabelText(pitchStrList.get(progress));
                    GlobalParamsManager.getInstance().currentPresetModel.getMod()
                                       .setPitch(progress);
                    break;
                case 4:
                    GlobalParamsManager.getInstance().currentPresetModel.getMod()
                                       .setFeedback(progress);
                    break;
                case 3:
                    GlobalParamsManager.getInstance().currentPresetModel.getMod()
                                       .setMix(progress);
                    break;
                case 5:
                    GlobalParamsManager.getInstance().currentPresetModel.getMod()
                                       .setDepth(progress);
                    break;
                case 2:
                    GlobalParamsManager.getInstance().currentPresetModel.getMod()
                                       .setRate(progress);
                    break;
                // Other tags have no matching field in this block, so their changes are ignored.
                default:
                    break;
            }
        }

        @Override
        public void onStopTrackingTouch(boolean canDrag) {
            // The whole module is sent once per gesture, not on every progress step.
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
     * Starts one step below -12.0 because each pass adds 0.1 before formatting; 241 entries cover
     * -12.0 to 12.0 in 0.1 steps, so a pitch progress maps straight to a list index. Values are
     * accumulated by repeated double addition.
     */
    private List<String> getPitchStrList() {
        List<String> strings = new ArrayList<>();
        double pitch = -12.1;
        for (int i = 0; i < 241; i++) {
            pitch += 0.1;
            strings.add(ConverterUtils.format(pitch));
        }
        return strings;
    }

    /**
     * Sends nothing when there is no preset or mod block; otherwise it passes the shared ModModel
     * to setEffectorModModule.
     */
    private void syncBluetooth() {
        if (GlobalParamsManager.getInstance().currentPresetModel != null) {
            if (GlobalParamsManager.getInstance().currentPresetModel.getMod() != null) {
                GBleController.getInstance().setEffectorModModule(
                        GlobalParamsManager.getInstance().currentPresetModel.getMod());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, not just its view's, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it updates views; only event types 103 and 116 cause a
     * redraw from the model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent event) {
        if (event.type == 103 || event.type == 116) {
            setViewData(GlobalParamsManager.getInstance().currentPresetModel.getMod());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the fragment closes the list and shows the knobs, restoring the opposite-state
        // pairing that onRefreshContentView relies on.
        effectorRightSingleListView.setVisibility(View.GONE);
        effectorKnobView.setVisibility(View.VISIBLE);
    }
}
