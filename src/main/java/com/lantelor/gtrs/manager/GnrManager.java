/*
 * Sends and receives one indexed slot of data over BLE in numbered frames through GBleController,
 * keeping the transfer state in shared fields. To send, startToSendGnr loads the data and sends
 * frame 0, and each later nextSendGnr call sends the next 512 values or, once the data runs out,
 * the name. After frame 20, the next call records the name and a set flag in GlobalParamsManager,
 * posts BleGnrStateEvent and reports success. To receive, startToReceiveGnr asks the device for
 * the slot, and receiveGnr appends each frame's payload and requests the next until frame 20
 * carries the name.
 */
package com.lantelor.gtrs.manager;

import android.util.Log;

import com.lantelor.gtrs.event.BleGnrStateEvent;
import com.lantelor.gtrs.interfaces.IGnrCallBack;
import com.lantelor.gtrs.util.common.ConverterUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GnrManager {

    private static GnrManager _instance;

    private IGnrCallBack callBack;

    public List<Integer> infoData = new ArrayList();

    public String gnrName = "";

    private int gnrIndex;

    private int currentIndex;

    private GnrManager(){

    }

    public static GnrManager getInstance(){
        if(_instance == null){
            synchronized (GnrManager.class){
                if(_instance == null){
                    _instance = new GnrManager();
                }
            }
        }
        return _instance;
    }

    public void startToSendGnr(List<Integer> pdata, String pname, int index, IGnrCallBack callback){
        callBack = callback;
        infoData.clear();
        infoData.addAll(pdata);
        gnrName = pname;
        gnrIndex = index;
        currentIndex = 0;
        nextSendGnr();
    }

    public void nextSendGnr(){
        // Frames run from 0 to 20. With 10240 values, frames 0 to 19 carry data, frame 20 carries
        // the name, and the twenty-second call completes.
        if(currentIndex > 20){
            GlobalParamsManager.getInstance().gnrNames.set(gnrIndex,gnrName);
            GlobalParamsManager.getInstance().gnrFlags.set(gnrIndex,1);
            EventBus.getDefault().post(new BleGnrStateEvent());
            if(callBack != null)
                callBack.onSendGnrSuccess();
            return;
        }
        if(infoData.isEmpty()){
            GBleController.getInstance().sendGnrName(gnrIndex,currentIndex,gnrName);
        }else{
            // Data must come in whole 512-value chunks, because a shorter remainder makes subList
            // throw. The remainder is copied into a new list rather than kept as a view.
            List<Integer> sdata = infoData.subList(0,512);
            GBleController.getInstance().sendGnrData(gnrIndex,currentIndex,sdata);
            infoData = new ArrayList<>(infoData.subList(512,infoData.size()));
        }
        currentIndex ++;
    }

    public void startToReceiveGnr(IGnrCallBack callback,int index){
        callBack = callback;
        infoData.clear();
        currentIndex = 0;
        GBleController.getInstance().startToReceiveGnr(index);
    }

    public void receiveGnr(List<Integer> list){
        int fn = list.get(1);
        int index = list.get(0);
        // Each incoming frame is laid out as slot, frame number, then payload; frame 20's payload
        // is the name.
        if(fn == 20){
            //fn最后一帧；滤掉前两个byte
            gnrName = ConverterUtils.intArrToString(list.subList(2,list.size()));
            if(callBack != null)
                callBack.onReceiveGnrSuccess();
        }else{
            infoData.addAll(list.subList(2,list.size()));
            GBleController.getInstance().nextGnr(index,fn);
            Log.e("devlog","position: " + index + "   index:" + fn);
        }
    }

    public byte[] getDataBytes(){
        int s = infoData.size();
        byte[] bytes = new byte[s];
        for(int i = 0; i < s; i++){
            // byteValue keeps only the low 8 bits, so 200 becomes -56.
            bytes[i] = infoData.get(i).byteValue();
        }
        return bytes;
    }

    public void removeCallback(){
        callBack = null;
    }

}
