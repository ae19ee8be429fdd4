/*
 * Describes one EQ knob whose positions are labels paired with device values. The lists are stored
 * as given, not copied.
 */
package com.lantelor.gtrs.entity;

import java.util.List;

/**
 * 一个 EQ 旋钮：showList 是每档显示的文字，dataList 是对应发送给设备的值
 */
public class CustomEQArcModel {
    private String name;
    private List<String> showList;
    /**
     * A knob position is used as an index into both showList and dataList, so the two lists are
     * expected to have the same length.
     */
    private List<Integer> dataList;
    private int tag;

    public CustomEQArcModel(String name, List<String> showList, List<Integer> dataList, int tag) {
        this.name = name;
        this.showList = showList;
        this.dataList = dataList;
        this.tag = tag;
    }

    public String getName() { return name; }

    public List<String> getShowList() { return showList; }

    public List<Integer> getDataList() { return dataList; }

    public int getTag() { return tag; }
}
