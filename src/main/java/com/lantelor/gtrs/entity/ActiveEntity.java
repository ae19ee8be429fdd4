/*
 * Holds the data of one activatable product as a plain mutable bean: the public no-argument
 * constructor creates an empty instance, and from outside each field is read or written through
 * its own getter and setter. Every field is a reference type, so a value that is never set stays
 * null, including the Integer activation time and the nested ActiveModelInfoEntity. No method
 * validates, converts or cross-checks fields, so whatever a caller stores is returned unchanged.
 */
package com.lantelor.gtrs.entity;

/**
 * 可激活产品实体类
 */
public class ActiveEntity {

    private String p_type;    // 分类
    private String p_name;   // 产品名称（展示用）
    private String p_series; // 产品系列
    private String p_model; //   型号
    /**
     * The plain field and its _zh partner in each pair are stored separately, so nothing keeps a
     * pair in step; either one may be null while the other is set.
     */
    private String p_color; //  颜色
    private String p_color_zh; // 颜色中文
    private String p_body; // 木材切面
    private String p_body_zh; // 木材切面中文
    private String p_neck; // 琴颈
    private String p_neck_zh; // 琴颈中文
    private String p_fingerboard; // 指板
    private String p_fingerboard_zh; // 指板中文
    private String p_pickup; // 拾音器
    private String p_pickup_zh; // 拾音器中文
    private String p_bridge; // 琴桥
    private String p_bridge_zh; // 琴桥中文
    private String p_gtrs; // 保留参数
    private String p_freq; // 校准频率
    /**
     * This is a second colour pair alongside p_color and p_color_zh, and no code here links the
     * two pairs, so setting one pair leaves the other untouched.
     */
    private String p_color_show; //  颜色
    private String p_color_show_zh; // 颜色中文
    private String p_tuner;
    private String p_tuner_zh;


    private String sn;  //  唯一标识序号
    /**
     * Boxed Integer rather than int, so an unset activation time is null rather than 0; unboxing
     * it without a null check throws NullPointerException.
     */
    private Integer activate_at; // 激活时间

    /**
     * Both image fields accept any String without a format check; the entity does not load or
     * verify them.
     */
    private String android_img;
    private String android_highlight_img;  // 金色缩放高亮；
    /**
     * Stored by reference, so getModel_info returns this same object and any change made through
     * it is seen by this ActiveEntity.
     */
    private ActiveModelInfoEntity model_info;


    public String getP_freq() {
        return p_freq;
    }

    public void setP_freq(String p_freq) {
        this.p_freq = p_freq;
    }

    public String getP_tuner() {
        return p_tuner;
    }

    public void setP_tuner(String p_tuner) {
        this.p_tuner = p_tuner;
    }

    public String getP_tuner_zh() {
        return p_tuner_zh;
    }

    public void setP_tuner_zh(String p_tuner_zh) {
        this.p_tuner_zh = p_tuner_zh;
    }

    public String getP_color_show() {
        return p_color_show;
    }

    public void setP_color_show(String p_color_show) {
        this.p_color_show = p_color_show;
    }

    public String getP_color_show_zh() {
        return p_color_show_zh;
    }

    public void setP_color_show_zh(String p_color_show_zh) {
        this.p_color_show_zh = p_color_show_zh;
    }

    /**
     * Leaves every field null; values come only from the setters called afterwards.
     */
    public ActiveEntity() {

    }

    public String getP_type() {
        return p_type;
    }

    public void setP_type(String p_type) {
        this.p_type = p_type;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getP_series() {
        return p_series;
    }

    public void setP_series(String p_series) {
        this.p_series = p_series;
    }

    public String getP_model() {
        return p_model;
    }

    public void setP_model(String p_model) {
        this.p_model = p_model;
    }

    public String getP_color() {
        return p_color;
    }

    public void setP_color(String p_color) {
        this.p_color = p_color;
    }

    public String getP_color_zh() {
        return p_color_zh;
    }

    public void setP_color_zh(String p_color_zh) {
        this.p_color_zh = p_color_zh;
    }

    public String getP_body() {
        return p_body;
    }

    public void setP_body(String p_body) {
        this.p_body = p_body;
    }

    public String getP_body_zh() {
        return p_body_zh;
    }

    public void setP_body_zh(String p_body_zh) {
        this.p_body_zh = p_body_zh;
    }

    public String getP_neck() {
        return p_neck;
    }

    public void setP_neck(String p_neck) {
        this.p_neck = p_neck;
    }

    public String getP_neck_zh() {
        return p_neck_zh;
    }

    public void setP_neck_zh(String p_neck_zh) {
        this.p_neck_zh = p_neck_zh;
    }

    public String getP_fingerboard() {
        return p_fingerboard;
    }

    public void setP_fingerboard(String p_fingerboard) {
        this.p_fingerboard = p_fingerboard;
    }

    public String getP_fingerboard_zh() {
        return p_fingerboard_zh;
    }

    public void setP_fingerboard_zh(String p_fingerboard_zh) {
        this.p_fingerboard_zh = p_fingerboard_zh;
    }

    public String getP_pickup() {
        return p_pickup;
    }

    public void setP_pickup(String p_pickup) {
        this.p_pickup = p_pickup;
    }

    public String getP_pickup_zh() {
        return p_pickup_zh;
    }

    public void setP_pickup_zh(String p_pickup_zh) {
        this.p_pickup_zh = p_pickup_zh;
    }

    public String getP_bridge() {
        return p_bridge;
    }

    public void setP_bridge(String p_bridge) {
        this.p_bridge = p_bridge;
    }

    public String getP_bridge_zh() {
        return p_bridge_zh;
    }

    public void setP_bridge_zh(String p_bridge_zh) {
        this.p_bridge_zh = p_bridge_zh;
    }

    public String getP_gtrs() {
        return p_gtrs;
    }

    public void setP_gtrs(String p_gtrs) {
        this.p_gtrs = p_gtrs;
    }

    /**
     * Returns the stored value as-is; nothing in this class enforces uniqueness across instances.
     */
    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getActivate_at() {
        return activate_at;
    }

    public void setActivate_at(Integer activate_at) {
        this.activate_at = activate_at;
    }

    public ActiveModelInfoEntity getModel_info() {
        return model_info;
    }

    public void setModel_info(ActiveModelInfoEntity model_info) {
        this.model_info = model_info;
    }

    public String getAndroid_highlight_img() {
        return android_highlight_img;
    }

    public void setAndroid_highlight_img(String android_highlight_img) {
        this.android_highlight_img = android_highlight_img;
    }

    public String getAndroid_img() {
        return android_img;
    }

    public void setAndroid_img(String android_img) {
        this.android_img = android_img;
    }
}
