/*
 * Shares the latest LooperModel between settings pages. refreshData stores it in the public
 * looperModel field and notifies the single registered DataChange listener on the UI thread.
 */
package com.lantelor.gtrs.manager;

import com.lantelor.gtrs.entity.looper.LooperModel;
import com.lantelor.gtrs.mylibrary.util.ThreadUtils;

/**
 * 设置页面之间的数据统一管理
 */
public class SetLooperDataManager {
    private static SetLooperDataManager _instance;
    private DataChange callBack;

    //数据类
    public LooperModel looperModel;

    private SetLooperDataManager() {

    }

    public static SetLooperDataManager getInstance() {
        if (_instance == null) {
            synchronized (SetLooperDataManager.class) {
                if (_instance == null) {
                    _instance = new SetLooperDataManager();
                }
            }
        }
        return _instance;
    }


    public void setDataCallBack(DataChange callBack) {
        this.callBack = callBack;
    }

    /**
     * 刷新数据
     *
     * @param looperModel
     */
    public void refreshData(LooperModel looperModel) {
        // The field is updated at once, before the listener runs, so readers see the new model
        // even when no listener is set.
        getInstance().looperModel = looperModel;
        if (callBack != null) {
            ThreadUtils.runOnUiThread(() -> {
                // callBack is read again when the task runs, so a listener cleared to null after
                // posting is not called; the model passed is the one captured at the call.
                DataChange current = callBack;
                if (current != null) {
                    current.dataChange(looperModel);
                }
            });
        }
    }

    public interface DataChange {
        void dataChange(LooperModel looperModel);
    }
}
