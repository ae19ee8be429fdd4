/*
 * Hosts a two-page cloud browser: a vertical ViewPager2 with swiping turned off holds a user page
 * at index 0 and an official page at index 1, and this class changes pages only from tab clicks.
 * Header controls pass their state to the fragments: a sort toggle, an art toggle, a device filter
 * picked from a popup, and a screen toggle for the official page. The filter list is fetched when
 * the activity is constructed. The popup reports the chosen entry back through onCheckItem. On
 * destroy, the current preset index is re-applied through GlobalParamsManager.
 */
package com.lantelor.gtrs.activity.net.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.adapter.CloudFilterAdapter;
import com.lantelor.gtrs.adapter.ViewPager2FragmentStateAdapter;
import com.lantelor.gtrs.base.BaseActivity;
import com.lantelor.gtrs.fragment.cloud.CloudOfficialFragment;
import com.lantelor.gtrs.fragment.cloud.CloudUserFragment;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.manager.RequestDataManager;
import com.lantelor.gtrs.mylibrary.util.ConvertUtils;
import com.lantelor.gtrs.widget.pop.FilterCloudPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class CloudActivity extends BaseActivity implements TextView.OnEditorActionListener, CloudFilterAdapter.OnFilterItemListener, CloudOfficialFragment.OnCloudOfficialScreenVisibilityListener {

    CloudOfficialFragment cloudOfficialFragment;
    CloudUserFragment cloudUserFragment;
    ViewPager2 viewPager2;
    TextView leftTab,rightTab;
    View rightView;
    public ImageView officialScreenView, header_line_view, sort_iv, search_iv, filterIcon, vipIcon;
    public EditText searchEt;
    public Group filterGroup, vipGroup;
    TextView filterText;
    /**
     * Holds 0 or 1, flipped on each sort_iv click; the value goes to the user fragment and picks
     * the off or on icon.
     */
    int sort = 0 ;
    /**
     * Set true after an in-place search through searchEt and cleared when sort is toggled.
     */
    public boolean isSearching;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);
        initView();
        initListener();
    }

    /**
     * Position in deviceList picked in the filter popup; 0 shows the filter icon instead of filter
     * text.
     */
    public int deviceIndex = 0;
    /**
     * As a field initializer this runs when the instance is constructed, before onCreate, so the
     * list is read once for each activity instance.
     */
    public List<String> deviceList = RequestDataManager.getInstance().getCloudFilters();
    private void initView() {
        rightView = findViewById(R.id.rightView);
        officialScreenView = findViewById(R.id.officialScreenView);
        leftTab = findViewById(R.id.leftTab);
        rightTab = findViewById(R.id.rightTab);
        viewPager2 = findViewById(R.id.cloud_vp2);
        sort_iv = findViewById(R.id.sort_iv);
        search_iv = findViewById(R.id.search_iv);
        header_line_view = findViewById(R.id.header_line_view);
        searchEt = findViewById(R.id.searchEt);
        filterIcon = findViewById(R.id.filterIcon);
        vipIcon = findViewById(R.id.vipIcon);
        filterText = findViewById(R.id.filterText);
        filterGroup = findViewById(R.id.filterGroup);
        vipGroup = findViewById(R.id.vipGroup);
        // The filter group is hidden when there is no active entity or the filter list is
        // empty.
        filterGroup.setVisibility(ActiveManager.getInstance().getActiveEntity() == null || deviceList.size() == 0 ? View.GONE : View.VISIBLE);
        // Page 0 is shown first, so the left tab starts selected to match it.
        leftTab.setSelected(true);
        configViewPage();
    }

    private void configViewPage() {
        List<Fragment> list = new ArrayList<>();
        cloudUserFragment = new CloudUserFragment();
        // The official fragment gets this activity so it can report its screen state back through
        // onOfficialScreenVisibilityListener.
        cloudOfficialFragment = new CloudOfficialFragment(this);
        // After a recreation ViewPager2 shows the pages the system restored, so those are kept.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CloudUserFragment) {
                cloudUserFragment = (CloudUserFragment) fragment;
            } else if (fragment instanceof CloudOfficialFragment) {
                cloudOfficialFragment = (CloudOfficialFragment) fragment;
            }
        }
        // The order of adding sets the page indices: user page 0 and official page 1, which the
        // tab handlers in onClick rely on.
        list.add(cloudUserFragment);
        list.add(cloudOfficialFragment);
        ViewPager2FragmentStateAdapter adapter = new ViewPager2FragmentStateAdapter(this, list);
        viewPager2.setAdapter(adapter);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // With swiping disabled, only the tab clicks change pages, which keeps tab selection and
        // the official-only header views in step with the visible page.
        viewPager2.setUserInputEnabled(false);
    }

    private void initListener() {
        leftTab.setSelected(true);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        sort_iv.setOnClickListener(this);
        search_iv.setOnClickListener(this);
        findViewById(R.id.back_view).setOnClickListener(this);
        searchEt.setOnEditorActionListener(this);
        filterText.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
        officialScreenView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftTab:
                rightTab.setSelected(false);
                leftTab.setSelected(true);
                viewPager2.setCurrentItem(0, false);
                // rightView and officialScreenView are shown only while the official page is
                // visible.
                rightView.setVisibility(View.GONE);
                officialScreenView.setVisibility(View.GONE);
                break;
            case R.id.rightTab:
                leftTab.setSelected(false);
                rightTab.setSelected(true);
                rightView.setVisibility(View.VISIBLE);
                officialScreenView.setVisibility(View.VISIBLE);
                viewPager2.setCurrentItem(1, false);
                break;
            case R.id.officialScreenView:
                // Flips the selected state and passes the new state on; the fragment can also set
                // it through onOfficialScreenVisibilityListener.
                view.setSelected(!view.isSelected());
                cloudOfficialFragment.setScreenView(view.isSelected());
                break;
            case R.id.sort_iv:
                // Toggles between 0 and 1; for example, 0 becomes 1, which shows the "on" icon
                // below.
                sort = sort == 0 ?  1 : 0;
                cloudUserFragment.setSort(sort);
                sort_iv.setImageResource(sort == 0 ? R.mipmap.net_cloud_nav_paixu_off : R.mipmap.net_cloud_nav_paixu_on);
                // Toggling sort also resets the header to its non-search state: filter visibility
                // is recomputed, the search field is hidden and isSearching is cleared.
                filterGroup.setVisibility(ActiveManager.getInstance().getActiveEntity() == null || deviceList.size() == 0 ? View.GONE : View.VISIBLE);
                // The filter icon stands in for the filter text only while no filter entry is
                // picked (index 0).
                filterIcon.setVisibility(deviceIndex == 0 ? View.VISIBLE : View.GONE);
                vipGroup.setVisibility(View.VISIBLE);
                searchEt.setVisibility(View.GONE);
                isSearching = false;
                break;
            case R.id.search_iv:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.back_view:
                finish();
                break;
            case R.id.filterText:
                // The popup gets the list, the current index and this activity as listener, and
                // opens under filterText shifted 50dp to the left.
                new FilterCloudPopupWindow(this, deviceList, deviceIndex, this).showAsDropDown(filterText, ConvertUtils.dp2px(-50), 0);
                break;
            case R.id.vipIcon:
                view.setSelected(!view.isSelected());
                cloudUserFragment.setArt(view.isSelected());
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action is handled; returning false for any other action leaves it to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard, here to close it once the search is submitted.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            searchPreset(searchEt.getText().toString());
            return true;
        }
        return false;
    }

    private void searchPreset(String spm) {
        searchEt.setVisibility(View.GONE);
        // The user fragment runs the search; the field is hidden first, and isSearching is set
        // after the search is handed off.
        cloudUserFragment.searchByKey(spm);
        isSearching = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Re-applies the current preset index on leaving the screen, passing false as the second
        // argument.
        GlobalParamsManager.getInstance().switchCurrentPreset(GlobalParamsManager.getInstance().getCurrentIndex(), false);
    }

    @Override
    public void onCheckItem(int position) {
        // Example: position 0 shows the icon and clears the text; position 2 shows "• " followed
        // by deviceList.get(2). The position must be a valid index into deviceList.
        filterIcon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        filterText.setText(position == 0 ? "" : "• " + deviceList.get(position));

        deviceIndex = position;
        // The entry's string is passed on even for position 0.
        cloudUserFragment.setDeviceType(deviceList.get(position));
    }

    @Override
    public void onOfficialScreenVisibilityListener(boolean visibility) {
        officialScreenView.setSelected(visibility);
    }
}
