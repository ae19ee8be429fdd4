/*
 * Holds the single key returned when a mail code is sent.
 */
package com.lantelor.gtrs.entity;

/**
 * 发送邮箱验证码的返回，key 用于找回密码
 */
public class SendMailValidCodeEntity {
    private String key;

    public String getKey() { return key; }
}
