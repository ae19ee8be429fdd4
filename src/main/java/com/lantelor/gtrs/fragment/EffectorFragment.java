/*
 * Shows seven effect-module pages in a horizontal pager and drives them from a navigation list. A
 * nav click selects a page, a nav reorder sends the new module order to the device controller, and
 * a nav toggle writes a module's on/off state into the current preset before sending that module
 * through the controller. From onCreate to onDestroy it listens on the default event bus, and for
 * command types 103 and 107 it redraws the nav list from the current preset's order and state
 * lists.
 */
package com.lantelor.gtrs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.ViewPager2FragmentStateAdapter2;
import com.lantelor.gtrs.entity.effector.EffectNavModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.fragment.effector.EffectorAmpFragment;
import com.lantelor.gtrs.fragment.effector.EffectorCabFragment;
import com.lantelor.gtrs.fragment.effector.EffectorDelayFragment;
import com.lantelor.gtrs.fragment.effector.EffectorModFragment;
import com.lantelor.gtrs.fragment.effector.EffectorNgFragment;
import com.lantelor.gtrs.fragment.effector.EffectorOddsFragment;
import com.lantelor.gtrs.fragment.effector.EffectorReverbFragment;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.widget.effector.EffectorNavListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EffectorFragment extends Fragment {

    private EffectorNavListView effectorNavListView;
    private ViewPager2 viewPager2;
    private List<Fragment> fragmentList;

    private EffectorOddsFragment oddsFragment;
    private EffectorAmpFragment ampFragment;
    private EffectorNgFragment ngFragment;
    private EffectorCabFragment cabFragment;
    private EffectorModFragment modFragment;
    private EffectorDelayFragment delayFragment;
    private EffectorReverbFragment reverbFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_effector, container, false);

        initView(view);
        return view;
    }

    /**
     * The event-bus subscription spans onCreate to onDestroy, which can outlast a single view;
     * receivedBleCmdMsg uses whichever nav view initView stored last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 事件总线注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 事件总线解绑
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finds both views, creates fresh instances of all seven module fragments and installs them in
     * a state adapter, then wires the nav listener, which needs both views already set.
     */
    private void initView(View view) {
        effectorNavListView = view.findViewById(R.id.effector_nav_list_view);
        viewPager2 = view.findViewById(R.id.effector_view_pger);

        // 设置viewPager2不可手动滑动
        viewPager2.setUserInputEnabled(false);

        // 设置viewPager2布局为横向
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        oddsFragment = new EffectorOddsFragment();
        ampFragment = new EffectorAmpFragment();
        ngFragment = new EffectorNgFragment();
        cabFragment = new EffectorCabFragment();
        modFragment = new EffectorModFragment();
        delayFragment = new EffectorDelayFragment();
        reverbFragment = new EffectorReverbFragment();

        // Pager positions 0 to 6 hold odds, amp, cab, ng, mod, delay and reverb; cab comes before
        // ng here although the fields are declared the other way round, and this list order
        // matches moduleIndex 1 to 7 in setModuleStateList.
        fragmentList = new ArrayList<>();
        fragmentList.add(oddsFragment);
        fragmentList.add(ampFragment);
        fragmentList.add(cabFragment);
        fragmentList.add(ngFragment);
        fragmentList.add(modFragment);
        fragmentList.add(delayFragment);
        fragmentList.add(reverbFragment);

        ViewPager2FragmentStateAdapter2 adapter = new ViewPager2FragmentStateAdapter2(this, fragmentList);

        // A limit equal to the page count, 7, keeps every module page created and retained around
        // the current one instead of building pages on demand.
        viewPager2.setOffscreenPageLimit(fragmentList.size());
        viewPager2.setAdapter(adapter);

        initListener();
    }

    private void initListener() {
        /*
         * 效果器导航栏事件
         */
        effectorNavListView.setOnEffectorNavListViewListener(new EffectorNavListView.OnEffectorNavListViewListener() {
            @Override
            public void onClickItem(int index) {
                // Nav indices start at 1 and pager positions at 0, so index 3 selects position 2,
                // the cab page; false switches without a scroll animation.
                viewPager2.setCurrentItem(index - 1, false);
            }

            @Override
            public void onMove(List<EffectNavModel> list) {
                setModuleOrderArr(list);
            }

            @Override
            public void onSwitch(List<EffectNavModel> stateList, int moduleIndex, boolean isChecked) {
                setModuleStateList(stateList, moduleIndex, isChecked);
            }
        });
    }

    /**
     * Copies each nav item's index in list order and sends that sequence to the controller, so
     * items with indices 1, 3, 2, 4, 5, 6, 7 send [1, 3, 2, 4, 5, 6, 7]. A null list sends
     * nothing; an empty list sends an empty order.
     */
    private void setModuleOrderArr(List<EffectNavModel> list) {
        if (list == null)
            return;
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            indexList.add(list.get(i).getIndex());
        }
        GBleController.getInstance().setEffectorModuleOrderList(indexList);
    }

    /**
     * Handles one module, chosen by moduleIndex 1 to 7 in the same order as the pager list; a null
     * list or any other index changes nothing. Example: moduleIndex 4 with state false turns off
     * the ng module in the preset and sends it.
     */
    private void setModuleStateList(List<EffectNavModel> list, int moduleIndex, boolean state) {
        if (list != null) {
            if (moduleIndex == 1) {
                // The preset object is updated first and then passed to the controller, so what is
                // sent already carries the new state.
                GlobalParamsManager.getInstance().currentPresetModel.getOd().setModuleState(state);
                GBleController.getInstance().setEffectorOdBoostModule(GlobalParamsManager.getInstance().currentPresetModel.getOd());
            } else if (moduleIndex == 2) {
                GlobalParamsManager.getInstance().currentPresetModel.getAmp().setModuleState(state);
                GBleController.getInstance().setEffectorAmpModule(GlobalParamsManager.getInstance().currentPresetModel.getAmp());
            } else if (moduleIndex == 3) {
                GlobalParamsManager.getInstance().currentPresetModel.getCab().setModuleState(state);
                GBleController.getInstance().setEffectorCabModule(GlobalParamsManager.getInstance().currentPresetModel.getCab());
            } else if (moduleIndex == 4) {
                GlobalParamsManager.getInstance().currentPresetModel.getNg().setModuleState(state);
                GBleController.getInstance().setEffectorNgModule(GlobalParamsManager.getInstance().currentPresetModel.getNg());
            } else if (moduleIndex == 5) {
                GlobalParamsManager.getInstance().currentPresetModel.getMod().setModuleState(state);
                GBleController.getInstance().setEffectorModModule(GlobalParamsManager.getInstance().currentPresetModel.getMod());
            } else if (moduleIndex == 6) {
                GlobalParamsManager.getInstance().currentPresetModel.getDelay().setModuleState(state);
                GBleController.getInstance().setEffectorDelayModule(GlobalParamsManager.getInstance().currentPresetModel.getDelay());
            } else if (moduleIndex == 7) {
                GlobalParamsManager.getInstance().currentPresetModel.getReverb().setModuleState(state);
                GBleController.getInstance().setEffectorReverbModule(GlobalParamsManager.getInstance().currentPresetModel.getReverb());
            }
        }
    }

    // 蓝牙命令消息事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent event) {
        // 根据不同事件状态更新页面
        switch (event.type) {
            // Both types redraw the nav from the preset as it stands when the event arrives, so
            // the preset must be updated before the event is posted; other types are ignored.
            case 103:
            case 107:
                // 设置模块顺序和状态(导航更新)
                effectorNavListView.setModuleOrder(GlobalParamsManager.getInstance().currentPresetModel.getOrderList(), GlobalParamsManager.getInstance().currentPresetModel.getStateList());
                break;
        }
    }
}
