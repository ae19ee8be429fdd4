/*
 * Wraps a list of LocalFxItemModel entries; the list is null until setList runs.
 */
package com.lantelor.gtrs.entity.amp;

import java.util.List;

public class LocalAllFxModel {
    List<LocalFxItemModel> list;

    public List<LocalFxItemModel> getList() {
        return list;
    }

    public void setList(List<LocalFxItemModel> list) {
        this.list = list;
    }
}
