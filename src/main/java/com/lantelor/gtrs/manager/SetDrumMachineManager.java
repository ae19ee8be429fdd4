/*
 * Relays DrumMachineLightModel updates to one registered DataChange listener. Setting a new
 * listener replaces the old one. refreshData calls the listener directly on the caller's thread
 * and does nothing when none is set.
 */
package com.lantelor.gtrs.manager;

import com.lantelor.gtrs.entity.drum.DrumMachineLightModel;

public class SetDrumMachineManager {

    private static SetDrumMachineManager _instance;
    private DataChange callBack;

    private SetDrumMachineManager() {

    }

    public static SetDrumMachineManager getInstance() {
        if (_instance == null) {
            synchronized (SetLooperDataManager.class) {
                if (_instance == null) {
                    _instance = new SetDrumMachineManager();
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
     * @param model
     */
    public void refreshData(DrumMachineLightModel model) {
        if (callBack != null) {
            callBack.dataChange(model);
        }
    }

    public interface DataChange {
        void dataChange(DrumMachineLightModel model);
    }
}
