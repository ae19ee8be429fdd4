/*
 * Holds the activation state as a lazily created singleton: fullSn, sn (the part of fullSn before
 * the first underscore) and the ActiveEntity. setSn stores the raw code and posts an ActiveEvent.
 * setActiveEntity uses a supplied entity, or fetches one by the sn prefix, normalises its color
 * and type, then posts an ActiveEvent with it. refreshCode and writeSnToGuitar write activation
 * info back through GBleController and read it again after a delay. writeSnToGuitar also switches
 * setSn into retry mode. fullSn must be set before setActiveEntity(null) can fetch anything.
 */
package com.lantelor.gtrs.manager;

import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.entity.ActiveEntity;
import com.lantelor.gtrs.event.ActiveEvent;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.RegexUtils;
import com.lantelor.gtrs.mylibrary.util.SPUtils;
import com.lantelor.gtrs.mylibrary.util.ThreadUtils;
import com.lantelor.gtrs.util.net.HttpUtil;
import com.lantelor.gtrs.util.net.JsonCallback;

import org.greenrobot.eventbus.EventBus;

public class ActiveManager {

    private static ActiveManager _instance;
    private ActiveEntity activeEntity;
    private String sn;
    private String fullSn;

    public String getFullSn() {
        return fullSn;
    }

    public void setFullSn(String fullSn) {
        this.fullSn = fullSn;
    }

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static ActiveManager getInstance() {
        if (_instance == null) {
            synchronized (ActiveManager.class) {
                if (_instance == null) {
                    _instance = new ActiveManager();
                }
            }
        }
        return _instance;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Set to true by the delayed task in writeSnToGuitar and cleared by setSn whenever it takes
     * the normal branch.
     */
    public boolean retryGetCode = false;

    public int retryCount = 0;

    /**
     * In retry mode an empty value is not stored. It writes and reads again, and once retryCount
     * passes 4 the device is unbound instead. A non-empty value ends retry mode and is handled
     * as in normal mode.
     */
    public void setSn(String sn) {
        LogUtils.e("激活码：" + sn);
        if (retryGetCode && TextUtils.isEmpty(sn)){
            if (TextUtils.isEmpty(sn)){
                // Starting from retryCount 0, empty values at counts 0 to 4 each trigger a
                // rewrite, which makes five writes. The sixth empty value finds 5 > 4 and unbinds
                // the device.
                if (retryCount > 4){
                    GBleController.getInstance().unbindDevice();
                    return;
                }
                writeSnToGuitar();
                retryCount++;
            }
        } else {
            retryGetCode = false;
            // fullSn is replaced even by an empty value, but sn is only updated for a non-empty
            // one. For example, "ABC_12_x" gives sn "ABC".
            fullSn = sn;
            if (!TextUtils.isEmpty(sn)){
                this.sn = fullSn.split("_")[0];
            }
            // The event carries the raw value and no entity.
            EventBus.getDefault().post(new ActiveEvent(sn, null));
        }
    }

    public void cleanData() {
        activeEntity = null;
        sn = null;
        fullSn = null;
    }

    public ActiveEntity getActiveEntity() {
        return activeEntity;
    }

    public void setActiveEntity(ActiveEntity entity) {
        // A supplied entity is used only when its p_type is non-empty. Otherwise one is fetched
        // with the fullSn prefix, and nothing happens if fullSn is empty.
        if (entity != null && !TextUtils.isEmpty(entity.getP_type())) {
            // Requires a non-null p_color. "pSilver" becomes "ps1" and "pSilver2" becomes "ps2".
            if (entity.getP_color().equals("pSilver")){
                entity.setP_color("ps1");
            }
            if (entity.getP_color().equals("pSilver2")){
                entity.setP_color("ps2");
            }
            entity.setP_type(formatTypeByString(entity.getP_type()));
            activeEntity = entity;
            sn = entity.getSn();
            refreshCode();
            EventBus.getDefault().post(new ActiveEvent(sn, entity));
        } else {
            if (!TextUtils.isEmpty(fullSn)) {
                HttpUtil.getActiveinfo(fullSn.split("_")[0], new JsonCallback<ActiveEntity>() {
                    @Override
                    public void onSuccess(Response<ActiveEntity> response) {
                        ActiveEntity entity = response.body();
                        if (entity.getP_color().equals("pSilver")){
                            entity.setP_color("ps1");
                        }
                        if (entity.getP_color().equals("pSilver2")){
                            entity.setP_color("ps2");
                        }
                        entity.setP_type(formatTypeByString(entity.getP_type()));
                        activeEntity = entity;
                        sn = entity.getSn();
                        // Only a fetched entity is cached, stored as JSON under its sn key. A
                        // supplied entity is not cached.
                        SPUtils.getInstance().put(sn, GsonUtils.toJson(entity));
                        refreshCode();
                        EventBus.getDefault().post(new ActiveEvent(sn, entity));
                    }
                });
            }
        }
    }

    /**
     * Returns the model name only when fullSn splits into exactly three parts and an entity with
     * model info is held. "A_B_C" qualifies, but "A_B" gives "". A null name becomes the text
     * "null".
     */
    public String getTypeBySn() {
        if (TextUtils.isEmpty(fullSn)) {
            return "";
        } else {
            if (fullSn.split("_").length != 3)
                return "";
            ActiveEntity activeEntity = ActiveManager.getInstance().getActiveEntity();
            if (activeEntity != null && activeEntity.getModel_info() != null) {
                return activeEntity.getModel_info().getName() + "";
            }
            return "";
        }
    }

    /**
     * An all-digit type such as "12" is returned unchanged. A type such as "X1" is replaced by the
     * model_info id of the entity held before this call, because the new entity is assigned
     * afterwards.
     */
    private String formatTypeByString(String type) {
        if (!RegexUtils.isMatch("^[0-9]*$", type)) {
            ActiveEntity activeEntity = ActiveManager.getInstance().getActiveEntity();
            if (activeEntity != null && activeEntity.getModel_info() != null) {
                return activeEntity.getModel_info().getId() + "";
            }
            return "";
        }
        return type;
    }

    /**
     * Rewrites activation info and reads it back 1.5 s later when fullSn has fewer than three
     * parts, or exactly three with a non-digit last part. "A_B" and "A_B_x1" trigger this, while
     * "A_B_42" and four or more parts do not. A null fullSn throws inside the try, the exception
     * is caught, and nothing is sent.
     */
    private void refreshCode() {
        try {
            String[] split = fullSn.split("_");
            if (split.length < 3){
                GBleController.getInstance().setActiveInfo();
                ThreadUtils.runOnUiThreadDelayed(()-> GBleController.getInstance().getActiveInfo(),1500);
            } else if (split.length == 3){
                if (!RegexUtils.isMatch("^[0-9]*$",split[2])){
                    GBleController.getInstance().setActiveInfo();
                    ThreadUtils.runOnUiThreadDelayed(()-> GBleController.getInstance().getActiveInfo(),1500);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Writes activation info, then after 500 ms enables retry mode and requests the info again. A
     * value then passed to setSn is handled by the retry branch.
     */
    public void writeSnToGuitar(){
        GBleController.getInstance().setActiveInfo();
        ThreadUtils.runOnUiThreadDelayed(() -> {
            retryGetCode = true;
            GBleController.getInstance().getActiveInfo();
        },500);
    }
}
