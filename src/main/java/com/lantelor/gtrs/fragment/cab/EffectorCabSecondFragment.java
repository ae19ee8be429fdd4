/*
 * Binds two arc seek bars for a cabinet's center and distance values and can position them from a
 * CabModel. Both bars share one listener and carry the tags 0 and 1.
 */
package com.lantelor.gtrs.fragment.cab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.preset.CabModel;
import com.lantelor.gtrs.widget.arcseekbar.ArcSeekBar;

public class EffectorCabSecondFragment extends Fragment {

    /**
     * Assigned only in initView and null until onCreateView runs.
     */
    private ArcSeekBar centerArcSeekBar, distancerArcSeekBar;

    private ArcSeekBar.OnChangeListener onChangeListener = new ArcSeekBar.OnChangeListener() {
        @Override
        public void onStartTrackingTouch(boolean isCanDrag) {

        }

        @Override
        public void onProgressChanged(float value, float max, boolean fromUser, int customTag, ArcSeekBar arcSeekBar) {
        }

        @Override
        public void onSingleTapUp() {

        }

        @Override
        public void onStopTrackingTouch(boolean isCanDrag) {

        }

        @Override
        public void onTouchOffBleSendMsg() {

        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_effector_cab_second, container, false);
        initView(view);

        return view;
    }

    /**
     * No model is read here, so the bars show their layout defaults until setViewData is called.
     */
    private void initView(View view) {
        centerArcSeekBar = view.findViewById(R.id.asb_center);
        distancerArcSeekBar = view.findViewById(R.id.asb_distance);

        initListener();
    }

    private void initListener() {
        // Center is tag 0 and distance is tag 1, so the shared listener can tell the bars apart.
        centerArcSeekBar.setCustomTag(0);
        centerArcSeekBar.setOnChangeListener(onChangeListener);
        distancerArcSeekBar.setCustomTag(1);
        distancerArcSeekBar.setOnChangeListener(onChangeListener);
    }

    public void setViewData(CabModel model) {
        // Returns without change if no model is given or the bars are not yet assigned, so it can
        // be called before onCreateView.
        if (model == null || centerArcSeekBar == null || distancerArcSeekBar == null) return;

        centerArcSeekBar.setProgress(model.getCenter());
        distancerArcSeekBar.setProgress(model.getDistance());
    }
}
