/*
 * Hosts the effect-chain editor: a nav list of effect modules beside a non-swipeable pager of
 * eight module fragments. Taps on the nav list switch pages, drags reorder modules and switches
 * toggle them; each of these writes into the current preset held by GlobalParamsManager and then
 * sends the change through GBleController. Incoming BLE command events run the other way,
 * re-reading the preset's order and state lists into the nav list. Nav item indexes are 1-based
 * and pager pages 0-based, so nav index n shows page n - 1.
 */
package com.lantelor.gtrs.activity.main;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.adapter.ViewPager2FragmentStateAdapter;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.entity.effector.EffectNavModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.fragment.effector.EffectorAmpFragment;
import com.lantelor.gtrs.fragment.effector.EffectorCabFragment;
import com.lantelor.gtrs.fragment.effector.EffectorDelayFragment;
import com.lantelor.gtrs.fragment.effector.EffectorEqFragment;
import com.lantelor.gtrs.fragment.effector.EffectorModFragment;
import com.lantelor.gtrs.fragment.effector.EffectorNgFragment;
import com.lantelor.gtrs.fragment.effector.EffectorOddsFragment;
import com.lantelor.gtrs.fragment.effector.EffectorReverbFragment;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.widget.effector.EffectorNavListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EffectorActivity extends BaseMainActivity {

    private List<Fragment> fragmentList;
    private ViewPager2 viewPager2;
    private EffectorNavListView effectorNavListView;

    private EffectorOddsFragment oddsFragment;
    private EffectorAmpFragment ampFragment;
    private EffectorNgFragment ngFragment;
    private EffectorCabFragment cabFragment;
    private EffectorModFragment modFragment;
    private EffectorDelayFragment delayFragment;
    private EffectorReverbFragment reverbFragment;
    private EffectorEqFragment eqFragment;

    /**
     * Preset index seen when the page was last reset. It starts at -1 and is set in initData, so a
     * type 103 event only resets the view when the index has moved since then.
     */
    private int tempCurrentIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_effector;
    }

    @Override
    protected void initView() {
        effectorNavListView = findViewById(R.id.effector_nav_list_view);
        viewPager2 = findViewById(R.id.effector_view_pger);
        // Swiping is disabled so the visible page changes only through the nav list callbacks and
        // the event handler.
        viewPager2.setUserInputEnabled(false);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        oddsFragment = new EffectorOddsFragment();
        ampFragment = new EffectorAmpFragment();
        ngFragment = new EffectorNgFragment();
        cabFragment = new EffectorCabFragment();
        modFragment = new EffectorModFragment();
        delayFragment = new EffectorDelayFragment();
        reverbFragment = new EffectorReverbFragment();
        eqFragment = new EffectorEqFragment();
        // List order fixes the page for each nav index: odds 0, amp 1, cab 2, ng 3, mod 4, delay
        // 5, reverb 6, eq 7. This matches the 1..8 branches in setModuleStateList; cab comes
        // before ng here even though the fields declare them the other way round.
        fragmentList = new ArrayList<>();
        fragmentList.add(oddsFragment);
        fragmentList.add(ampFragment);
        fragmentList.add(cabFragment);
        fragmentList.add(ngFragment);
        fragmentList.add(modFragment);
        fragmentList.add(delayFragment);
        fragmentList.add(reverbFragment);
        fragmentList.add(eqFragment);
        ViewPager2FragmentStateAdapter fragmentStateAdapter = new ViewPager2FragmentStateAdapter(this, fragmentList);
        // A limit equal to the page count keeps all eight fragments alive once created, so
        // flipping between modules does not rebuild them.
        viewPager2.setOffscreenPageLimit(fragmentList.size());
        viewPager2.setAdapter(fragmentStateAdapter);
    }

    @Override
    protected int getBgRes() {
        return R.mipmap.ir_content_bg;
    }

    @Override
    protected void initListener() {
        effectorNavListView.setOnEffectorNavListViewListener(new EffectorNavListView.OnEffectorNavListViewListener() {
            @Override
            public void onClickItem(int itemIndex) {
                // Nav indexes start at 1, so item 3 shows page 2, the cab fragment.
                viewPager2.setCurrentItem(itemIndex - 1, false);
            }

            @Override
            public void onMove(List<EffectNavModel> list) {
                // Called after a drag reorders the nav list; the list arrives in its new display
                // order.
                EffectorActivity.this.setModuleOrderArr(list);
            }

            @Override
            public void onSwitch(List<EffectNavModel> list, int itemIndex, boolean state) {
                EffectorActivity.this.setModuleStateList(list, itemIndex, state);
            }
        });
    }

    @Override
    protected void initData() {
        tempCurrentIndex = GlobalParamsManager.getInstance().getCurrentIndex();
        List<Integer> orderList = GlobalParamsManager.getInstance().currentPresetModel.getOrderList();
        // The nav list is drawn from the preset's order and state lists before the first page is
        // chosen.
        effectorNavListView.setModuleOrder(orderList,
                GlobalParamsManager.getInstance().currentPresetModel.getStateList());
        // Opens the page of whichever module is first in the chain, e.g. an order list [4, 1, ...]
        // shows page 3, the ng fragment. The order list must hold at least one entry.
        viewPager2.setCurrentItem(orderList.get(0) - 1, false);
    }

    @Override
    protected boolean useLock() {
        return true;
    }

    /**
     * Collects each nav item's module index in display order, so a list showing amp, odds, cab
     * yields [2, 1, 3]. The preset is updated first, then the same list is sent to the device.
     */
    private void setModuleOrderArr(List<EffectNavModel> list) {
        if (list != null) {
            List<Integer> orderList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                orderList.add(list.get(i).getIndex());
            }
            //更新 order 样式
            GlobalParamsManager.getInstance().currentPresetModel.preseModuleOrderStr(orderList);
            //更新 order
            GBleController.getInstance().setEffectorModuleOrderList(orderList);
        }
    }

    /**
     * Maps the 1-based module index to the preset's module, stores the new on/off state there and
     * sends that whole module to the device. Indexes outside 1..8 do nothing, and the list
     * argument is only checked for null.
     */
    private void setModuleStateList(List<EffectNavModel> list, int itemIndex, boolean state) {
        if (list != null) {
            if (itemIndex == 1) {
                GlobalParamsManager.getInstance().currentPresetModel.getOd().setModuleState(state);
                GBleController.getInstance().setEffectorOdBoostModule(
                        GlobalParamsManager.getInstance().currentPresetModel.getOd());
            } else if (itemIndex == 2) {
                GlobalParamsManager.getInstance().currentPresetModel.getAmp().setModuleState(state);
                GBleController.getInstance().setEffectorAmpModule(
                        GlobalParamsManager.getInstance().currentPresetModel.getAmp());
            } else if (itemIndex == 3) {
                GlobalParamsManager.getInstance().currentPresetModel.getCab().setModuleState(state);
                GBleController.getInstance().setEffectorCabModule(
                        GlobalParamsManager.getInstance().currentPresetModel.getCab());
            } else if (itemIndex == 4) {
                GlobalParamsManager.getInstance().currentPresetModel.getNg().setModuleState(state);
                GBleController.getInstance().setEffectorNgModule(
                        GlobalParamsManager.getInstance().currentPresetModel.getNg());
            } else if (itemIndex == 5) {
                GlobalParamsManager.getInstance().currentPresetModel.getMod().setModuleState(state);
                GBleController.getInstance().setEffectorModModule(
                        GlobalParamsManager.getInstance().currentPresetModel.getMod());
            } else if (itemIndex == 6) {
                GlobalParamsManager.getInstance().currentPresetModel.getDelay().setModuleState(state);
                GBleController.getInstance().setEffectorDelayModule(
                        GlobalParamsManager.getInstance().currentPresetModel.getDelay());
            } else if (itemIndex == 7) {
                GlobalParamsManager.getInstance().currentPresetModel.getReverb().setModuleState(state);
                GBleController.getInstance().setEffectorReverbModule(
                        GlobalParamsManager.getInstance().currentPresetModel.getReverb());
            } else if (itemIndex == 8) {
                // The EQ module has no setModuleState call here; its on/off flag is written as 1
                // or 0 into position 1 of its command list before the module is sent.
                GlobalParamsManager.getInstance().currentPresetModel.getEq().getCmd().set(1, state ? 1 : 0);
                GBleController.getInstance().setEffectorEqModule(
                        GlobalParamsManager.getInstance().currentPresetModel.getEq());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent event) {
        // Each of these event types redraws the nav list from the preset. Only type 103 can also
        // move the pager, and only when the preset index differs from the one last recorded.
        if (event.type == 103 ||
                event.type == 113 ||
                event.type == 114 ||
                event.type == 107 ||
                event.type == 115 ||
                event.type == 112 ||
                event.type == 116 ||
                event.type == 117 ||
                event.type == 118) {
            //更新效果器列表排序
            List<Integer> orderList = GlobalParamsManager.getInstance().currentPresetModel.getOrderList();
            effectorNavListView.setModuleOrder(orderList,
                    GlobalParamsManager.getInstance().currentPresetModel.getStateList());
            if (GlobalParamsManager.getInstance().getCurrentIndex() != tempCurrentIndex &&
                    event.type == 103) {
                //切换预设的话
                tempCurrentIndex = GlobalParamsManager.getInstance().getCurrentIndex();
                // Clears the nav selection and jumps to the first module of the new order, as
                // initData does.
                effectorNavListView.resetSelectState();
                viewPager2.setCurrentItem(orderList.get(0) - 1, false);
            }
        } else if (event.type == 119) {
            //更新效果器列表排序
            List<Integer> orderList = GlobalParamsManager.getInstance().currentPresetModel.getOrderList();
            effectorNavListView.setModuleOrder(orderList,
                    GlobalParamsManager.getInstance().currentPresetModel.getStateList());

            // Type 119 resets unconditionally: it records the current index and returns to the
            // first module even when the preset index is unchanged.
            tempCurrentIndex = GlobalParamsManager.getInstance().getCurrentIndex();
            effectorNavListView.resetSelectState();
            viewPager2.setCurrentItem(orderList.get(0) - 1, false);
        }
    }

    @Override
    public List<HelpEntity> getHelpPositions() {
        List<HelpEntity> list = new ArrayList<>();
        list.add(new HelpEntity(R.id.effector_nav_list_view,
                getString(R.string.help_fx_list_item)));

        list.add(new HelpEntity(R.id.iconRight,
                getString(R.string.help_fx_left_menu)));

        list.add(new HelpEntity(R.id.nav_save_iv,
                getString(R.string.help_tone_save)));
        return list;
    }
}
