/*
 * Holds one help item's id and text, plus optional offsets or varargs int ids, in public mutable
 * fields. resIds defaults to an empty array, and no constructor sets x or y, so they stay 0.
 */
package com.lantelor.gtrs.entity;

public class HelpEntity {
    public int id;
    public String desc;
    public int[] resIds = new int[0];
    public int offsetX, offsetY;
    public int x, y;

    public HelpEntity(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public HelpEntity(int id, String desc, int offsetX, int offsetY) {
        this.id = id;
        this.desc = desc;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public HelpEntity(int id, String desc, int... ids) {
        this.id = id;
        this.desc = desc;
        this.resIds = ids;
    }
}
