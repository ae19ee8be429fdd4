/*
 * Groups one preset's name, tag, index and eight module objects with a comma-separated string that
 * records module order. preseModuleOrderStr writes that string from a list of ids, getOrderList
 * parses it back into integers, and getStateList uses the resulting length to collect each
 * module's enabled flag. The copy constructor stores the same module objects as its source rather
 * than new ones, so a change made through one preset is seen through the other.
 */
package com.lantelor.gtrs.entity.preset;

import java.util.ArrayList;
import java.util.List;

public class PresetItemModel {
    private String tag;
    private String name;
    private int presetIndex;
    private OdBoostModel od;
    private AmpModel amp;
    private CabModel cab;
    private NgModel ng;
    private ModModel mod;
    private DelayModel delay;
    private ReverbModel reverb;
    private EqModel eq;
    /**
     * Comma-separated ids with no spaces, e.g. "1,3,2"; getOrderList needs it non-null and every
     * part accepted by Integer.parseInt.
     */
    private String moduleOrderStr;

    public PresetItemModel(){

    }

    public PresetItemModel(PresetItemModel presetItemModel) {
        setPresetIndex(presetItemModel.getPresetIndex());
        setTag(presetItemModel.getTag());
        setName(presetItemModel.getName());
        setOd(presetItemModel.getOd());
        setAmp(presetItemModel.getAmp());
        setCab(presetItemModel.getCab());
        setNg(presetItemModel.getNg());
        setMod(presetItemModel.getMod());
        setDelay(presetItemModel.getDelay());
        setReverb(presetItemModel.getReverb());
        setModuleOrderStr(presetItemModel.getModuleOrderStr());
        setEq(presetItemModel.getEq());
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPresetIndex() {
        return presetIndex;
    }

    public void setPresetIndex(int presetIndex) {
        this.presetIndex = presetIndex;
    }

    public OdBoostModel getOd() {
        return od;
    }

    public void setOd(OdBoostModel od) {
        this.od = od;
    }

    public AmpModel getAmp() {
        return amp;
    }

    public void setAmp(AmpModel amp) {
        this.amp = amp;
    }

    public CabModel getCab() {
        return cab;
    }

    public void setCab(CabModel cab) {
        this.cab = cab;
    }

    public NgModel getNg() {
        return ng;
    }

    public void setNg(NgModel ng) {
        this.ng = ng;
    }

    public ModModel getMod() {
        return mod;
    }

    public void setMod(ModModel mod) {
        this.mod = mod;
    }

    public DelayModel getDelay() {
        return delay;
    }

    public void setDelay(DelayModel delay) {
        this.delay = delay;
    }

    public ReverbModel getReverb() {
        return reverb;
    }

    public void setReverb(ReverbModel reverb) {
        this.reverb = reverb;
    }

    public String getModuleOrderStr() {
        return moduleOrderStr;
    }

    public void setModuleOrderStr(String moduleOrderStr) {
        this.moduleOrderStr = moduleOrderStr;
    }

    public EqModel getEq() {
        return eq;
    }

    public void setEq(EqModel eq) {
        this.eq = eq;
    }

    //id,id,id ..
    public void preseModuleOrderStr(List<Integer> appedList) {
        // Joins the ids with commas and no trailing comma: [1, 3, 2] gives "1,3,2", a single id
        // gives "1", and an empty list gives an empty string.
        StringBuilder orderBuilder = new StringBuilder();
        for (int i = 0; i < appedList.size(); i++) {
            if (i == appedList.size() - 1) {
                orderBuilder.append(appedList.get(i));
            } else {
                orderBuilder.append(appedList.get(i) + ",");
            }
        }

        setModuleOrderStr(orderBuilder.toString());

    }

    public List<Integer> getOrderList() {
        // An empty string splits into one empty part, which Integer.parseInt rejects with
        // NumberFormatException, and a null string fails on split, so a non-empty order must be
        // stored first.
        String[] tempArr = getModuleOrderStr().split(",");
        List<Integer> orderList = new ArrayList<>();
        for (int i = 0; i < tempArr.length; i++) {
            orderList.add(Integer.parseInt(tempArr[i]));
        }

        return orderList;
    }

    public List<Boolean> getStateList() {
        List<Integer> orderList = getOrderList();
        List<Boolean> stateList = new ArrayList<>();

        // The flag at position i comes from a module fixed by position (1 od, 2 amp, 3 cab, 4 ng,
        // 5 mod, 6 delay, 7 reverb, 8 eq), not from the id stored there. The order string
        // therefore only sets how many flags are returned, and positions past 8 add nothing.
        for (int i = 0; i < orderList.size(); i++) {
            if (i + 1 == 1) {
                stateList.add(getOd().isModuleState());
            } else if (i + 1 == 2) {
                stateList.add(getAmp().isModuleState());
            } else if (i + 1 == 3) {
                stateList.add(getCab().isModuleState());
            } else if (i + 1 == 4) {
                stateList.add(getNg().isModuleState());
            } else if (i + 1 == 5) {
                stateList.add(getMod().isModuleState());
            } else if (i + 1 == 6) {
                stateList.add(getDelay().isModuleState());
            } else if (i + 1 == 7) {
                stateList.add(getReverb().isModuleState());
            }else if (i + 1 == 8) {
                // The eq flag is derived from the second element of its getCmd() list instead:
                // non-zero counts as on.
                stateList.add(getEq().getCmd().get(1) != 0);
            }
        }

        return stateList;
    }
}
