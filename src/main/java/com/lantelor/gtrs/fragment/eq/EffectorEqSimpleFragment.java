/*
 * Builds one ArcSeekBar per CustomEQArcModel inside a container and binds each bar to one slot of
 * the current preset's EQ command list. setViewData finds each slot's stored value in the model's
 * data list and uses that index as the bar's progress and label index. Dragging a bar writes the
 * matching data value back into the same shared command list. Releasing a bar sends the whole EQ
 * through GBleController. Bus events 103 and 118 rebuild the bars, and the bus subscription spans
 * onCreate to onDestroy.
 */
package com.lantelor.gtrs.fragment.eq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.CustomEQArcModel;
import com.lantelor.gtrs.entity.preset.EqModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.widget.arcseekbar.ArcSeekBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EffectorEqSimpleFragment extends Fragment {

    private LinearLayout arcContentView;

    /**
     * With this constructor arcModelList stays null, so setViewData draws no bars.
     */
    public EffectorEqSimpleFragment(){

    }

    public long id;
    /**
     * Each entry becomes one bar. Its tag selects the EQ command slot, its data list holds the
     * values sent, and its show list holds the labels.
     */
    List<CustomEQArcModel> arcModelList ;
    public EffectorEqSimpleFragment(List<CustomEQArcModel> arcModelList){
        this.arcModelList=arcModelList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_effector_eq_simple,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        arcContentView=view.findViewById(R.id.arc_content_view);
        initListener();
        initData();
    }

    private void initData() {
       setViewData();
    }

    /**
     * This runs on creation and on every matching bus event. Old children are removed first so
     * repeated calls do not stack duplicate bars. It reads currentPresetModel without a null
     * check, so a preset must already be loaded.
     */
    public void setViewData() {
        if (arcModelList!=null){
            EqModel eqModel=GlobalParamsManager.getInstance().currentPresetModel.getEq();
            if (arcContentView.getChildCount()>0){
                arcContentView.removeAllViews();
            }
            for (int i = 0; i < arcModelList.size(); i++) {
                arcContentView.addView(getArcView(arcModelList.get(i),eqModel));
            }
        }
    }

    private View getArcView(CustomEQArcModel customArcModel,EqModel eqModel) {
        LayoutInflater inflater =LayoutInflater.from(getActivity());
        View view =inflater.inflate(R.layout.layout_mod_arc_item_view,null,false);
        // -1 is MATCH_PARENT for both width and height, and weight 1 makes all bars share the
        // container's space equally.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-1,-1,1);
        view.setLayoutParams(params);
        ArcSeekBar seekBar=view.findViewById(R.id.asb);
        // Progress runs from 0 to size-1, one step per data entry.
        seekBar.setMax(customArcModel.getDataList().size()-1);
        // Example: with data list [0, 5, 10] and a stored value of 5, indexOf gives 1, so the bar
        // shows position 1 and the second label. A stored 7 is not in the list, so the bar shows
        // position 0.
        int progress=eqModel.getCmd().get(customArcModel.getTag());
        // fall back to the first entry when the stored value is not in the list
        int position =customArcModel.getDataList().indexOf(progress)==-1?0:customArcModel.getDataList().indexOf(progress);
        seekBar.setProgress(position);
        String s=customArcModel.getShowList().get(position);
        seekBar.setLabelText(s);
        seekBar.setCustomTag(customArcModel.getTag());
        // Each bar keeps its own lists, so the single shared listener can translate progress for
        // whichever bar fired.
        seekBar.cacheList=customArcModel.getShowList();
        seekBar.cacheList2=customArcModel.getDataList();
        seekBar.setOnChangeListener(changeListener);
        TextView textView =view.findViewById(R.id.tv);
        textView.setText(customArcModel.getName());
        return view;
    }

    private void initListener(){

    }

    private ArcSeekBar.OnChangeListener changeListener=new ArcSeekBar.OnChangeListener() {
        @Override
        public void onStartTrackingTouch(boolean fromUser) {

        }

        @Override
        public void onStopTrackingTouch(boolean fromUser) {
            // Only the end of a touch sends data. onProgressChanged changes memory only.
            syncBluetooth();
        }

        @Override
        public void onSingleTapUp() {

        }

        @Override
        public void onProgressChanged(float progress, float max, boolean fromUser, int customTag,ArcSeekBar seekBar) {
            List<String> cacheList=seekBar.cacheList;
            List<Integer> cacheList2 =seekBar.cacheList2;
            // Progress is truncated to an int index into the data list, and customTag picks which
            // command slot is overwritten.
            GlobalParamsManager.getInstance().currentPresetModel.getEq().getCmd().set(customTag,cacheList2.get((int) progress));
            seekBar.setLabelText(cacheList.get((int) progress));
        }

        @Override
        public void onTouchOffBleSendMsg() {
            syncBluetooth();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent msgEvent){
        if (msgEvent.type==103
                || msgEvent.type == 118){
            setViewData();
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

    private void syncBluetooth(){
        // When no preset or EQ is loaded, nothing is sent.
        if (GlobalParamsManager.getInstance().currentPresetModel!=null&&GlobalParamsManager.getInstance().currentPresetModel.getEq()!=null){
            GBleController.getInstance().setEffectorEqModule(GlobalParamsManager.getInstance().currentPresetModel.getEq());
        }
    }
}
