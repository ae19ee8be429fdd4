/*
 * Holds read-only model details taken from activation data. Nothing in the class assigns the
 * fields, so they keep whatever was filled in from outside.
 */
package com.lantelor.gtrs.entity;

/**
 * 激活信息中的机型信息
 */
public class ActiveModelInfoEntity {
    private int id;
    private String name; // 机型名称
    private int has_wireless; // 1 = 有无线
    private String ir_file_prefix; // IR 音源文件名前缀
    private int guitar_gear; // 拾音器挡位数：3 或 5

    public int getId() { return id; }

    public String getName() { return name; }

    public int getHas_wireless() { return has_wireless; }

    public String getIr_file_prefix() { return ir_file_prefix; }

    public int getGuitar_gear() { return guitar_gear; }
}
