/*
 * Holds the logged-in user. The token has no setter, so editing the profile fields leaves it
 * unchanged.
 */
package com.lantelor.gtrs.entity;

/**
 * 登录返回的用户信息（token + 用户资料），由 AccountUtils 保存
 */
public class LoginEntity {
    private String token;
    private String username;
    private String desc;
    private String img; // 头像地址
    private int is_artist; // 1 = 艺术家

    public String getToken() { return token; }

    public String getUsername() { return username; }

    public void setUsername(String username) { this.username = username; }

    public String getDesc() { return desc; }

    public void setDesc(String desc) { this.desc = desc; }

    public String getImg() { return img; }

    public void setImg(String img) { this.img = img; }

    public int getIs_artist() { return is_artist; }
}
