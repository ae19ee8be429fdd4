/*
 * Holds one filter option: an id and its label.
 */
package com.lantelor.gtrs.entity;

/**
 * 官方采样的筛选项
 */
public class GnrGirScreenModel {
    private int id;
    private String base_name;

    public int getId() { return id; }

    public String getBase_name() { return base_name; }
}
