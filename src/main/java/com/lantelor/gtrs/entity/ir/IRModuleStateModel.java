/*
 * Holds the IR module's bypass value and selected model index as two unchecked ints with plain
 * getters and setters, both reading 0 until set.
 */
package com.lantelor.gtrs.entity.ir;

/*
IR（Impulse Response，冲激响应）模块
*/
public class IRModuleStateModel {

    private int bypass; // 旁路
    private int modelIndex; // 当前选择的IR模型

    public int getBypass() {
        return bypass;
    }

    public void setBypass(int bypass) {
        this.bypass = bypass;
    }

    public int getModelIndex() {
        return modelIndex;
    }

    public void setModelIndex(int modelIndex) {
        this.modelIndex = modelIndex;
    }
}
