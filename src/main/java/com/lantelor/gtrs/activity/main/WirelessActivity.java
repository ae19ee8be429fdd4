/*
 * Shows a wireless on/off state and one of four channels, and sends changes to the BLE controller.
 * On start, the icon and channel buttons are drawn from GlobalParamsManager. After that, clicks
 * only send commands through GBleController, and the screen changes when a BleWirelessEvent
 * arrives on the main thread. A p_freq value from the active entity is shown when present;
 * otherwise it is fetched from the network, cached and then shown.
 */
package com.lantelor.gtrs.activity.main;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.BaseMainActivity;
import com.lantelor.gtrs.entity.ActiveEntity;
import com.lantelor.gtrs.entity.HelpEntity;
import com.lantelor.gtrs.event.BleWirelessEvent;
import com.lantelor.gtrs.manager.ActiveManager;
import com.lantelor.gtrs.manager.GBleController;
import com.lantelor.gtrs.manager.GlobalParamsManager;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.NetworkUtils;
import com.lantelor.gtrs.mylibrary.util.SPUtils;
import com.lantelor.gtrs.mylibrary.util.ThreadUtils;
import com.lantelor.gtrs.util.net.HttpUtil;
import com.lantelor.gtrs.util.net.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WirelessActivity extends BaseMainActivity {


	/**
	 * Set only after a successful fetch. From then on getActive returns at once, so a reply that
	 * still lacks p_freq cannot start another request through refreshVersion.
	 */
	boolean isInit = false;

	TextView btnA;
	TextView btnB;
	TextView btnC;
	TextView btnD;
	ImageView wifi;
	TextView versionLabel;
	TextView versionValue;
	ImageView center;

	AnimationDrawable animationDrawable;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wireless;
	}

	@Override
	protected void initView() {
		btnA = findViewById(R.id.btnA);
		btnB = findViewById(R.id.btnB);
		btnC = findViewById(R.id.btnC);
		btnD = findViewById(R.id.btnD);
		wifi = findViewById(R.id.wifi);
		versionLabel = findViewById(R.id.versionLabel);
		versionValue = findViewById(R.id.versionValue);
		center = findViewById(R.id.center);
		btnA.setOnClickListener(this);
		btnB.setOnClickListener(this);
		btnC.setOnClickListener(this);
		btnD.setOnClickListener(this);
		wifi.setOnClickListener(this);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		// The icon shows "on" only when the wireless flag is set and a BLE device is present;
		// either one missing gives the off icon.
		wifi.setImageResource(GlobalParamsManager.getInstance().isWirelessOpen && GBleController.getInstance().currentBleDevice != null ? R.mipmap.fst_on : R.mipmap.fst_off);
		changeBtnState(GlobalParamsManager.getInstance().wirelessChannel);
		refreshVersion();
	}

	/**
	 * A non-empty p_freq other than "0" is shown. An empty value, "0" or a missing entity goes to
	 * getActive instead, so the label and value are made visible only once real data exists.
	 */
	final void refreshVersion() {
		ActiveEntity activeEntity = ActiveManager.getInstance().getActiveEntity();
		if (activeEntity != null) {
			if (TextUtils.isEmpty(activeEntity.getP_freq()) || "0".equals(activeEntity.getP_freq())) {
				getActive();
			} else {
				versionLabel.setVisibility(View.VISIBLE);
				versionValue.setVisibility(View.VISIBLE);
				versionValue.setText(activeEntity.getP_freq());
			}
		} else {
			getActive();
		}
	}

	private void getActive() {
		if (isInit) {
			return;
		}
		String sn = ActiveManager.getInstance().getSn();
		if (TextUtils.isEmpty(sn)) {
			return;
		}
		// Network availability is checked on the IO pool and the request is posted back to the UI
		// thread. With an empty sn or no network, nothing is sent and no retry is scheduled.
		ThreadUtils.getIoPool().execute(() -> {
			boolean available = NetworkUtils.isAvailable();
			runOnUiThread(() -> {
				if (available) {
					HttpUtil.getActiveinfo(sn, new JsonCallback<ActiveEntity>() {
						@Override
						public void onSuccess(Response<ActiveEntity> response) {
							// The reply is cached as JSON under the sn key before it becomes the
							// active entity.
							SPUtils.getInstance().put(sn, GsonUtils.toJson(response.body()));
							ActiveManager.getInstance().setActiveEntity(response.body());
							// Must be set before refreshVersion runs, so the call below cannot
							// loop back into another fetch if p_freq is still empty.
							isInit = true;
							refreshVersion();
						}
					});
				}
			});
		});
	}

	@Override
	public void onClick(View v) {
		// Buttons A to D send channels 0 to 3 with the current open flag. The selection and image
		// change only when the device answers with an event.
		switch (v.getId()) {
			case R.id.btnA:
				sendWirelessState(0);
				break;
			case R.id.btnB:
				sendWirelessState(1);
				break;
			case R.id.btnC:
				sendWirelessState(2);
				break;
			case R.id.btnD:
				sendWirelessState(3);
				break;
			case R.id.wifi:
				switchWifi();
				break;
		}
	}

	/**
	 * Sends the inverted open flag with the current channel; the icon is updated by the event, not
	 * here.
	 */
	private void switchWifi() {
		if (GlobalParamsManager.getInstance().isWirelessOpen) {
			GBleController.getInstance().sendWirelessState(false, GlobalParamsManager.getInstance().wirelessChannel);
		} else {
			GBleController.getInstance().sendWirelessState(true, GlobalParamsManager.getInstance().wirelessChannel);
		}
	}

	/**
	 * Channels 0 to 3 select one button and its image. Any other value, e.g. -1, clears all four
	 * buttons and shows wuxian_bg0.
	 */
	private void changeBtnState(int channel) {
		btnA.setSelected(channel == 0);
		btnB.setSelected(channel == 1);
		btnC.setSelected(channel == 2);
		btnD.setSelected(channel == 3);
		switch (channel) {
			case 0:
				center.setImageResource(R.mipmap.wuxian_bg1);
				break;
			case 1:
				center.setImageResource(R.mipmap.wuxian_bg2);
				break;
			case 2:
				center.setImageResource(R.mipmap.wuxian_bg3);
				break;
			case 3:
				center.setImageResource(R.mipmap.wuxian_bg4);
				break;
			default:
				center.setImageResource(R.mipmap.wuxian_bg0);
				break;
		}
	}

	private void sendWirelessState(int channel) {
		GBleController.getInstance().sendWirelessState(GlobalParamsManager.getInstance().isWirelessOpen, channel);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receivedWirelessCmdMsg(BleWirelessEvent event) {


		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}

		// Unlike initData, the icon here follows the event's flag alone, with no device check.
		wifi.setImageResource(event.open ? R.mipmap.fst_on : R.mipmap.fst_off);

		// 无线频道改变
		changeBtnState(event.channel);
	}

	@Override
	protected void disconnectDialogDismiss() {
		// When the disconnect dialog closes, this screen closes too.
		finish();
	}


	@Override
	public List<HelpEntity> getHelpPositions() {
		// btnA alone anchors the help text for the whole channel group.
		List<HelpEntity> list = new ArrayList<>();
		list.add(new HelpEntity(R.id.wifi, getString(R.string.help_wifi_icon)));
		list.add(new HelpEntity(R.id.btnA, getString(R.string.help_wifi_channel)));
		return list;
	}
}
