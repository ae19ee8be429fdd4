/*
 * Keeps the app's in-memory copy of the connected device's state as a lazily created singleton:
 * presets, mixer, IR gear and tone choices, global params, drum machine and rename flags. It posts
 * EventBus events so that screens refresh when this state changes. A full read starts in
 * startGetPresetData, which sets GBleController's isGetAllData flag. Each preset reply then goes
 * through processPresetData into tempPresetList and requests the next index, and endGetPresetData
 * copies the temporary list into currentPresetList and clears the flag. Outside a full read,
 * replies and user edits update currentPresetModel and its list slot through JSON deep copies.
 * Firmware info triggers a server version check and may download a package and show an update
 * dialog.
 */
package com.lantelor.gtrs.manager;

import android.text.TextUtils;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lantelor.gtrs.BuildConfig;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.constant.Constant;
import com.lantelor.gtrs.dialog.UpdateTipsDialog;
import com.lantelor.gtrs.entity.UpdateInfoModel;
import com.lantelor.gtrs.entity.drum.DrumMachineModel;
import com.lantelor.gtrs.entity.firmware.FirmwareInfoModel;
import com.lantelor.gtrs.entity.global.GlobalParamsModel;
import com.lantelor.gtrs.entity.ir.IRModuleGearModel;
import com.lantelor.gtrs.entity.ir.IRModuleStateModel;
import com.lantelor.gtrs.entity.ir.IRModuleToneModel;
import com.lantelor.gtrs.entity.mixer.MixerModel;
import com.lantelor.gtrs.entity.preset.AmpModel;
import com.lantelor.gtrs.entity.preset.CabModel;
import com.lantelor.gtrs.entity.preset.DelayModel;
import com.lantelor.gtrs.entity.preset.EqModel;
import com.lantelor.gtrs.entity.preset.ModModel;
import com.lantelor.gtrs.entity.preset.NgModel;
import com.lantelor.gtrs.entity.preset.OdBoostModel;
import com.lantelor.gtrs.entity.preset.PresetItemModel;
import com.lantelor.gtrs.entity.preset.ReverbModel;
import com.lantelor.gtrs.entity.tc.TCNameModel;
import com.lantelor.gtrs.entity.tone.ToneBypassStateModel;
import com.lantelor.gtrs.event.BleCmdMsgEvent;
import com.lantelor.gtrs.event.BleInitDataEvent;
import com.lantelor.gtrs.event.BleUsbModeEvent;
import com.lantelor.gtrs.mylibrary.util.ActivityUtils;
import com.lantelor.gtrs.mylibrary.util.FileUtils;
import com.lantelor.gtrs.mylibrary.util.GsonUtils;
import com.lantelor.gtrs.mylibrary.util.LogUtils;
import com.lantelor.gtrs.mylibrary.util.PathUtils;
import com.lantelor.gtrs.mylibrary.util.SPUtils;
import com.lantelor.gtrs.mylibrary.util.StringUtils;
import com.lantelor.gtrs.util.net.HttpUtil;
import com.lantelor.gtrs.util.net.JsonCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GlobalParamsManager {
    private final static String TAG = "GlobalParamsManager";
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static GlobalParamsManager instance;
    /**
     * Counts the commands reported through loadAllDataCmdCount during a full read. It is reset to
     * 0 when a read starts and when it ends.
     */
    private int count = 0;

    public FirmwareInfoModel currentAFirmwareInfoModel;  //APP端固件相关信息
    public boolean pedalConnectionState;                  //鞋子连接状态
    public PresetItemModel currentPresetModel;             //当前选择预设的数值
    /**
     * Filled slot by slot while isGetAllData is true. It is copied into currentPresetList only at
     * the end of the read, so a half-finished read never replaces the shown presets.
     */
    public List<PresetItemModel> tempPresetList;                 //Tone预设列表  临时数据
    /**
     * Indexed by preset index. Every writer uses the preset index as the list position, so the
     * list must already hold that many entries.
     */
    public List<PresetItemModel> currentPresetList;                 //Tone预设列表  当前数据
    /**
     * Collects IR gear replies during a full read. It is cleared when a sixth reply arrives after
     * five have been stored.
     */
    public List<IRModuleGearModel> currentIrModuleList;            //IR音色信息
    public MixerModel mixerParamsModel;                   //混音器相关数值
    public TCNameModel currentTCNameModel;                //当前TC音色数值
    public ToneBypassStateModel currentToneBypassStateModel;     //当前TC音色开关状态
    public IRModuleStateModel currentIrModuleState;              //IR模块状态
    public IRModuleToneModel currentIRModuleToneModel;
    public GlobalParamsModel currentGlobalParamsModel;    //全局数值
    public DrumMachineModel currentDrumMachineModel;  // 鼓机
    public UpdateInfoModel currentNetFirmwareInfo;  //从网络获取到的固件相关信息(补丁包)
    public boolean fstEnterDrum = false;  //第一次进入鼓机标志位
    public boolean isWirelessOpen = false;    //无线状态是否开启
    /**
     * Stays -1 until a real channel is assigned.
     */
    public int wirelessChannel = -1;          //无线频道
    /**
     * initDefaultData pre-fills this list and the next three with 50 entries each, zeros for the
     * flags and empty strings for the names.
     */
    public List<Integer> gnrFlags = new ArrayList<>();  //音色名重命名标志位
    public List<Integer> girFlags = new ArrayList<>();  //IR重命名标志位
    public List<String> gnrNames = new ArrayList<>();  //音色重命名名称
    public List<String> girNames = new ArrayList<>();  //IR重命名名称
    public int usbModel;  //USB模式
    public int totalVolModel;  //总音量模式


    /**
     * The method is synchronized, so concurrent first callers wait until init has finished, even
     * though instance is assigned before init runs.
     */
    public static synchronized GlobalParamsManager getInstance(){
        if (instance == null) {
            instance = new GlobalParamsManager();
            instance.init();
        }
        return instance;
    }


    /**
     * The empty lists created here are replaced at once by initDefaultData with default preset
     * copies. The IR list stays empty.
     */
    public void init() {
        tempPresetList = new ArrayList<>();
        currentPresetList = new ArrayList<>();
        currentIrModuleList = new ArrayList<>();
        initDefaultData();
    }

    /**
     * Resets all device-derived state to placeholder values, so that getters work before any
     * device data has arrived.
     */
    public void initDefaultData() {
        //初始化预设、混音器、TC、当前TC开关、IR状态、IR音色、鼓机模式
        currentPresetList = new ArrayList<>(getDefaultPrestList());  //默认数据，读取设备数据后重新赋值
        tempPresetList = new ArrayList<>(getDefaultPrestList());  //暂存列表
        // The JSON round trip makes a deep copy, so editing currentPresetModel does not change the
        // list entry at index 0.
        currentPresetModel = GsonUtils.fromJson(GsonUtils.toJson(currentPresetList.get(0)), PresetItemModel.class);
        mixerParamsModel = new MixerModel(60, 60, 60, 60);
        currentTCNameModel = new TCNameModel(0, 0, 0, 0, 0);
        // Every gear starts bypassed (1), so getIRGearToneIndex returns tone 0 for each gear until
        // the device reports real states.
        currentToneBypassStateModel = new ToneBypassStateModel(1, 1, 1, 1, 1);
        currentIrModuleState = new IRModuleStateModel();
        currentIRModuleToneModel = new IRModuleToneModel(0, 0, StringUtils.getString(R.string.ir_type1), "", "", R.mipmap.ir_gtrs_type1);
        currentDrumMachineModel = new DrumMachineModel(0, 0, 0, 0, 0);
        // Appends 50 entries to each rename list.
        for (int i = 0;i < 50;i++) {
            gnrFlags.add(0);
            girFlags.add(0);
            gnrNames.add("");
            girNames.add("");
        }
    }

    /**
     * Uses the active entity's p_type as the device type, or an empty string when there is no
     * active entity. The outer list is indexed by IR gear and each inner list by tone, as
     * setIrModuleState reads it.
     */
    public List<List<IRModuleToneModel>> getAllToneList() {
        String bleDeviceName = ActiveManager.getInstance().getActiveEntity() != null ? ActiveManager.getInstance().getActiveEntity().getP_type() : "";
        return IrManager.getInstance().getTonesByType(bleDeviceName);
    }

    /**
     * Builds 11 entries at positions 0 to 10. Entry 0 has an empty file name, and the others use
     * files with the "_I" suffix. Types 7 and 8 share one image.
     */
    private List<IRModuleToneModel> getFirstToneList(int type) {
        List<IRModuleToneModel> dataList = new ArrayList<>();
        dataList.add(new IRModuleToneModel(0, type, StringUtils.getString(R.string.ir_type1), "", "", R.mipmap.ir_gtrs_type1));
        dataList.add(new IRModuleToneModel(1, type, StringUtils.getString(R.string.ir_type2), "", "02_I.txt", R.mipmap.ir_gtrs_type2));
        dataList.add(new IRModuleToneModel(2, type, StringUtils.getString(R.string.ir_type3), "", "03_I.txt", R.mipmap.ir_gtrs_type3));
        dataList.add(new IRModuleToneModel(3, type, StringUtils.getString(R.string.ir_type4), "", "04_I.txt", R.mipmap.ir_gtrs_type4));
        dataList.add(new IRModuleToneModel(4, type, StringUtils.getString(R.string.ir_type5), "", "05_I.txt", R.mipmap.ir_gtrs_type5));
        dataList.add(new IRModuleToneModel(5, type, StringUtils.getString(R.string.ir_type6), "", "06_I.txt", R.mipmap.ir_gtrs_type6));
        dataList.add(new IRModuleToneModel(6, type, StringUtils.getString(R.string.ir_type7), "", "07_I.txt", R.mipmap.ir_gtrs_type7_8));
        dataList.add(new IRModuleToneModel(7, type, StringUtils.getString(R.string.ir_type8), "", "08_I.txt", R.mipmap.ir_gtrs_type7_8));
        dataList.add(new IRModuleToneModel(8, type, StringUtils.getString(R.string.ir_type9), "", "09_I.txt", R.mipmap.ir_gtrs_type9));
        dataList.add(new IRModuleToneModel(9, type, StringUtils.getString(R.string.ir_type10), "", "10_I.txt", R.mipmap.ir_gtrs_type10));
        dataList.add(new IRModuleToneModel(10, type, StringUtils.getString(R.string.ir_type11), "", "11_I.txt", R.mipmap.ir_gtrs_type11));
        return dataList;
    }

    /**
     * Builds only 6 entries: types 1, 3, 4, 8, 9 and 11. Positions here therefore do not match
     * type numbers; for example, position 3 is type 8.
     */
    private List<IRModuleToneModel> getSecondToneList(int type) {
        List<IRModuleToneModel> dataList = new ArrayList<>();
        dataList.add(new IRModuleToneModel(0, type, StringUtils.getString(R.string.ir_type1), "", "", R.mipmap.ir_gtrs_type1));
        dataList.add(new IRModuleToneModel(1, type, StringUtils.getString(R.string.ir_type3), "", "03_II.txt", R.mipmap.ir_gtrs_type3));
        dataList.add(new IRModuleToneModel(2, type, StringUtils.getString(R.string.ir_type4), "", "04_II.txt", R.mipmap.ir_gtrs_type4));
        dataList.add(new IRModuleToneModel(3, type, StringUtils.getString(R.string.ir_type8), "", "08_II.txt", R.mipmap.ir_gtrs_type7_8));
        dataList.add(new IRModuleToneModel(4, type, StringUtils.getString(R.string.ir_type9), "", "09_II.txt", R.mipmap.ir_gtrs_type9));
        dataList.add(new IRModuleToneModel(5, type, StringUtils.getString(R.string.ir_type11), "", "11_II.txt", R.mipmap.ir_gtrs_type11));
        return dataList;
    }

    /**
     * Same 11-entry layout as the first list, with "_III" file names.
     */
    private List<IRModuleToneModel> getThirdToneList(int type) {
        List<IRModuleToneModel> dataList = new ArrayList<>();
        dataList.add(new IRModuleToneModel(0, type, StringUtils.getString(R.string.ir_type1), "", "", R.mipmap.ir_gtrs_type1));
        dataList.add(new IRModuleToneModel(1, type, StringUtils.getString(R.string.ir_type2), "", "02_III.txt", R.mipmap.ir_gtrs_type2));
        dataList.add(new IRModuleToneModel(2, type, StringUtils.getString(R.string.ir_type3), "", "03_III.txt", R.mipmap.ir_gtrs_type3));
        dataList.add(new IRModuleToneModel(3, type, StringUtils.getString(R.string.ir_type4), "", "04_III.txt", R.mipmap.ir_gtrs_type4));
        dataList.add(new IRModuleToneModel(4, type, StringUtils.getString(R.string.ir_type5), "", "05_III.txt", R.mipmap.ir_gtrs_type5));
        dataList.add(new IRModuleToneModel(5, type, StringUtils.getString(R.string.ir_type6), "", "06_III.txt", R.mipmap.ir_gtrs_type6));
        dataList.add(new IRModuleToneModel(6, type, StringUtils.getString(R.string.ir_type7), "", "07_III.txt", R.mipmap.ir_gtrs_type7_8));
        dataList.add(new IRModuleToneModel(7, type, StringUtils.getString(R.string.ir_type8), "", "08_III.txt", R.mipmap.ir_gtrs_type7_8));
        dataList.add(new IRModuleToneModel(8, type, StringUtils.getString(R.string.ir_type9), "", "09_III.txt", R.mipmap.ir_gtrs_type9));
        dataList.add(new IRModuleToneModel(9, type, StringUtils.getString(R.string.ir_type10), "", "10_III.txt", R.mipmap.ir_gtrs_type10));
        dataList.add(new IRModuleToneModel(10, type, StringUtils.getString(R.string.ir_type11), "", "11_III.txt", R.mipmap.ir_gtrs_type11));
        return dataList;
    }

    /**
     * Same 6-entry layout as the second list, with "_IV" file names.
     */
    private List<IRModuleToneModel> getFourthToneList(int type) {
        List<IRModuleToneModel> dataList = new ArrayList<>();
        dataList.add(new IRModuleToneModel(0, type, StringUtils.getString(R.string.ir_type1), "", "", R.mipmap.ir_gtrs_type1));
        dataList.add(new IRModuleToneModel(1, type, StringUtils.getString(R.string.ir_type3), "", "03_IV.txt", R.mipmap.ir_gtrs_type3));
        dataList.add(new IRModuleToneModel(2, type, StringUtils.getString(R.string.ir_type4), "", "04_IV.txt", R.mipmap.ir_gtrs_type4));
        dataList.add(new IRModuleToneModel(3, type, StringUtils.getString(R.string.ir_type8), "", "08_IV.txt", R.mipmap.ir_gtrs_type7_8));
        dataList.add(new IRModuleToneModel(4, type, StringUtils.getString(R.string.ir_type9), "", "09_IV.txt", R.mipmap.ir_gtrs_type9));
        dataList.add(new IRModuleToneModel(5, type, StringUtils.getString(R.string.ir_type11), "", "11_IV.txt", R.mipmap.ir_gtrs_type11));
        return dataList;
    }

    /**
     * Same 11-entry layout as the first list, with "_V" file names.
     */
    private List<IRModuleToneModel> getFifthToneList(int type) {
        List<IRModuleToneModel> dataList = new ArrayList<>();
        dataList.add(new IRModuleToneModel(0, type, StringUtils.getString(R.string.ir_type1), "", "", R.mipmap.ir_gtrs_type1));
        dataList.add(new IRModuleToneModel(1, type, StringUtils.getString(R.string.ir_type2), "", "02_V.txt", R.mipmap.ir_gtrs_type2));
        dataList.add(new IRModuleToneModel(2, type, StringUtils.getString(R.string.ir_type3), "", "03_V.txt", R.mipmap.ir_gtrs_type3));
        dataList.add(new IRModuleToneModel(3, type, StringUtils.getString(R.string.ir_type4), "", "04_V.txt", R.mipmap.ir_gtrs_type4));
        dataList.add(new IRModuleToneModel(4, type, StringUtils.getString(R.string.ir_type5), "", "05_V.txt", R.mipmap.ir_gtrs_type5));
        dataList.add(new IRModuleToneModel(5, type, StringUtils.getString(R.string.ir_type6), "", "06_V.txt", R.mipmap.ir_gtrs_type6));
        dataList.add(new IRModuleToneModel(6, type, StringUtils.getString(R.string.ir_type7), "", "07_V.txt", R.mipmap.ir_gtrs_type7_8));
        dataList.add(new IRModuleToneModel(7, type, StringUtils.getString(R.string.ir_type8), "", "08_V.txt", R.mipmap.ir_gtrs_type7_8));
        dataList.add(new IRModuleToneModel(8, type, StringUtils.getString(R.string.ir_type9), "", "09_V.txt", R.mipmap.ir_gtrs_type9));
        dataList.add(new IRModuleToneModel(9, type, StringUtils.getString(R.string.ir_type10), "", "10_V.txt", R.mipmap.ir_gtrs_type10));
        dataList.add(new IRModuleToneModel(10, type, StringUtils.getString(R.string.ir_type11), "", "11_V.txt", R.mipmap.ir_gtrs_type11));
        return dataList;
    }

    /**
     * Builds one default preset per tag in Constant.PERSET_TAG_LIST. The list size therefore
     * equals the tag count, and each item's preset index equals its position.
     */
    private List<PresetItemModel> getDefaultPrestList() {  //创建默认预设列表
        List<PresetItemModel> dataList = new ArrayList<>();
        for (int i = 0; i < Constant.PERSET_TAG_LIST.length; i++) {
            dataList.add(getDefaultPresetModel(i, Constant.PERSET_TAG_LIST[i]));
        }
        return dataList;
    }

    private PresetItemModel getDefaultPresetModel(int position, String tag) {  //创建默认预设
        PresetItemModel item = new PresetItemModel();
        item.setTag(tag);
        item.setName("PRESET");
        item.setPresetIndex(position);
        item.setOd(new OdBoostModel());
        item.setAmp(new AmpModel());
        item.setCab(new CabModel());
        item.setNg(new NgModel());
        item.setMod(new ModModel());
        item.setDelay(new DelayModel());
        item.setReverb(new ReverbModel());
        item.setEq(new EqModel());
        // The default module order is given as a comma-separated string.
        item.setModuleOrderStr("1,2,3,4,5,6,7,8");
        return item;
    }


    /**
     * 处理蓝牙返回的预设数据
     * @param currentPresetItemEntity
     */
    public void processPresetData(PresetItemModel currentPresetItemEntity) {
        // The index comes from the device reply and is used both as a tag lookup and as a list
        // position, so it must lie inside PERSET_TAG_LIST and tempPresetList.
        int itemPresetIndex = currentPresetItemEntity.getPresetIndex();
        // During a full read, every reply is stored, whichever preset is currently selected.
        if (GBleController.getInstance().isGetAllData) {
            String tag = Constant.PERSET_TAG_LIST[itemPresetIndex];
            currentPresetItemEntity.setTag(tag);
            tempPresetList.set(itemPresetIndex, currentPresetItemEntity);
            // Replies drive the read chain. A reply for 5 requests preset 6, and a reply for 39
            // hands over to getBleAllData for the rest of the read instead of asking for preset
            // 40.
            if (itemPresetIndex < 39) {
                GBleController.getInstance().getBleSinglePresetData(++itemPresetIndex);
            } else {
                GBleController.getInstance().getBleAllData();
            }
        } else {
            // Outside a full read, only a reply for the selected preset is applied; replies for
            // other indexes are dropped.
            if (itemPresetIndex == getCurrentIndex()) {
                String tag = Constant.PERSET_TAG_LIST[itemPresetIndex];
                currentPresetItemEntity.setTag(tag);
                setCurrentPresetItemEntity(currentPresetItemEntity);
                EventBus.getDefault().post(new BleCmdMsgEvent(103));
            }
        }
    }

    /**
     * The flag is set before initData so that the replies it triggers are routed into
     * tempPresetList rather than applied directly.
     */
    public void startGetPresetData() { //界面进入
        count = 0;
        GBleController.getInstance().isGetAllData = true;
        GBleController.getInstance().initData();
        GBleController.getInstance().setGetInitialDataShieldSwitch(0);
    }

    public int getCurrentIndex() {  //获取当前预设index
        // Relies on currentPresetModel, which initDefaultData guarantees is non-null.
        return currentPresetModel.getPresetIndex();
    }

    /**
     * Ends a full read. The completion event with progress 100 is posted before the lists are
     * swapped. The stored address requires GBleController's currentBleDevice to be non-null.
     */
    public void endGetPresetData() { //全部数据读取完成
        count = 0;
        GBleController.getInstance().isGetAllData = false;
        EventBus.getDefault().post(new BleInitDataEvent(100, true));
        updateAllPresetData();
        SPUtils.getInstance().put("before_ble_device_mac", GBleController.getInstance().currentBleDevice.getBleAddress());
        GBleController.getInstance().setGetInitialDataShieldSwitch(1);
    }

    private void updateAllPresetData() {  //用临时列表更新当前列表
        // The lists are swapped only when the sizes match; otherwise the previous
        // currentPresetList is kept. The new list is a separate ArrayList, but its items are
        // shared with tempPresetList.
        if (tempPresetList.size() == currentPresetList.size()) {
            currentPresetList = new ArrayList<>(tempPresetList);
        }
    }

    public void loadAllDataCmdCount() {
        if (GBleController.getInstance().isGetAllData) {
            // Progress is floor(count / 60 * 100), capped at 99, so only endGetPresetData reports
            // 100. For example, the 30th command gives 50 and the 60th or later gives 99.
            int percent = (int) Math.floor((++count) / 60.0 * 100);
            EventBus.getDefault().post(new BleInitDataEvent(percent > 99 ? 99 : percent, false));
        }
    }

    /**
     * 更新界面预设数值
     * @param currentPresetEntity
     */
    public void setCurrentPresetItemEntity(PresetItemModel currentPresetEntity) {
        // Two separate deep copies are made, so the selected preset and its list slot never share
        // an object. The slot comes from the entity's own preset index.
        currentPresetModel = GsonUtils.fromJson(GsonUtils.toJson(currentPresetEntity), PresetItemModel.class);
        currentPresetList.set(currentPresetEntity.getPresetIndex(), GsonUtils.fromJson(GsonUtils.toJson(currentPresetEntity), PresetItemModel.class));  //更新列表数据
    }

    /**
     * 发送（通知鞋子）并保存预设数据（会通知已选中的预设发生变化）
     * @param currentPresetIndexPosition
     * @param currentPresetItemName
     * @param saveLocal
     */
    public void saveCurrentPresetData(int currentPresetIndexPosition, String currentPresetItemName, boolean saveLocal) {
        // Re-targets the current edits to the given slot, name and matching tag before storing
        // them. The list gets its own copy through the copy constructor, so later edits to
        // currentPresetModel do not reach it.
        currentPresetModel.setPresetIndex(currentPresetIndexPosition);
        currentPresetModel.setName(currentPresetItemName);
        currentPresetModel.setTag(Constant.PERSET_TAG_LIST[currentPresetIndexPosition]);
        currentPresetList.set(currentPresetIndexPosition, new PresetItemModel(currentPresetModel));
        // Sends the preset to the device. saveLocal is passed through unchanged.
        GBleController.getInstance().saveCurrentPreset(currentPresetIndexPosition, currentPresetItemName, currentPresetModel, saveLocal);
        EventBus.getDefault().post(new BleCmdMsgEvent(103));
    }

    /**
     * 导入（更新预设音色并发送（通知鞋子））
     * @param presetEntity
     * @param itemPresetIndex
     */
    public void syncImportPresetData(PresetItemModel presetEntity, int itemPresetIndex) {
        // setCurrentPresetItemEntity writes the slot given by the entity's own index, and the next
        // line also writes itemPresetIndex. The device save below uses the entity's own index, and
        // event 103 is posted both here and inside saveCurrentPresetData.
        setCurrentPresetItemEntity(presetEntity);
        currentPresetList.set(itemPresetIndex, GsonUtils.fromJson(GsonUtils.toJson(presetEntity), PresetItemModel.class));
        EventBus.getDefault().post(new BleCmdMsgEvent(103));
        saveCurrentPresetData(presetEntity.getPresetIndex(), presetEntity.getName(), true);
    }

    /**
     * With isSetMore true, only the app-side selection changes and no command is sent to the
     * device.
     */
    public void switchCurrentPreset(int presetIndex, boolean isSetMore) {
        if (!isSetMore) {  //为false时才通知鞋子
            GBleController.getInstance().switchCurrentPreset(presetIndex);
        }
        // The selection is a deep copy of the list entry, so edits stay separate from the list
        // until they are saved.
        currentPresetModel = GsonUtils.fromJson(GsonUtils.toJson(currentPresetList.get(presetIndex)), PresetItemModel.class);  //切换当前预设
        EventBus.getDefault().post(new BleCmdMsgEvent(103));
    }

    /**
     * 设置混音器数值
     */
    public void setMixerParamsModel(MixerModel mixerParamsModel) {
        this.mixerParamsModel = mixerParamsModel;
        // Posts the model object itself as the event, not a BleCmdMsgEvent.
        EventBus.getDefault().post(mixerParamsModel);
    }

    /**
     * IR数值
     *
     * @param irModuleGearModel
     */
    public void setIrModuleData(IRModuleGearModel irModuleGearModel) {
        // Gear data is collected only during a full read. When five entries are already present,
        // the list is cleared first; for example, a sixth reply leaves the list at size 1.
        if (GBleController.getInstance().isGetAllData) {
            if (currentIrModuleList.size() >= 5) {
                currentIrModuleList.clear();
            }
            currentIrModuleList.add(irModuleGearModel);
        }
        // Event 104 is posted whenever the list holds at least five entries, including calls
        // outside a full read that add nothing.
        if (currentIrModuleList.size() >= 5) {
            EventBus.getDefault().post(new BleCmdMsgEvent(104));
        }
    }

    /**
     * IR开关状态数值
     *
     * @param state
     */
    public void setIrModuleState(IRModuleStateModel state) {
        currentIrModuleState = state;
        EventBus.getDefault().post(state);
        // The model index is used both as an index into the five-element bypass and TC arrays and
        // as the outer index of the tone lists, so it must be 0 to 4.
        int irModelIndex = state.getModelIndex();  //当前IR档位
        int irGearToneIndex = getInstance().getIRGearToneIndex(irModelIndex);
        // For example, gear 2 with bypass 0 and a TC third-gear index of 4 selects
        // getAllToneList().get(2).get(4). If that gear is bypassed, tone 0 is selected instead.
        currentIRModuleToneModel = getAllToneList().get(irModelIndex).get(irGearToneIndex);
        EventBus.getDefault().post(new BleCmdMsgEvent(108));
    }

    /**
     * 设置TC音色数值（每个IR档位选中的音色序号）
     *
     * @param tcNameModel
     */
    public void setTCNameModel(TCNameModel tcNameModel) {
        // Copies the values field by field into the existing object, so references to
        // currentTCNameModel held elsewhere stay current.
        currentTCNameModel.setFirstGearIndex(tcNameModel.getFirstGearIndex());
        currentTCNameModel.setSecondGearIndex(tcNameModel.getSecondGearIndex());
        currentTCNameModel.setThirdGearIndex(tcNameModel.getThirdGearIndex());
        currentTCNameModel.setFourthGearIndex(tcNameModel.getFourthGearIndex());
        currentTCNameModel.setFifthGearIndex(tcNameModel.getFifthGearIndex());
    }

    /**
     * IR开关状态
     *
     * @param model
     */
    public void setToneBypassStateModel(ToneBypassStateModel model) {
        // Also copies into the existing object instead of replacing it. A value of 1 marks a gear
        // as bypassed for getIRGearToneIndex.
        currentToneBypassStateModel.setFirstGearBypass(model.getFirstGearBypass());
        currentToneBypassStateModel.setSecondGearBypass(model.getSecondGearBypass());
        currentToneBypassStateModel.setThirdGearBypass(model.getThirdGearBypass());
        currentToneBypassStateModel.setFourthGearBypass(model.getFourthGearBypass());
        currentToneBypassStateModel.setFifthGearBypass(model.getFifthGearBypass());
    }

    /**
     * A bypass value of 1 forces tone 0; any other value uses the gear's TC index. gearIndex must
     * be 0 to 4, since both arrays have five elements.
     */
    public int getIRGearToneIndex(int gearIndex) {
        return getToneBypassStateArr()[gearIndex] == 1 ? 0 :getToneToneIndexArr()[gearIndex];  //获取到音色游标
    }

    /**
     * Builds a new array on each call from the five bypass fields, in gear order.
     */
    public int[] getToneBypassStateArr() {
        return new int[]{currentToneBypassStateModel.getFirstGearBypass(), currentToneBypassStateModel.getSecondGearBypass(), currentToneBypassStateModel.getThirdGearBypass(), currentToneBypassStateModel.getFourthGearBypass(), currentToneBypassStateModel.getFifthGearBypass()};
    }

    /**
     * Builds a new array on each call from the five TC gear indexes, in gear order.
     */
    public int[] getToneToneIndexArr() {
        return new int[]{currentTCNameModel.getFirstGearIndex(), currentTCNameModel.getSecondGearIndex(), currentTCNameModel.getThirdGearIndex(), currentTCNameModel.getFourthGearIndex(), currentTCNameModel.getFifthGearIndex()};
    }

    public void setCurrentGlobalParamsModel(GlobalParamsModel globalParamsModel) {
        this.currentGlobalParamsModel = globalParamsModel;
        EventBus.getDefault().post(new BleCmdMsgEvent(105));
    }

    public void setGuitarStandbyDuration(int guitarStandbyTime) {
        // Does nothing until the device's global params have been received, because there is
        // nothing yet to modify and send.
        if (currentGlobalParamsModel != null) {
            currentGlobalParamsModel.setPower_saving_mode_time(guitarStandbyTime);
            GBleController.getInstance().saveGlobalParams(currentGlobalParamsModel);
        }
    }

    public void setCurrentDrumMachineModel(DrumMachineModel currentDrumMachineModel) {
        this.currentDrumMachineModel = currentDrumMachineModel;
        EventBus.getDefault().post(new BleCmdMsgEvent(106));
    }

    /**
     * 保存鞋子固件版本信息
     *
     * @param firmwareInfo
     */
    public void setFirmwareInfoModel(FirmwareInfoModel firmwareInfo) {
        currentAFirmwareInfoModel = firmwareInfo;
        // The device-reported version is stored before the server check, so it persists even if
        // the request fails.
        SPUtils.getInstance().put("sp_firmware_version", firmwareInfo.getAppVersion());
        LogUtils.e(GsonUtils.toJson(firmwareInfo));
        HttpUtil.checkVersion(firmwareInfo.getAppVersion(), new JsonCallback<UpdateInfoModel>() {
            @Override
            public void onSuccess(Response<UpdateInfoModel> response) {
                currentNetFirmwareInfo = response.body();
                // An empty src means no update, but currentNetFirmwareInfo is still replaced with
                // the response.
                if (TextUtils.isEmpty(response.body().src)) {
                    LogUtils.e("不需要更新");
                } else {
                    //本地版本信息
                    String localAppVersion = BuildConfig.VERSION_NAME.toLowerCase().replace("v", "").replaceAll("\\.", "");
                    String tempMinVersion = currentNetFirmwareInfo.min_version.toLowerCase().replace("v", "").replaceAll("\\.", "");
                    try {
                        // The download runs only when the app's own version is at least the
                        // server's min_version. Text that does not parse as an integer ends in the
                        // catch below, and nothing is downloaded.
                        if (Integer.parseInt(localAppVersion) >= Integer.parseInt(tempMinVersion)) {  //当前版本 >= 可更新的最小版本
                            LogUtils.e("需要更新，前往下载");
                            downLoadSoftWare(response.body().src);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 下载最新的固件、补丁包
     *
     * @param src 固件、补丁包的url
     */
    private void downLoadSoftWare(String src) {
        // The local path is the part of the URL after the first "com", appended to the app's
        // external files directory.
        String localFirmwarePath = src.substring(src.indexOf("com") + 3);
        String basePath = PathUtils.getExternalAppFilesPath();
        String path = basePath + localFirmwarePath;
        // The path is split into a directory ending in "/" and a file name, the two values
        // FileCallback takes.
        String tempFileName = path.substring(path.lastIndexOf("/") + 1);
        String tempPath = path.substring(0, path.lastIndexOf("/") + 1);
        // A path that resolves outside the base directory, for example through ".." segments, is
        // logged and not downloaded.
        if (!isInsideDir(basePath, new File(tempPath, tempFileName))) {
            LogUtils.e("固件下载路径无效: " + src);
            return;
        }
        FileUtils.createOrExistsDir(tempPath);
        HttpUtil.downloadFile(src, new FileCallback(tempPath, tempFileName) {
            @Override
            public void onSuccess(Response<File> response) {
                // Only the first download per update info sets localPath and shows the dialog.
                // Later successes find localPath set and do nothing. The dialog is attached to the
                // current top activity.
                if (TextUtils.isEmpty(currentNetFirmwareInfo.localPath)) {
                    currentNetFirmwareInfo.localPath = response.body().getAbsolutePath();
                    UpdateTipsDialog updateTipsDialog = new UpdateTipsDialog(ActivityUtils.getTopActivity());
                    updateTipsDialog.show();
                    LogUtils.e("下载固件成功，开始跳转固件更新界面");
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." and links before comparison. Adding the separator to the base
     * stops a sibling such as base plus "x" from matching the prefix. The base directory itself is
     * not counted as inside, and an IOException returns false.
     */
    private static boolean isInsideDir(String baseDir, File target) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 直出模式部分数据
     * @param model
     * @param isChange
     */
    public void saveUseModel(int model, int isChange) {
        // Stores both values and posts them together, so subscribers receive the same pair that is
        // now held here.
        usbModel = model;
        totalVolModel = isChange;
        EventBus.getDefault().post(new BleUsbModeEvent(model,isChange));
    }

}
