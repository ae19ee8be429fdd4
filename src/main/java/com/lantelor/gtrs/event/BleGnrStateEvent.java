/*
 * Empty marker event whose only information is its type.
 */
package com.lantelor.gtrs.event;

public class BleGnrStateEvent {

}
