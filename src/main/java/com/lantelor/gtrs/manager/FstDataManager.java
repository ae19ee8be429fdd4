/*
 * A singleton that forwards a list of device values and a state code to one registered
 * FstModeChange listener, on the UI thread.
 */
package com.lantelor.gtrs.manager;

import com.lantelor.gtrs.mylibrary.util.ThreadUtils;

import java.util.List;

public class FstDataManager {

    private static FstDataManager _instance;

    private FstModeChange callBack;

    private FstDataManager(){

    }

    public static FstDataManager getInstance(){
        if(_instance == null){
            synchronized (SetLooperDataManager.class){
                if(_instance == null){
                    _instance = new FstDataManager();
                }
            }
        }
        return _instance;
    }

    public void setDataCallBack(FstModeChange callBack) {
        this.callBack = callBack;
    }


    public void refreshData(List<Integer> msgData,int msgState) {

        // The callback is read when the posted task runs, so a listener cleared before then
        // receives nothing.
        ThreadUtils.runOnUiThread(() -> {
            if (callBack != null)
                callBack.dataChange(msgData, msgState);
        });
    }

    public interface FstModeChange{

        void dataChange(List<Integer> msgData, int msgState);

    }

}
