/*
 * Base for user preset lists. It holds the presets and the adapter that subclasses fill, and
 * handles check and download taps that the adapter reports. Each check change refreshes the
 * adapter and tells the host UserActivity whether anything is checked, so its delete button stays
 * in step. Subclasses supply deleteList.
 */
package com.lantelor.gtrs.fragment.user;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.activity.net.user.UserActivity;
import com.lantelor.gtrs.adapter.UserPresetAdapter;
import com.lantelor.gtrs.entity.cloud.PresetEntity;
import com.lantelor.gtrs.util.common.SchemeUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class UserAbsListFragment extends Fragment implements View.OnClickListener, UserPresetAdapter.OnPresetItemListener {

    public List<PresetEntity.SimplePreset> lists = new ArrayList<>();
    public UserPresetAdapter adapter;

    public abstract void deleteList();

    @Override
    public void onDownloadItem(int pos) {
        SchemeUtil.invokeDownloadActivity(getActivity(), lists.get(pos).getId());
    }

    /**
     * The cast assumes the host is a UserActivity; an empty list reports false.
     */
    public void notifyActivityCheckState() {
        boolean isCheck = false;
        for (PresetEntity.SimplePreset preset : lists) {
            if (preset.isCheck()) {
                isCheck = true;
                break;
            }
        }
        ((UserActivity) getActivity()).setDelBtnState(isCheck);
    }

    public void setCheckAll() {
        // Toggles the selection: if any item is unchecked, all items become checked; if all are
        // checked, or the list is empty, all become unchecked.
        boolean checkAll = false;
        for (PresetEntity.SimplePreset preset : lists) {
            if (!preset.isCheck()) {
                checkAll = true;    //点全选
                break;
            }
        }
        for (PresetEntity.SimplePreset preset : lists) {
            preset.setIsCheck(checkAll);
        }
        adapter.notifyDataSetChanged();
        notifyActivityCheckState();
    }

    @Override
    public void onCheckItem(int pos) {
        lists.get(pos).setIsCheck(!lists.get(pos).isCheck());
        adapter.notifyDataSetChanged();
        notifyActivityCheckState();
    }

    /**
     * 是否显示勾选按钮
     */
    public void showCheck(boolean show) {
        if (adapter != null)
            adapter.showCheckBtn(show);
    }

    /**
     * Unlike the other check methods, this notifies neither the adapter nor the activity.
     */
    public void resetCheck() {
        for (PresetEntity.SimplePreset preset : lists) {
            preset.setIsCheck(false);
        }
    }
}
