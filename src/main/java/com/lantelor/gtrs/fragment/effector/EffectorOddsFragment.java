/*
 * Shows and edits the od block of the current preset, with three knobs and a picker list that read
 * from and write to GlobalParamsManager's currentPresetModel.getOd(). Knob drags change that
 * shared model in place. The whole model goes out through GBleController only when a drag ends or
 * the bar reports onTouchOffBleSendMsg. Picking an item maps its name to a position in
 * Constant.ODBOOST_ALL_NAME_ARR, stores that position as the model and sends it. BLE events of
 * type 103 or 113 redraw the screen from the shared model, using entries from local_od_data.json
 * to turn a model number back into a picker position.
 */
package com.lantelor.gtrs.fragment.effector;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.constant.Constant;
import com.lantelor.gtrs.entity.EffectorLeftItemEntity;
import com.lantelor.gtrs.entity.EffectorRightItemEntity;
import com.lantelor.gtrs.entity.amp.LocalAllFxModel;
import com.lantelor.gtrs.entity.amp.LocalFxItemModel;
import com.lantelor.gtrs.entity.preset.OdBoostModel;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.util.common.ConverterUtils;
import com.lantelor.gtrs.widget.arcseekbar.ArcSeekBar;
import com.lantelor.gtrs.widget.effector.EffectorLeftView;
import com.lantelor.gtrs.widget.effector.EffectorRightMultipleListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Effector - Odds Fragment
 */
public class EffectorOddsFragment extends Fragment {

    /**
     * Left header, knob panel and picker list; the knob panel and the list are swapped by
     * onSelectMore and onRefreshContentView.
     */
    EffectorLeftView effectorLeftView;
    RelativeLayout effectorKnobView;
    EffectorRightMultipleListView effectorRightMultipleListView;

    /**
     * Knobs for gain, tone and volume, told apart in the shared listener by custom tags 0, 1 and
     * 2.
     */
    private ArcSeekBar gainArcSeekBar, toneArcSeekBar, volArcSeekBar;
    /**
     * Entries from local_od_data.json indexed by od model number; setViewData reads each entry's
     * type and typeIndex to find the picker position. It stays empty when the asset text is empty.
     */
    private List<LocalFxItemModel> localFxItemModels;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_effector_odds, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        effectorLeftView = view.findViewById(R.id.effector_left_view);
        effectorKnobView = view.findViewById(R.id.effector_knob_view);
        effectorRightMultipleListView = view.findViewById(R.id.effector_right_list_view);

        gainArcSeekBar = view.findViewById(R.id.asb_gain);
        toneArcSeekBar = view.findViewById(R.id.asb_tone);
        volArcSeekBar = view.findViewById(R.id.asb_vol);

        // initData comes last because setViewData writes to the views found above.
        initListener();
        initData();
    }

    private void initListener() {
        gainArcSeekBar.setCustomTag(0);
        gainArcSeekBar.setOnChangeListener(onChangeListener);

        toneArcSeekBar.setCustomTag(1);
        toneArcSeekBar.setOnChangeListener(onChangeListener);

        volArcSeekBar.setCustomTag(2);
        volArcSeekBar.setOnChangeListener(onChangeListener);

        effectorLeftView.setOnEffectorLeftListener(new EffectorLeftView.OnEffectorLeftListener() {
            @Override
            public void onSelectMore() {
                // Flips both panels together; as long as they start in opposite states, which
                // onPause restores, only one of them is visible.
                effectorRightMultipleListView.setVisibility((effectorRightMultipleListView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                effectorKnobView.setVisibility((effectorKnobView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
            }
        });

        effectorRightMultipleListView.setOnEffectorRightMultipleListViewListener(new EffectorRightMultipleListView.OnEffectorRightMultipleListViewListener() {
            @Override
            public void closePageView() {
                onRefreshContentView();
            }

            @Override
            public void onResult(int topIndex, EffectorRightItemEntity bottomData) {
                onRefreshContentView();

                // Item indexes are zero-based and the header number one-based, so item index 2
                // shows getEffectorIndexStr(3).
                int index = bottomData.getIndex() + 1;
                effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(index), StringUtils.getString(R.string.overload), bottomData.getName());

                // Names are compared without spaces and case against every entry of
                // ODBOOST_ALL_NAME_ARR, and the matching position i becomes the od model. The loop
                // has no break, so each match stores its index and sends once, and the last match
                // wins. With no match the model is unchanged and nothing is sent, though the
                // header already shows the new name.
                for (int i = 0; i < Constant.ODBOOST_ALL_NAME_ARR.length; i++) {
                    String currentName = bottomData.getName().replace(" ", "").toUpperCase();
                    String compareName = Constant.ODBOOST_ALL_NAME_ARR[i].replace(" ", "").toUpperCase();

                    if (currentName.equals(compareName)) {
                        LogUtils.e(i);
                        GlobalParamsManager.getInstance().currentPresetModel.getOd().setModel(i);
                        syncBluetooth();
                    }
                }
            }
        });
    }

    /**
     * Same toggle as onSelectMore; closing the list or picking an item flips back to the knobs.
     */
    private void onRefreshContentView() {
        effectorRightMultipleListView.setVisibility((effectorRightMultipleListView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
        effectorKnobView.setVisibility((effectorKnobView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the JSON lookup first, since setViewData needs it, then fills the picker with three
     * groups and shows the current preset if one exists.
     */
    private void initData() {
        initLocalJson();

        List<EffectorLeftItemEntity> data = new ArrayList<>();
        data.add(ConverterUtils.getListItemData(0, getTitleStr().get(0), Constant.ODBOOST_BOOST_NAME_ARR));
        data.add(ConverterUtils.getListItemData(1, getTitleStr().get(1), Constant.ODBOOST_OD_NAME_ARR));
        data.add(ConverterUtils.getListItemData(2, getTitleStr().get(2), Constant.ODBOOST_BOOST_FUZZ_DIST_NAME_ARR));
        // The group indexes 0 boost, 1 od and 2 fuzz/dist must follow getTitleStr; the 1 and 0
        // passed here match the top and bottom indexes setViewData selects for od model 0.
        effectorRightMultipleListView.setLinkageData(1, 0, data);

        PresetItemModel currentPresetModel = GlobalParamsManager.getInstance().currentPresetModel;

        if ((currentPresetModel != null) && (currentPresetModel.getOd() != null)) {
            setViewData(currentPresetModel.getOd());
        }
    }

    private void initLocalJson() {
        localFxItemModels = new ArrayList<>();
        String localOdData = ConverterUtils.getJson("local_od_data.json", getActivity());
        // Empty asset text leaves localFxItemModels as an empty list, so setViewData skips the
        // picker and header update.
        if (!TextUtils.isEmpty(localOdData)) {
            LocalAllFxModel localJsonData = GsonUtils.fromJson(localOdData, LocalAllFxModel.class);
            localFxItemModels = localJsonData.getList();
        }
    }

    private List<String> getTitleStr() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.boost));
        list.add(getString(R.string.od));
        list.add(getString(R.string.fuzz_dist));
        return list;
    }

    /**
     * Pushes an od model into the header, picker and knobs. The picker and header part runs only
     * when the model number is below the size of localFxItemModels. The knob values are applied
     * for every non-null model.
     */
    private void setViewData(OdBoostModel odBoostModel) {
        if (odBoostModel == null) {
            return;
        }

        if (localFxItemModels != null && (odBoostModel.getModel() < localFxItemModels.size())) {
            // Model 0 is handled separately: it selects top 1, bottom 0 and labels the header "01"
            // with the name of entry 1, not entry 0.
            if (odBoostModel.getModel() == 0) {
                effectorRightMultipleListView.setLinkageDataIndex(1, 0);
                effectorLeftView.setViewData("01", StringUtils.getString(R.string.overload), localFxItemModels.get(1).getName());
            } else {
                // Other models take their position from the JSON entry. For example, an entry with
                // type 2 and typeIndex 3 selects group 2, item 3 and labels the header with
                // getEffectorIndexStr(4).
                int topIndex = localFxItemModels.get(odBoostModel.getModel()).getType();
                int bottomIndex = localFxItemModels.get(odBoostModel.getModel()).getTypeIndex();
                String title = localFxItemModels.get(odBoostModel.getModel()).getName();
                effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(bottomIndex + 1), StringUtils.getString(R.string.overload), title);
                effectorRightMultipleListView.setLinkageDataIndex(topIndex, bottomIndex);
            }
        }

        gainArcSeekBar.setProgress(odBoostModel.getGain());
        toneArcSeekBar.setProgress(odBoostModel.getTone());
        volArcSeekBar.setProgress(odBoostModel.getVol());
    }

    /**
     * Sends the whole od model, not only the changed field; nothing is sent when there is no
     * preset or no od model.
     */
    private void syncBluetooth() {
        if ((GlobalParamsManager.getInstance().currentPresetModel != null) && (GlobalParamsManager.getInstance().currentPresetModel.getOd() != null)) {
            GBleController.getInstance().setEffectorOdBoostModule(GlobalParamsManager.getInstance().currentPresetModel.getOd());
        }
    }

    /**
     * Shared by all three knobs; the tag from setCustomTag picks which od field receives the
     * value.
     */
    private ArcSeekBar.OnChangeListener onChangeListener = new ArcSeekBar.OnChangeListener() {
        @Override
        public void onSingleTapUp() {

        }

        @Override
        public void onStartTrackingTouch(boolean isCanDrag) {
            // not do anything
        }

        @Override
        public void onProgressChanged(float value, float total, boolean isCanDrag, int tag, ArcSeekBar arcSeekBar) {
            // The value is truncated to int (42.9 becomes 42) and written into the shared model
            // only; nothing is sent until the touch ends. currentPresetModel and its od model must
            // be non-null here.
            if (tag == 0) {
                GlobalParamsManager.getInstance().currentPresetModel.getOd().setGain((int) value);
            } else if (tag == 1) {
                GlobalParamsManager.getInstance().currentPresetModel.getOd().setTone((int) value);
            } else if (tag == 2) {
                GlobalParamsManager.getInstance().currentPresetModel.getOd().setVol((int) value);
            }
        }

        // Release is the point where the accumulated knob change goes out over BLE.
        @Override
        public void onStopTrackingTouch(boolean isCanDrag) {
            syncBluetooth();
        }

        @Override
        public void onTouchOffBleSendMsg() {
            syncBluetooth();
        }
    };

    /**
     * EventBus
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent bleCmdMsgEvent) {
        // Both event types redraw from the shared preset. currentPresetModel must be non-null
        // here, while setViewData ignores a null od model.
        if (bleCmdMsgEvent.type == 103) {
            setViewData(GlobalParamsManager.getInstance().currentPresetModel.getOd());
        } else if (bleCmdMsgEvent.type  == 113) {
            setViewData(GlobalParamsManager.getInstance().currentPresetModel.getOd());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen resets to the knob panel, so the visibility toggles start from
        // opposite states on return.
        effectorRightMultipleListView.setVisibility(View.GONE);
        effectorKnobView.setVisibility(View.VISIBLE);
    }
}
