package com.lantelor.gtrs.event;

// GIR状态反馈
public class BleGirStateEvent {

}
