/*
 * Bundles two icon ints, a state int and two strings in public mutable fields. The constructor
 * sets every field except state, which starts at 0.
 */
package com.lantelor.gtrs.entity.download;

public class DownType {
    public int defaultIcon = 0; // 默认状态
    public int highIcon = 0; // 按压状态
    public int state = 0;
    public String type1; // logo、bg
    public String type2; // png、jpg

    public DownType(int defaultIcon, int highIcon, String type1, String type2) {
        this.defaultIcon = defaultIcon;
        this.highIcon = highIcon;
        this.type1 = type1;
        this.type2 = type2;
    }
}
