/*
 * Renders the home screen's bottom navigation bar, including the settings, Bluetooth, pedal and
 * wireless icons, a five-bar battery gauge, and a scan button that gives way to a serial-number
 * label. Each click goes only to the single registered OnBottomViewItemActionListener. Callers
 * push device state in through the public setters, which read ActiveManager, DeviceManager and
 * GlobalParamsManager. setBluetoothConnectionState is the central reset. Disconnecting grays the
 * gauge, hides the charge, code and wireless icons, and brings back the scan button. Connecting
 * enables scanning and swaps in the serial number when one is known.
 */
package com.lantelor.gtrs.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.ActiveEntity;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.DeviceManager;
import com.lantelor.gtrs.manager.GlobalParamsManager;

import java.util.Map;

/**
 * 执行底部导航栏的UI效果
 */
public class BottomNavView extends FrameLayout {

    private final static String TAG = BottomNavView.class.getSimpleName();

    ImageView settingIv;

    ImageView bluetoothIv;

    ImageView fstIv;

    ImageView wirelessIv;

    ImageView batteryChargeIv;

    LinearLayout batteryLevelView;

    LinearLayout batteryLevelOne;

    ImageView batteryLevelOneIv;

    LinearLayout batteryLevelTwo;

    ImageView batteryLevelTwoIv;

    LinearLayout batteryLevelThree;

    ImageView batteryLevelThreeIv;

    LinearLayout batteryLevelFour;

    ImageView batteryLevelFourIv;

    LinearLayout batteryLevelFive;

    ImageView batteryLevelFiveIv;

    ImageView scanBtn;

    TextView code;

    /**
     * Holds the single receiver for all six icon clicks; it stays null until
     * setOnBottomViewItemActionListener is called, so every click handler checks for null and
     * silently drops the tap when no listener is registered.
     */
    OnBottomViewItemActionListener listener;

    public interface OnBottomViewItemActionListener {
        void onClickSetting();

        void onCickBle();

        void onClickFst();

        void onClickWireless();

        void onClickScan();

        void onClickCode();
    }

    public BottomNavView(Context context) {
        this(context, null);
    }

    public BottomNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so init runs exactly once whichever constructor the
     * layout inflater or code uses.
     */
    public BottomNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing attachToRoot true makes the inflated layout a child of this FrameLayout, which
        // is why the findViewById calls below can find its views directly.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_nav_view, this, true);
        settingIv = findViewById(R.id.nav_setting_iv);
        bluetoothIv = findViewById(R.id.nav_blue_iv);
        fstIv = findViewById(R.id.nav_fst_iv);
        wirelessIv = findViewById(R.id.nav_wifi_iv);
        batteryChargeIv = findViewById(R.id.battery_charge_iv);
        batteryLevelView = findViewById(R.id.battery_level_view);
        batteryLevelOne = findViewById(R.id.battery_level_1_ll);
        batteryLevelOneIv = findViewById(R.id.battery_level_1_iv);
        batteryLevelTwo = findViewById(R.id.battery_level_2_ll);
        batteryLevelTwoIv = findViewById(R.id.battery_level_2_iv);
        batteryLevelThree = findViewById(R.id.battery_level_3_ll);
        batteryLevelThreeIv = findViewById(R.id.battery_level_3_iv);
        batteryLevelFour = findViewById(R.id.battery_level_4_ll);
        batteryLevelFourIv = findViewById(R.id.battery_level_4_iv);
        batteryLevelFive = findViewById(R.id.battery_level_5_ll);
        batteryLevelFiveIv = findViewById(R.id.battery_level_5_iv);
        scanBtn = findViewById(R.id.scanBtn);
        code = findViewById(R.id.code);
        // Scanning starts disabled; only setBluetoothConnectionState(true) or
        // setScanBtnEnable(true) turns it on.
        scanBtn.setEnabled(false);
        initListener();
    }

    /**
     * Wires each icon to one listener method; it must run after init has looked up the views, or
     * the setOnClickListener calls would hit null fields.
     */
    private void initListener() {
        settingIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickSetting();
                }
            }
        });
        bluetoothIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCickBle();
                }
            }
        });
        fstIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickFst();
                }
            }
        });
        wirelessIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickWireless();
                }
            }
        });
        scanBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickScan();
                }
            }
        });
        code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickCode();
                }
            }
        });
    }

    public void setOnBottomViewItemActionListener(OnBottomViewItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Takes no arguments and copies GlobalParamsManager's pedal and wireless flags into the icons'
     * selected state, so callers must update those flags before calling it.
     */
    public void setPedalConnectionState() {
        fstIv.setSelected(GlobalParamsManager.getInstance().pedalConnectionState);
        wirelessIv.setSelected(GlobalParamsManager.getInstance().isWirelessOpen);
    }

    /**
     * INVISIBLE rather than GONE keeps each bar's space in the layout, so the visible bars keep
     * their positions whatever the level.
     */
    private void restBatteryLevelView() {
        batteryLevelOne.setVisibility(INVISIBLE);
        batteryLevelTwo.setVisibility(INVISIBLE);
        batteryLevelThree.setVisibility(INVISIBLE);
        batteryLevelFour.setVisibility(INVISIBLE);
        batteryLevelFive.setVisibility(INVISIBLE);
    }

    /**
     * Expects string values under "level" and "tag". A missing or non-numeric value makes
     * Integer.parseInt throw, and a non-String value fails the cast, before any view changes.
     */
    public void setBatteryState(Map map) {
        int level = Integer.parseInt((String) map.get("level"));
        int tag = Integer.parseInt((String) map.get("tag"));
        // A tag of 0 hides the charging icon; any other number shows it.
        batteryChargeIv.setVisibility(tag == 0 ? GONE : VISIBLE);
        // Clearing all five bars first means a drop in level leaves no stale bars from a higher
        // earlier reading.
        restBatteryLevelView();
        // The level picks both bar count and color: 0 gives one red bar, 1 gives two orange, and 2
        // to 4 give three to five green. For example, level "3" with tag "0" shows four green
        // bars, leaves bar five invisible and hides the charge icon.
        switch (level) {
            case 0:
                batteryLevelOneIv.setImageResource(R.drawable.battery_level_red);
                batteryLevelOne.setVisibility(VISIBLE);
                break;
            case 1:
                batteryLevelOneIv.setImageResource(R.drawable.battery_level_orange);
                batteryLevelOne.setVisibility(VISIBLE);
                batteryLevelTwoIv.setImageResource(R.drawable.battery_level_orange);
                batteryLevelTwo.setVisibility(VISIBLE);
                break;
            case 2:
                batteryLevelOneIv.setImageResource(R.drawable.battery_level_green);
                batteryLevelOne.setVisibility(VISIBLE);
                batteryLevelTwoIv.setImageResource(R.drawable.battery_level_green);
                batteryLevelTwo.setVisibility(VISIBLE);
                batteryLevelThreeIv.setImageResource(R.drawable.battery_level_green);
                batteryLevelThree.setVisibility(VISIBLE);
                break;
            case 3:
                batteryLevelOneIv.setImageResource(R.drawable.battery_level_green);
                batteryLevelOne.setVisibility(VISIBLE);
                batteryLevelTwoIv.setImageResource(R.drawable.battery_level_green);
                batteryLevelTwo.setVisibility(VISIBLE);
                batteryLevelThreeIv.setImageResource(R.drawable.battery_level_green);
                batteryLevelThree.setVisibility(VISIBLE);
                batteryLevelFourIv.setImageResource(R.drawable.battery_level_green);
                batteryLevelFour.setVisibility(VISIBLE);
                break;
            case 4:
                batteryLevelOneIv.setImageResource(R.drawable.battery_level_green);
                batteryLevelOne.setVisibility(VISIBLE);
                batteryLevelTwoIv.setImageResource(R.drawable.battery_level_green);
                batteryLevelTwo.setVisibility(VISIBLE);
                batteryLevelThreeIv.setImageResource(R.drawable.battery_level_green);
                batteryLevelThree.setVisibility(VISIBLE);
                batteryLevelFourIv.setImageResource(R.drawable.battery_level_green);
                batteryLevelFour.setVisibility(VISIBLE);
                batteryLevelFiveIv.setImageResource(R.drawable.battery_level_green);
                batteryLevelFive.setVisibility(VISIBLE);
                break;
            // Any level outside 0 to 4, such as 5 or -1, shows all five bars in gray, the same as
            // the disconnected state.
            default:
                batteryLevelOneIv.setImageResource(R.drawable.battery_level_gray);
                batteryLevelOne.setVisibility(VISIBLE);
                batteryLevelTwoIv.setImageResource(R.drawable.battery_level_gray);
                batteryLevelTwo.setVisibility(VISIBLE);
                batteryLevelThreeIv.setImageResource(R.drawable.battery_level_gray);
                batteryLevelThree.setVisibility(VISIBLE);
                batteryLevelFourIv.setImageResource(R.drawable.battery_level_gray);
                batteryLevelFour.setVisibility(VISIBLE);
                batteryLevelFiveIv.setImageResource(R.drawable.battery_level_gray);
                batteryLevelFive.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Shows the full five-bar gauge in gray without first clearing visibility;
     * setBluetoothConnectionState uses it when the connection drops.
     */
    private void defaultBatteryView() {
        batteryLevelOneIv.setImageResource(R.drawable.battery_level_gray);
        batteryLevelOne.setVisibility(VISIBLE);
        batteryLevelTwoIv.setImageResource(R.drawable.battery_level_gray);
        batteryLevelTwo.setVisibility(VISIBLE);
        batteryLevelThreeIv.setImageResource(R.drawable.battery_level_gray);
        batteryLevelThree.setVisibility(VISIBLE);
        batteryLevelFourIv.setImageResource(R.drawable.battery_level_gray);
        batteryLevelFour.setVisibility(VISIBLE);
        batteryLevelFiveIv.setImageResource(R.drawable.battery_level_gray);
        batteryLevelFive.setVisibility(VISIBLE);
    }

    /**
     * The connection state drives the Bluetooth icon's selection and whether scanning is enabled.
     * If the connection has a serial number from ActiveManager, that number replaces the scan
     * button. With an empty serial number, the scan button is left as it was.
     */
    public void setBluetoothConnectionState(boolean connectedState) {
        bluetoothIv.setSelected(connectedState);
        scanBtn.setEnabled(connectedState);
        if (connectedState) {
            String sn = ActiveManager.getInstance().getSn();
            if (!TextUtils.isEmpty(sn)) {
                code.setText(sn);
                code.setVisibility(VISIBLE);
                scanBtn.setVisibility(GONE);
            }
        }
        // On disconnect, every device-dependent element is reset. The wireless icon is hidden
        // outright, so refreshWirelessState or showWireless must run again after reconnecting to
        // bring it back.
        if (!connectedState) {
            defaultBatteryView();
            batteryChargeIv.setVisibility(GONE);
            code.setVisibility(GONE);
            scanBtn.setVisibility(VISIBLE);
            wirelessIv.setSelected(false);
            wirelessIv.setVisibility(GONE);
        }

        // The pedal icon is cleared only when both Bluetooth and the pedal are disconnected, so a
        // pedal that is still connected keeps its selected state.
        if (!connectedState && !GlobalParamsManager.getInstance().pedalConnectionState) {
            fstIv.setSelected(false);
        }
    }

    /**
     * Does the same swap as a Bluetooth connect but with a caller-supplied number; an empty or
     * null value changes nothing, so it cannot bring the scan button back.
     */
    public void setSn(String sn) {
        if (!TextUtils.isEmpty(sn)) {
            code.setText(sn);
            code.setVisibility(VISIBLE);
            scanBtn.setVisibility(GONE);
        }
    }

    public void setScanBtnEnable(boolean enable) {
        scanBtn.setEnabled(enable);
    }

    /**
     * GONE removes the icon's space as well, so the neighbouring icons reflow when wireless is
     * hidden.
     */
    public void showWireless(boolean isShow) {
        wirelessIv.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Visibility follows the device type's hasWireless config. The active entity's p_type is
     * preferred; otherwise the type is taken from the serial number. When neither is available,
     * the current visibility is left unchanged.
     */
    public void refreshWirelessState() {
        ActiveEntity activeEntity = ActiveManager.getInstance().getActiveEntity();
        if (activeEntity != null && !TextUtils.isEmpty(activeEntity.getP_type())) {
            showWireless(DeviceManager.getInstance().getConfigByType(activeEntity.getP_type()).hasWireless);
        } else if (!TextUtils.isEmpty(ActiveManager.getInstance().getSn())) {
            showWireless(DeviceManager.getInstance().getConfigByType(ActiveManager.getInstance().getTypeBySn()).hasWireless);
        }
        // Whatever branch ran above, the selected state is always resynced with
        // GlobalParamsManager's wireless flag.
        wirelessIv.setSelected(GlobalParamsManager.getInstance().isWirelessOpen);
    }

}
