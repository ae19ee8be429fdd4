/*
 * Builds the tone selection tables for a device type. The type picks a config from DeviceManager:
 * its count chooses a three-row or five-row layout, and its suffix starts every file name. Each
 * row is a list of IRModuleToneModel entries. Position 0 is an entry with no file, and every later
 * entry names a ".txt" file built from a two-digit number and a Roman numeral for the row. Display
 * names come from longTypeNames or shortTypeNames, and images come from getImageResByType.
 */
package com.lantelor.gtrs.manager;

import android.text.TextUtils;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.entity.ir.IRModuleToneModel;
import com.lantelor.gtrs.mylibrary.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IrManager {

    private static IrManager _instance;

    private IrManager() {

    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static IrManager getInstance() {
        if (_instance == null) {
            synchronized (IrManager.class) {
                if (_instance == null) {
                    _instance = new IrManager();
                }
            }
        }
        return _instance;
    }


    /**
     * 根据类型获取列表
     *
     * @param type
     * @return
     */
    public List<List<IRModuleToneModel>> getTonesByType(String type) {
        // A null or empty type becomes "" before the lookup, so getConfigByType always receives a
        // non-null string.
        if (type == null || TextUtils.isEmpty(type)) {
            type = "";
        }
        DeviceManager.DeviceConfig deviceConfig = DeviceManager.getInstance().getConfigByType(type);
        int num = deviceConfig.num;
        String suffix = deviceConfig.suffix;
        // Only a count of exactly 3 gives the three-row layout; any other count, including 0,
        // gives five rows.
        if (num == 3) {
            return getThreeTonesList(suffix);
        } else {
            return getFiveTonesList(suffix);
        }
    }


    /**
     * 三弦箱头
     *
     * @param suffix
     * @return
     */
    private List<List<IRModuleToneModel>> getThreeTonesList(String suffix) {

        String[] types = longTypeNames();
        List<List<IRModuleToneModel>> list = new ArrayList<>();
        //3弦箱头
        for (int i = 0; i < 3; i++) {
            List<IRModuleToneModel> irModuleToneModels = new ArrayList<>();
            //添加无音源
            IRModuleToneModel irModuleToneModel = new IRModuleToneModel(0, i, types[0], "", "", getImageResByType(1));
            irModuleToneModels.add(irModuleToneModel);
            //添加剩余音源
            for (int j = 2; j <= types.length; j++) {
                IRModuleToneModel moduleToneModel = new IRModuleToneModel(j - 1, i, types[j - 1], "",
                        suffix + (j < 10 ? "0" : "") + j + "_" + getGreekNumber(3 - i) + ".txt", getImageResByType(j));
                irModuleToneModels.add(moduleToneModel);
            }
            list.add(irModuleToneModels);
        }
        return list;
    }

    /**
     * 5 弦箱头
     *
     * @param suffix
     * @return
     */
    private List<List<IRModuleToneModel>> getFiveTonesList(String suffix) {
        List<List<IRModuleToneModel>> list = new ArrayList<>();
        // Maps positions in shortTypeNames to the file and image numbers of the matching long
        // names: short names 2 to 6 are resources ir_type3, 4, 8, 9 and 11, and index[1..5] holds
        // 3, 4, 8, 9 and 11.
        int[] index = {1, 3, 4, 8, 9, 11};
        //5 弦箱头
        for (int i = 0; i < 5; i++) {
            List<IRModuleToneModel> irModuleToneModels = new ArrayList<>();
            String[] typeNames;
            // Even rows 0, 2 and 4 get all 16 long names, and odd rows 1 and 3 get only the 6
            // short names. The Roman numeral is 5 - i, so rows 0 to 4 map to V, IV, III, II and I.
            if (i % 2 == 0) {
                typeNames = longTypeNames();

                //无音源
                IRModuleToneModel irModuleToneModel = new IRModuleToneModel(0, i, typeNames[0], "", "", getImageResByType(1));
                irModuleToneModels.add(irModuleToneModel);
                //添加剩余音源
                for (int j = 2; j <= typeNames.length; j++) {
                    IRModuleToneModel moduleToneModel = new IRModuleToneModel(j - 1, i, typeNames[j - 1], "",
                            suffix + (j < 10 ? "0" : "") + j + "_" + getGreekNumber(5 - i) + ".txt", getImageResByType(j));
                    irModuleToneModels.add(moduleToneModel);
                }
            } else {
                typeNames = shortTypeNames();
                //无音源
                IRModuleToneModel irModuleToneModel = new IRModuleToneModel(0, i, typeNames[0], "", "", getImageResByType(1));
                irModuleToneModels.add(irModuleToneModel);
                //添加剩余5个音源
                for (int j = 2; j <= typeNames.length; j++) {
                    IRModuleToneModel moduleToneModel = new IRModuleToneModel(j - 1, i, typeNames[j - 1], "",
                            suffix + (index[j - 1] < 10 ? "0" : "") + index[j - 1] + "_" + getGreekNumber(5 - i) + ".txt", getImageResByType(index[j - 1]));
                    irModuleToneModels.add(moduleToneModel);
                }
            }
            list.add(irModuleToneModels);
        }
        return list;
    }

    /**
     * 完整音源
     *
     * @return
     */
    private String[] longTypeNames() {
        // Order matters: a name's array position plus one is its file number and image type, so
        // reordering changes which file each name points to.
        String[] types = {StringUtils.getString(R.string.ir_type1),
                StringUtils.getString(R.string.ir_type2),
                StringUtils.getString(R.string.ir_type3),
                StringUtils.getString(R.string.ir_type4),
                StringUtils.getString(R.string.ir_type5),
                StringUtils.getString(R.string.ir_type6),
                StringUtils.getString(R.string.ir_type7),
                StringUtils.getString(R.string.ir_type8),
                StringUtils.getString(R.string.ir_type9),
                StringUtils.getString(R.string.ir_type10),
                StringUtils.getString(R.string.ir_type11),
                "SE Mark Holcomb", "BC 59", "Mayone John Brown", "Horiz III", "Sch ShEvil"};
        return types;
    }

    /**
     * 简短音源-6个
     *
     * @return
     */
    private String[] shortTypeNames() {
        // Holds the long names from positions 0, 2, 3, 7, 8 and 10, in the same order as the index
        // array in getFiveTonesList.
        String[] types = {
                StringUtils.getString(R.string.ir_type1),
                StringUtils.getString(R.string.ir_type3),
                StringUtils.getString(R.string.ir_type4),
                StringUtils.getString(R.string.ir_type8),
                StringUtils.getString(R.string.ir_type9),
                StringUtils.getString(R.string.ir_type11)};
        return types;
    }


    /**
     * 获取箱头罗马数字
     *
     * @param value
     * @return
     */
    private String getGreekNumber(int value) {
        String result;
        switch (value) {
            case 1:
                result = "I";
                break;
            case 2:
                result = "II";
                break;
            case 3:
                result = "III";
                break;
            case 4:
                result = "IV";
                break;
            default:
                result = "V";
                break;
        }
        return result;
    }


    /**
     * Maps file numbers to image resources. Numbers 7 and 8 have no case and, like any other
     * unlisted number, fall through to the shared ir_gtrs_type7_8 image.
     */
    private int getImageResByType(int resType) {
        switch (resType) {
            case 1:
                return R.mipmap.ir_gtrs_type1;
            case 2:
                return R.mipmap.ir_gtrs_type2;
            case 3:
                return R.mipmap.ir_gtrs_type3;
            case 4:
                return R.mipmap.ir_gtrs_type4;
            case 5:
                return R.mipmap.ir_gtrs_type5;
            case 6:
                return R.mipmap.ir_gtrs_type6;
            case 9:
                return R.mipmap.ir_gtrs_type9;
            case 10:
                return R.mipmap.ir_gtrs_type10;
            case 11:
                return R.mipmap.ir_gtrs_type11;
            case 12:
                return R.mipmap.ir_gtrs_type12;
            case 13:
                return R.mipmap.ir_gtrs_type13;
            case 14:
                return R.mipmap.ir_gtrs_type14;
            case 15:
                return R.mipmap.ir_gtrs_type15;
            case 16:
                return R.mipmap.ir_gtrs_type16;
        }
        return R.mipmap.ir_gtrs_type7_8;
    }
}
