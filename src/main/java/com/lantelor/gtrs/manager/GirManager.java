/*
 * Sends and receives one indexed slot of data over BLE in numbered frames through GBleController,
 * keeping the transfer state in shared fields. To send, startToSendGir loads the data and sends
 * frame 0, and each later nextSendGir call sends the next 512 values or, once the data runs out,
 * the name. After frame 8, the next call records the name and a set flag in GlobalParamsManager,
 * posts BleGirStateEvent and reports success. To receive, startToReceiveGir asks the device for
 * the slot, and receiveGir appends each frame's payload and requests the next until frame 8
 * carries the name.
 */
package com.lantelor.gtrs.manager;

import android.util.Log;

import com.lantelor.gtrs.event.BleGirStateEvent;
import com.lantelor.gtrs.interfaces.IGnrCallBack;
import com.lantelor.gtrs.util.common.ConverterUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GirManager {

    private static GirManager _instance;

    private IGnrCallBack callBack;

    public List<Integer> infoData = new ArrayList();

    public String girName = "";

    private int girIndex;

    private int currentIndex;

    private GirManager(){

    }

    public static GirManager getInstance(){
        if(_instance == null){
            synchronized (GirManager.class){
                if(_instance == null){
                    _instance = new GirManager();
                }
            }
        }
        return _instance;
    }

    public void startToSendGir(List<Integer> pdata, String pname, int index, IGnrCallBack callback){
        callBack = callback;
        infoData.clear();
        infoData.addAll(pdata);
        girName = pname;
        girIndex = index;
        currentIndex = 0;
        nextSendGir();
    }

    public void nextSendGir(){
        Log.e("devlog","通知下一帧");
        // Frames run from 0 to 8. With 4096 values, frames 0 to 7 carry data, frame 8 carries the
        // name, and the tenth call completes. Less data means the remaining frames all carry the
        // name.
        if(currentIndex > 8){
            GlobalParamsManager.getInstance().girNames.set(girIndex,girName);
            GlobalParamsManager.getInstance().girFlags.set(girIndex,1);
            EventBus.getDefault().post(new BleGirStateEvent());
            if(callBack != null)
                callBack.onSendGirSuccess();
            return;
        }
        if(infoData.isEmpty()){
            Log.e("devlog","发送名称");
            GBleController.getInstance().sendGirName(girIndex,currentIndex,girName);
        }else{
            // Data must come in whole 512-value chunks, because a shorter remainder makes subList
            // throw. The remainder is copied into a new list rather than kept as a view.
            List<Integer> sdata = infoData.subList(0,512);
            Log.e("devlog","发送数据" + currentIndex);
            GBleController.getInstance().sendGirData(girIndex,currentIndex,sdata);
            infoData = new ArrayList<>(infoData.subList(512,infoData.size()));
        }
        currentIndex ++;
    }

    public void startToReceiveGir(IGnrCallBack callback,int index){
        callBack = callback;
        infoData.clear();
        currentIndex = 0;
        GBleController.getInstance().startToReceiveGir(index);
    }

    public void receiveGir(List<Integer> list){
        int fn = list.get(1);
        int index = list.get(0);
        // Each incoming frame is laid out as slot, frame number, then payload; frame 8's payload
        // is the name.
        if(fn == 8){
            //fn最后一帧；滤掉前两个byte
            girName = ConverterUtils.intArrToString(list.subList(2,list.size()));
            if(callBack != null)
                callBack.onReceiveGirSuccess();
        }else{
            infoData.addAll(list.subList(2,list.size()));
            GBleController.getInstance().nextGir(index,fn);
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
