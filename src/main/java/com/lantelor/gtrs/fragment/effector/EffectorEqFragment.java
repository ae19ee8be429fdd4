/*
 * Shows and edits the EQ block of the current preset. A right-hand list picks one of two modes,
 * five-band or custom, and a ViewPager2 shows that mode's controls three per page. initList builds
 * both control lists on the I/O pool, and the UI thread then fills the mode list and draws the
 * preset's EQ through setViewData. Picking a mode writes it into the shared preset model, passes
 * the EQ on through syncBluetooth and rebuilds the pages, while an EventBus message of type 103 or
 * 118 redraws from the preset instead. modelPosition and currentIndex together pick the page title
 * from titles(), and the arrow buttons move currentIndex across the pages.
 */
package com.lantelor.gtrs.fragment.effector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.ViewPager2FragmentStateAdapter2;
import com.lantelor.gtrs.entity.CustomEQArcModel;
import com.lantelor.gtrs.entity.effector.EffectorOptionEntity;
import com.lantelor.gtrs.entity.preset.EqModel;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.fragment.eq.EffectorEqSimpleFragment;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.mylibrary.util.ThreadUtils;
import com.lantelor.gtrs.util.common.ConverterUtils;
import com.lantelor.gtrs.widget.effector.EffectorLeftView;
import com.lantelor.gtrs.widget.effector.EffectorRightSingleListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every update runs on the main thread except initList, which fills fiveList and customList on the
 * I/O pool before any page is built.
 */
public class EffectorEqFragment extends Fragment implements View.OnClickListener {

    private TextView title;

    /**
     * Shared with the adapter built from it. refreshArcView clears and refills it and then sets a
     * fresh adapter, so its size is the page count that refreshBtnState uses.
     */
    private List<EffectorEqSimpleFragment> fragments = new ArrayList<>();

    ViewPager2FragmentStateAdapter2 adapter;
    private ViewPager2 viewPager2;
    EffectorLeftView effectorLeftView;
    EffectorRightSingleListView effectorRightSingleListView;//右侧list

    /**
     * Zero-based page shown in viewPager2 and column used in titles(). onClick moves it by one,
     * and the buttons' enabled state keeps it within the pages.
     */
    private int currentIndex = 0;

    RelativeLayout effectorKnobView;//旋钮

    /**
     * 0 selects the five-band list and any other value the custom list in getCurrentModelArcList.
     * It is also the row used in titles().
     */
    private int modelPosition = 0;

    /**
     * Rows follow modelPosition and columns follow the page. The five-band mode has 6 controls, so
     * 2 pages with empty titles. The custom mode has 15, so 5 pages titled low, low-mid, high-mid,
     * high and empty for the last. It is built on each call because it reads strings through
     * getContext().
     */
    private String[][] titles() {
        return new String[][]{
                {"", ""},
                {getContext().getString(R.string.low), getContext().getString(R.string.low_mid), getContext().getString(R.string.high_mid), getContext().getString(R.string.high), ""}
        };
    }

    ImageView leftBtn;
    ImageView rightBtn;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.lantelor.gtrs.R.layout.fragment_effector_eq, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before configViewPage2. On a first creation fragments is still empty, so the right
        // button starts enabled (size - 1 is -1) and the title comes from row 0, column 0.
        refreshBtnState();
        configViewPage2();
        initListener();
        initData();
    }

    private void initView(View view) {
        title = view.findViewById(com.lantelor.gtrs.R.id.title);
        effectorRightSingleListView = view.findViewById(com.lantelor.gtrs.R.id.effector_right_list_view);
        viewPager2 = view.findViewById(com.lantelor.gtrs.R.id.vp2_amp);
        effectorLeftView = view.findViewById(com.lantelor.gtrs.R.id.effector_left_view);
        effectorKnobView = view.findViewById(com.lantelor.gtrs.R.id.effector_knob_view);
        leftBtn = view.findViewById(com.lantelor.gtrs.R.id.left_page_view);
        leftBtn.setOnClickListener(EffectorEqFragment.this);
        rightBtn = view.findViewById(com.lantelor.gtrs.R.id.rgith_page_view);
        rightBtn.setOnClickListener(EffectorEqFragment.this);
    }

    private void configViewPage2() {
        //禁止ViewPage左右滑动
        viewPager2.setUserInputEnabled(false);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // This adapter wraps the list while it is still empty; pages appear only once
        // refreshArcView swaps in a new adapter.
        adapter = new ViewPager2FragmentStateAdapter2(this, fragments);
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback);
        viewPager2.setAdapter(adapter);
    }

    private void initListener() {
        effectorLeftView.setOnEffectorLeftListener(new EffectorLeftView.OnEffectorLeftListener() {
            @Override
            public void onSelectMore() {
                // onRefreshContentView toggles rather than shows, so each call flips the right
                // list between visible and gone.
                onRefreshContentView();
            }
        });
        //右边list点击事件监听
        effectorRightSingleListView.setOnEffectorRightSingleListViewListener(new EffectorRightSingleListView.OnEffectorRightSingleListViewListener() {
            @Override
            public void closePageView() {
                onRefreshContentView();
            }

            @Override
            public void onResult(int position, EffectorOptionEntity effectorOptionEntity) {
                // Set before refreshArcView, which reads modelPosition through
                // getCurrentModelArcList to decide which control list to page.
                modelPosition = position;
                refreshArcView(GlobalParamsManager.getInstance().currentPresetModel.getEq());
                currentIndex = 0;
                viewPager2.setCurrentItem(0);
                // The option index is 0 or 1 from getListData, so indexInt is 1 for five-band and
                // 2 for custom, the same 1-based value kept in slot 1 of the EQ command list.
                int indexInt = effectorOptionEntity.getIndex() + 1;
                title.setText(titles()[indexInt - 1][currentIndex]);
                effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(indexInt), StringUtils.getString(R.string.eq), effectorOptionEntity.getName());//给左边VIew设置数据

                // 设置到预设Model
                int modelCmd = GlobalParamsManager.getInstance().currentPresetModel.getEq().getCmd().get(1);
                if (modelCmd != 0) {
                    GlobalParamsManager.getInstance().currentPresetModel.getEq().getCmd().set(1, indexInt);
                }

                // Runs after the model change above, so what is passed on already carries the new
                // mode.
                syncBluetooth();
                refreshBtnState();

                // Closes the list 200 ms after the pick. Because the call toggles, this relies on
                // the list still being visible at that point.
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshContentView();
                    }
                }, 200);
            }
        });
    }

    //显示隐藏内容区
    private void onRefreshContentView() {
        //显示隐藏list
        effectorRightSingleListView.setVisibility(effectorRightSingleListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        ExecutorService executorService = ThreadUtils.getIoPool();
        executorService.execute(() -> {
            initList();
            ThreadUtils.runOnUiThread(() -> {
                // The page may have been left while the lists were built.
                if (!isAdded()) return;
                effectorRightSingleListView.setListData(getListData());
                PresetItemModel currentPresetModel = GlobalParamsManager.getInstance().currentPresetModel;
                if (currentPresetModel != null && currentPresetModel.getEq() != null) {
                    // Slot 1 is 1-based, so 1 becomes position 0 and 2 becomes 1. A 0 is clamped
                    // to position 0, the five-band list.
                    modelPosition = Math.max(0, currentPresetModel.getEq().getCmd().get(1) - 1);
                    setViewData(currentPresetModel.getEq());//显示UI
                }
            });
        });
    }

    private List<String> getTitleStr() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.five_bands_eq));
        list.add(getString(R.string.custom_eq));
        return list;
    }

    //获取Model数据生成List
    private List<EffectorOptionEntity> getListData() {
        List<EffectorOptionEntity> list = new ArrayList<>();
        // Yields one option per mode title: index 0 for five-band EQ and 1 for custom EQ. onResult
        // turns that index back into the 1-based mode value.
        for (int i = 0; i < getTitleStr().size(); i++) {
            String title = getTitleStr().get(i);
            EffectorOptionEntity optionEntity = new EffectorOptionEntity();
            optionEntity.setIndex(i);
            optionEntity.setName(title);
            list.add(optionEntity);
        }
        return list;
    }

    //设置默认的Model效果
    private void setViewData(EqModel eqModel) {
        if (eqModel == null) return;
        // Same 1-based mode value as in onResult. The clamps below map both 0 and 1 to the first
        // row and to the label for 1.
        int index = eqModel.getCmd().get(1);//当前选中的Model
        refreshArcView(eqModel);//更新Arc View
        effectorLeftView.setViewData(ConverterUtils.getEffectorIndexStr(Math.max(1, index)), StringUtils.getString(R.string.eq), getTitleStr().get(Math.max(0, index - 1)));//给左边VIew设置数据
        title.setText(titles()[Math.max(0, index - 1)][currentIndex]);
        // Marks the mode in the right list, using the same zero-based row as the title.
        effectorRightSingleListView.setAdapterCurrentIndex(Math.max(0, index - 1));//设置右边list当前index
    }

    //刷新表格UI
    private void refreshArcView(EqModel eqModel) {

        // modelPosition must be set before this call, since it alone picks fiveList or customList.
        List<CustomEQArcModel> list = getCurrentModelArcList();

        //如果不需要刷新页面
        if (fragments.size() == list.size() / 3) {
            return;
        }

        //右边功能区
        List<List<CustomEQArcModel>> lists = new ArrayList<>();
        //临时组(每组个数)
        List<CustomEQArcModel> smallGroup = new ArrayList<>();
        //按条件分割分割
        for (int i = 0; i < list.size(); i++) {
            if (lists.isEmpty()) {
                smallGroup = new ArrayList<>();
                lists.add(smallGroup);
            } else if (lists.get(lists.size() - 1).size() == 3) {//查找最后一个是否满了三个
                smallGroup = new ArrayList<>();
                lists.add(smallGroup);
            }
            smallGroup.add(list.get(i));
        }
        //移除原有的Fragment
        fragments.clear();
        //添加新的Fragment到我们的Fragment列表里面
        for (int i = 0; i < lists.size(); i++) {
            EffectorEqSimpleFragment effectorEqDetailsFragment = new EffectorEqSimpleFragment(lists.get(i));
            fragments.add(effectorEqDetailsFragment);
        }
        // A new adapter is set because fragments now holds new instances.
        adapter = new ViewPager2FragmentStateAdapter2(this, fragments);
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback);
        viewPager2.setAdapter(adapter);
    }

    //同步蓝牙设置
    private void syncBluetooth() {
        // The EQ is passed on only when a preset is loaded and its getNg() value is non-null.
        if (GlobalParamsManager.getInstance().currentPresetModel != null) {
            if (GlobalParamsManager.getInstance().currentPresetModel.getNg() != null) {
                GBleController.getInstance()
                        .setEffectorEqModule(GlobalParamsManager.getInstance().currentPresetModel.getEq());
            }
        }
    }

    /**
     * Each override only calls the base method, so registering it does not change paging or
     * titles.
     */
    private ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so receivedBleCmdMsg is delivered on the main
        // thread for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //接收到指令消息后进行相应的操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedBleCmdMsg(BleCmdMsgEvent bleCmdMsgEvent) {
        // Message types 103 and 118 make the page redraw from the preset's EQ; all other types are
        // ignored.
        if (bleCmdMsgEvent.type == 103 ||
                bleCmdMsgEvent.type == 118) {
            currentIndex = 0;
            // Runs before modelPosition and the pages are updated below; setViewData later
            // rewrites the title for the new mode.
            refreshBtnState();
            viewPager2.setCurrentItem(0);
            EqModel eqModel = GlobalParamsManager.getInstance().currentPresetModel.getEq();
            modelPosition = Math.max(0, eqModel.getCmd().get(1) - 1);
            setViewData(eqModel);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page closes the mode list and shows the knob area again, so the list is
        // closed when the page returns.
        effectorRightSingleListView.setVisibility(View.GONE);
        effectorKnobView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // No bounds check is made here. The left button is disabled on page 0 and the right one on
        // the last page, which keeps currentIndex between 0 and the page count minus one.
        switch (v.getId()) {
            case R.id.left_page_view:
                currentIndex--;
                viewPager2.setCurrentItem(currentIndex);
                refreshBtnState();
                break;
            case R.id.rgith_page_view:
                currentIndex++;
                viewPager2.setCurrentItem(currentIndex);
                refreshBtnState();
                break;
        }
    }

    private void refreshBtnState() {
        leftBtn.setEnabled(currentIndex != 0);
        // With 2 pages, the right button is enabled only on page 0. With an empty fragments list,
        // size - 1 is -1, so it stays enabled.
        rightBtn.setEnabled(currentIndex != fragments.size() - 1);
        // Looks up row modelPosition and column currentIndex, so the pair must stay within
        // titles(): 2 columns for row 0 and 5 for row 1.
        title.setText(titles()[modelPosition][currentIndex]);
    }

    /**
     * EQModel
     */
    private List<CustomEQArcModel> fiveList = new ArrayList<>();
    private List<CustomEQArcModel> customList = new ArrayList<>();

    //初始化数据
    private void initList() {

        // Both lists are cleared first, so a repeated initData does not append a second set.
        fiveList.clear();
        customList.clear();

        List<Integer> params = new ArrayList<>();
        List<String> values = new ArrayList<>();
        // 101 entries where position i shows "i", used by both level controls.
        for (int i = 0; i <= 100; i++) {
            params.add(i);
            values.add(String.valueOf(i));
        }

        // -16 到 16
        List<String> dbValues = new ArrayList<>();
        List<Integer> dbParams = new ArrayList<>();

        int dbIndex = 0;
        // Steps with BigDecimal so that repeated 0.5 additions stay exact. This gives 65 entries
        // from "-16.0" to "16.0", and position 32 shows "0.0".
        for (double i = -16; i <= 16; i = add(i, 0.5)) {
            dbParams.add(dbIndex++);
            dbValues.add(String.valueOf(i));
        }

        // Five gain controls plus level, 6 in all, make 2 pages of three. The last argument
        // differs for each control in a list, and level uses 21 in both lists.
        fiveList.add(new CustomEQArcModel("100Hz", dbValues, dbParams, 2));
        fiveList.add(new CustomEQArcModel("250Hz", dbValues, dbParams, 3));
        fiveList.add(new CustomEQArcModel("630Hz", dbValues, dbParams, 4));
        fiveList.add(new CustomEQArcModel("1.6KHz", dbValues, dbParams, 5));
        fiveList.add(new CustomEQArcModel("4K Hz", dbValues, dbParams, 6));
        fiveList.add(new CustomEQArcModel(StringUtils.getString(R.string.level), values, params, 21));

        // Q 0.2 ~ 10
        List<Integer> QParams = new ArrayList<>();
        List<String> QValues = new ArrayList<>();
        int Qindex = 0;
        // Goes from 0.2 to 10 in steps of 0.1, giving 99 entries: position 0 shows "0.2" and
        // position 98 shows "10.0".
        for (double i = 0.2; i <= 10; i = add(i, 0.1)) {
            QParams.add(Qindex++);
            QValues.add(String.valueOf(i));
        }

        //低
        customList.add(new CustomEQArcModel(StringUtils.getString(R.string.gain), dbValues, dbParams, 7));

        //频率
        List<String> values2 = new ArrayList<>();
        // getParams(40, 600) yields 40..99 in ones and 100..600 in tens, 111 values, each shown as
        // its own number.
        List<Integer> params2 = getParams(40, 600);
        for (int i = 0; i < params2.size(); i++) {
            values2.add(String.valueOf(params2.get(i)));
        }
        customList.add(new CustomEQArcModel(StringUtils.getString(R.string.freq), values2, params2, 8));
        customList.add(new CustomEQArcModel("Q", QValues, QParams, 9));
        //中低
        customList.add(new CustomEQArcModel(StringUtils.getString(R.string.gain), dbValues, dbParams, 10));

        //频率
        List<String> values3 = new ArrayList<>();
        List<Integer> params3 = getParams(200, 2000);
        for (int i = 0; i < params3.size(); i++) {
            values3.add(String.valueOf(params3.get(i)));
        }
        customList.add(new CustomEQArcModel(StringUtils.getString(R.string.freq), values3, params3, 11));
        customList.add(new CustomEQArcModel("Q", QValues, QParams, 12));

        //中高
        customList.add(new CustomEQArcModel(StringUtils.getString(R.string.gain), dbValues, dbParams, 13));

        //频率
        List<String> values4 = new ArrayList<>();
        List<Integer> params4 = getParams(600, 7000);
        for (int i = 0; i < params4.size(); i++) {
            values4.add(String.valueOf(params4.get(i)));
        }
        customList.add(new CustomEQArcModel(StringUtils.getString(R.string.freq), values4, params4, 14));
        customList.add(new CustomEQArcModel("Q", QValues, QParams, 15));

        //高
        customList.add(new CustomEQArcModel(StringUtils.getString(R.string.gain), dbValues, dbParams, 16));

        //频率
        List<String> values5 = new ArrayList<>();
        List<Integer> params5 = getParams(1500, 20000);
        for (int i = 0; i < params5.size(); i++) {
            values5.add(String.valueOf(params5.get(i)));
        }
        customList.add(new CustomEQArcModel(StringUtils.getString(R.string.freq), values5, params5, 17));
        customList.add(new CustomEQArcModel("Q", QValues, QParams, 18));

        //低切
        List<String> values6 = new ArrayList<>();
        List<Integer> params6 = getParams(20, 600);
        for (int i = 0; i < params6.size(); i++) {
            values6.add(String.valueOf(params6.get(i)));
        }
        // "Off" with value 0 goes first, ahead of 20, 21 … 600.
        values6.add(0, "Off");
        params6.add(0, 0);
        customList.add(new CustomEQArcModel(StringUtils.getString(R.string.low_cut), values6, params6, 19));

        //高切
        List<String> values7 = new ArrayList<>();
        List<Integer> params7 = getParams(2000, 20000);
        // Reversed so the high-cut values run from 20000 down to 2000, after the leading "Off"
        // added below.
        Collections.reverse(params7);
        for (int i = 0; i < params7.size(); i++) {
            values7.add(String.valueOf(params7.get(i)));
        }
        values7.add(0, "Off");
        params7.add(0, 0);
        customList.add(new CustomEQArcModel(StringUtils.getString(R.string.hight_cut), values7, params7, 20));

        // Low cut, high cut and level make up the fifth page, whose title in titles() is empty.
        customList.add(new CustomEQArcModel(StringUtils.getString(R.string.level), values, params, 21));

    }

    private List<CustomEQArcModel> getCurrentModelArcList() {
        // Any non-zero position, not just 1, selects the custom list.
        if (modelPosition != 0) {
            return customList;
        }
        return fiveList;
    }

    //加法
    private double add(double num1, double num2) {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 0.2 + 0.1
        // returns 0.3 rather than 0.30000000000000004.
        BigDecimal b1 = BigDecimal.valueOf(num1);
        BigDecimal b2 = BigDecimal.valueOf(num2);
        return b1.add(b2).doubleValue();
    }

    //获取区间平滑分布的数值
    List<Integer> getParams(int min, int max) {
        List<Integer> params = new ArrayList<>();
        int unitNumber = 0; // 单位数字
        // Includes max when a step lands on it. The step is 1 below 100, 10 from 100, 100 from
        // 1000 and 1000 from 10000; for example, getParams(1500, 20000) gives 1500..9900 by
        // hundreds, then 10000..20000 by thousands, 96 values. All callers pass a non-negative
        // min, which the branches cover.
        while (min <= max) {
            params.add(min);
            if (min >= 0 && min < 10) {
                unitNumber = 1;
            } else if (min >= 10 && min < 100) {
                unitNumber = 1;
            } else if (min >= 100 && min < 1000) {
                unitNumber = 10;
            } else if (min >= 1000 && min < 10000) {
                unitNumber = 100;
            } else if (min >= 10000) {
                unitNumber = 1000;
            }

            min += unitNumber;
        }

        return params;
    }
}
