/*
 * Settings screen made of ten SetItemView rows and a content panel holding a ViewPager2 with six
 * settings pages plus a trailing blank page. Row types 1–6 open pages 0–5 in the panel with a
 * slide-in animation, and types 7–10 open dialogs instead. A SettingActionEvent with isHide set
 * slides the panel out, parks the pager on the blank page and sets the panel GONE after 200 ms.
 * hideContentView makes it INVISIBLE at once, without animation. Swiping is disabled, so the page
 * changes only through these calls.
 */
package com.lantelor.gtrs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.ViewPager2FragmentStateAdapter2;
import com.lantelor.gtrs.dialog.BluetoothChangeNameDialog;
import com.lantelor.gtrs.dialog.FirmwareVersionInfoDialog;
import com.lantelor.gtrs.dialog.SelectLanguageDialog;
import com.lantelor.gtrs.dialog.SleepDurationSettingDialog;
import com.lantelor.gtrs.event.SettingActionEvent;
import com.lantelor.gtrs.fragment.setting.SetChordDictionaryFragment;
import com.lantelor.gtrs.fragment.setting.SetDrumMachineFragment;
import com.lantelor.gtrs.fragment.setting.SetGlobalFragment;
import com.lantelor.gtrs.fragment.setting.SetLooperFragment;
import com.lantelor.gtrs.fragment.setting.SetMixerFragment;
import com.lantelor.gtrs.fragment.setting.SetTunerFragment;
import com.lantelor.gtrs.util.anim.AnimationUtil;
import com.lantelor.gtrs.widget.set.SetItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends Fragment {
    /**
     * All ten rows share itemViewListenter, which tells them apart only by the type value passed
     * to onItemClick.
     */
    SetItemView globalItemView,tunerItemView,rhythmItemView,leessonItemView,mixerItemView,lightItemView,btItemView,sleepItemView,languageItemView,resetItemView;

    FrameLayout settingContentView;
    ViewPager2 viewPager2;

    SetGlobalFragment setGlobalFragment;
    SetTunerFragment setTunerFragment;
    SetDrumMachineFragment setDrumMachineFragment;
    SetChordDictionaryFragment setChordDictionaryFragment;
    SetMixerFragment setMixerFragment;
    SetLooperFragment setLooperFragment;

    /**
     * Any type outside 1–10 matches no case and does nothing.
     */
    private SetItemView.OnSetItemViewListenter itemViewListenter = new SetItemView.OnSetItemViewListenter() {
        @Override
        public void onItemClick(int type) {
            switch (type){
                // For types 1–6 the page index is type minus one. For example, type 3 shows page
                // 2, which is SetDrumMachineFragment in the order built by configViewPager2.
                case 1:
                    switchFragment(0);
                    break;

                case 2:
                    switchFragment(1);
                    break;

                case 3:
                    switchFragment(2);
                    break;
                case 4:
                    switchFragment(3);
                    break;
                case 5:
                    switchFragment(4);
                    break;
                case 6:
                    switchFragment(5);
                    break;
                case 7:
                    //蓝牙设备名称
                    new BluetoothChangeNameDialog(getActivity()).show();
                    break;

                case 8:
                    //睡眠时长设置
                    new SleepDurationSettingDialog(getActivity()).show();
                    break;

                case 9:
                    //语言选择
                    new SelectLanguageDialog(getActivity()).show();
                    break;

                case 10:
                    //固件版本信息
                    new FirmwareVersionInfoDialog(getActivity()).show();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_setting,container,false);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription spans onCreate to onDestroy, so events can arrive while no view exists.
        // receiveSettingEvent checks getView for that reason.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void  initView(View view){
        globalItemView = view.findViewById(R.id.global_item_view);
        tunerItemView = view.findViewById(R.id.tuner_item_view);
        rhythmItemView = view.findViewById(R.id.rhythm_item_view);
        leessonItemView = view.findViewById(R.id.leesson_item_view);
        mixerItemView = view.findViewById(R.id.mixer_item_view);
        lightItemView = view.findViewById(R.id.light_item_view);
        btItemView = view.findViewById(R.id.bt_item_view);
        sleepItemView = view.findViewById(R.id.sleep_item_view);
        languageItemView = view.findViewById(R.id.language_item_view);
        resetItemView = view.findViewById(R.id.reset_item_view);

        settingContentView = view.findViewById(R.id.setting_content_view);
        viewPager2 = view.findViewById(R.id.setting_vp2);


        configViewPager2();
    }


    private void configViewPager2(){
        // List order fixes the page indexes used by switchFragment. The blank page must stay at
        // index 6, the value receiveSettingEvent hard-codes.
        List<Fragment> fragments = new ArrayList<>();
        setGlobalFragment =  new SetGlobalFragment();
        setTunerFragment = new SetTunerFragment();
        setDrumMachineFragment = new SetDrumMachineFragment();
        setChordDictionaryFragment = new SetChordDictionaryFragment();
        setMixerFragment = new SetMixerFragment();
        setLooperFragment = new SetLooperFragment();

        fragments.add(setGlobalFragment);
        fragments.add(setTunerFragment);
        fragments.add(setDrumMachineFragment);
        fragments.add(setChordDictionaryFragment);
        fragments.add(setMixerFragment);
        fragments.add(setLooperFragment);
        //最后一个为空白页
        fragments.add(new Fragment());

        ViewPager2FragmentStateAdapter2 adapter = new ViewPager2FragmentStateAdapter2(this,fragments);
        viewPager2.setAdapter(adapter);
        // With swiping disabled, setCurrentItem calls are the only way the visible page changes.
        viewPager2.setUserInputEnabled(false);
    }

    private void initListener(){
        globalItemView.setOnSetItemViewListenter(itemViewListenter);
        tunerItemView.setOnSetItemViewListenter(itemViewListenter);
        rhythmItemView.setOnSetItemViewListenter(itemViewListenter);
        leessonItemView.setOnSetItemViewListenter(itemViewListenter);
        mixerItemView.setOnSetItemViewListenter(itemViewListenter);
        lightItemView.setOnSetItemViewListenter(itemViewListenter);
        btItemView.setOnSetItemViewListenter(itemViewListenter);
        sleepItemView.setOnSetItemViewListenter(itemViewListenter);
        languageItemView.setOnSetItemViewListenter(itemViewListenter);
        resetItemView.setOnSetItemViewListenter(itemViewListenter);
    }

    /**
     * The panel must be GONE or INVISIBLE for anything to happen. While it is showing, tapping
     * another settings row does nothing until the panel is hidden again.
     */
    private void switchFragment(int position){
        if(isVisibleContentView()){
            viewPager2.setCurrentItem(position,false);
            showOtherViewAnim();
        }
    }

    /**
     * 内容区域是否不可见
     */
    private boolean isVisibleContentView(){
        // Returns true for both GONE and INVISIBLE, the same two states showOtherViewAnim tests.
        // When called from switchFragment, that test therefore always passes.
        return settingContentView.getVisibility() != View.VISIBLE;
    }

    /**
     * 显示动画
     */
    private void showOtherViewAnim(){
        if(settingContentView.getVisibility() == View.GONE || settingContentView.getVisibility() == View.INVISIBLE){
            // The animation is attached before the panel becomes visible, so it plays as the panel
            // appears.
            settingContentView.setAnimation(AnimationUtil.moveToViewLocation());
            settingContentView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 隐藏内容区域
     */
    public void hideContentView(){
        // The field is null before onCreateView runs, so calling this early does nothing.
        if (settingContentView != null){
            if (settingContentView.getVisibility() == View.VISIBLE) {
                // Unlike the event path, this hides the panel instantly and leaves the pager on
                // its current page. INVISIBLE still counts as hidden for switchFragment.
                settingContentView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveSettingEvent(SettingActionEvent event){
        if(event != null){
            // Events with isHide false are ignored here.
            if(event.isHide){
                // 隐藏
                if(getView() != null && settingContentView.getVisibility() == View.VISIBLE){
                    settingContentView.setAnimation(AnimationUtil.moveToViewBottom());

                    // 切换到最后一个空白fragment
                    viewPager2.setCurrentItem(6,false);

                    // 延时200ms后隐藏
                    getView().postDelayed(() -> settingContentView.setVisibility(View.GONE),200);
                }
            }
        }
    }
}
