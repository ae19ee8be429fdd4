/*
 * Builds a top navigation bar that inflates its own layout, sends taps from seven child views to
 * one shared click handler, and forwards each tap to an optional OnHeaderViewItemActionListener.
 * Save and upload taps first ask GBleController for a current BLE device and show a toast instead
 * when there is none. Callers push state in through setters: the preset title, the logo's selected
 * flag for the Bluetooth link, the user icon's selected flag from the stored token, and the upload
 * icon's enabled flag from ActiveManager. Tapping the preset area turns its triangle to 180
 * degrees, and only setRotationPresetTriangleView turns it to another angle.
 */
package com.lantelor.gtrs.widget.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.mylibrary.util.ToastUtils;
import com.lantelor.gtrs.util.common.AccountUtils;

@SuppressLint("NonConstantResourceId")
public class HeaderNavView extends FrameLayout implements View.OnClickListener {

    RelativeLayout logoView;
    LinearLayout presetView;
    ImageView logoIv, navSaveIv, navUploadIv, navCloudIv, navUserIv, navHelpIv, presetTriangleIv;
    TextView presetTitleTv;
    /**
     * Receives every forwarded tap; while it is null, taps do nothing except the no-device toast
     * for save and upload.
     */
    OnHeaderViewItemActionListener itemActionListener;

    public void setItemActionListener(OnHeaderViewItemActionListener listener) {
        itemActionListener = listener;
    }

    public HeaderNavView(@NonNull Context context) {
        this(context, null);
    }

    public HeaderNavView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderNavView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs inside the constructor, so every child reference is set before any public
        // setter can be called.
        init(context);
    }

    public void setHelpEnable(boolean ableState){
        // A disabled view does not deliver clicks, so while this is false onClickHelp is never
        // reached.
        navHelpIv.setEnabled(ableState);
    }

    private void init(Context context) {
        // Inflated with a null root, so the layout root's own LayoutParams are dropped and addView
        // gives it FrameLayout's default match-parent size.
        View view = inflate(getContext(), R.layout.layout_header_nav_view, null);
        logoView = view.findViewById(R.id.logo_view);
        logoIv = view.findViewById(R.id.logo_iv);
        presetView = view.findViewById(R.id.preset_view);
        presetTitleTv = view.findViewById(R.id.preset_title_tv);
        navSaveIv = view.findViewById(R.id.nav_save_iv);
        navUploadIv = view.findViewById(R.id.nav_upload_iv);
        navCloudIv = view.findViewById(R.id.nav_cloud_iv);
        navUserIv = view.findViewById(R.id.nav_user_iv);
        navHelpIv = view.findViewById(R.id.nav_help_iv);
        presetTriangleIv = view.findViewById(R.id.preset_triangle_iv);
        initListener();
        addView(view);
    }

    private void initListener() {
        logoView.setOnClickListener(this);
        presetView.setOnClickListener(this);
        navSaveIv.setOnClickListener(this);
        navUploadIv.setOnClickListener(this);
        navCloudIv.setOnClickListener(this);
        navUserIv.setOnClickListener(this);
        navHelpIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All registered views share this handler, so the view id decides the action; an id not
        // listed does nothing.
        switch (view.getId()) {
            case R.id.logo_view:
                if (itemActionListener != null) {
                    itemActionListener.onClickLogoBackHome();
                }
                break;
            case R.id.nav_cloud_iv:
                if (itemActionListener != null) {
                    itemActionListener.onClickCloud();
                }
                break;
            case R.id.nav_help_iv:
                if (itemActionListener != null) {
                    itemActionListener.onClickHelp();
                }
                break;
            case R.id.nav_save_iv:
                // Save needs a connected device: with none, the toast shows and return skips the
                // listener even when one is set.
                if(GBleController.getInstance().currentBleDevice == null){
                    ToastUtils.showShort(R.string.connect_gtrs_tips);
                    return;
                }
                if (itemActionListener != null) {
                    itemActionListener.onClickSave();
                }
                break;
            case R.id.nav_upload_iv:
                // Same device check as save, so upload is blocked both by this check and by
                // refreshUploadIcon disabling the icon.
                if(GBleController.getInstance().currentBleDevice == null){
                    ToastUtils.showShort(R.string.connect_gtrs_tips);
                    return;
                }
                if (itemActionListener != null) {
                    itemActionListener.onClickUpload();
                }
                break;
            case R.id.nav_user_iv:
                if (itemActionListener != null) {
                    itemActionListener.onClickUser();
                }
                break;
            case R.id.preset_view:
                if (itemActionListener != null) {
                    // The arrow turns only when a listener exists to take the tap, and nothing in
                    // this class turns it back.
                    itemActionListener.onClickSwitchPreset(presetView);
                    setRotationPresetTriangleView(180);
                }
                break;
        }
    }

    //preset 列表弹窗打开控制箭头旋转
    public void setRotationPresetTriangleView(int rotation) {
        // Sets an absolute angle in degrees rather than adding to the current one, so calling it
        // with 180 twice still leaves 180.
        presetTriangleIv.setRotation(rotation);
    }

    //设置信息
    public void setPresetTitle(PresetItemModel presetEntity) {
        // Joins tag and name with a dot and a space, for example tag 3 and name "Clean" give "3.
        // Clean".
        String title = String.format("%s. %s", presetEntity.getTag(), presetEntity.getName());
        presetTitleTv.setText(title);
    }

    //设置蓝牙连接状态
    public void setBluetoothConnectionState(boolean connectionState) {
        // true marks the logo selected and false clears it, so the logo's selected flag follows
        // the connection.
        logoIv.setSelected(connectionState);
    }

    public void refreshUserIcon() {
        // A null or empty token leaves the user icon unselected. The call then also updates the
        // upload icon, so one call refreshes both.
        navUserIv.setSelected(!TextUtils.isEmpty(AccountUtils.getToken()));
        refreshUploadIcon();
    }

    public void refreshUploadIcon(){
        // Upload is enabled only while ActiveManager holds an active entity; even then, a tap
        // still needs a connected device in onClick.
        navUploadIv.setEnabled(ActiveManager.getInstance().getActiveEntity() != null);
    }

    //回调
    public interface OnHeaderViewItemActionListener {
        void onClickLogoBackHome();

        void onClickSwitchPreset(View view);

        void onClickCloud();

        void onClickHelp();

        void onClickSave();

        void onClickUpload();

        void onClickUser();
    }


}
