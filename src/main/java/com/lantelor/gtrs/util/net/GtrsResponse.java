/*
 * Holds one server reply: a status code, a message and a payload of any type.
 */
package com.lantelor.gtrs.util.net;

import java.io.Serializable;

public class GtrsResponse<T> implements Serializable {
    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n" + "\tcode=" + code +
                "\n" + "\tmsg='" + msg + '\'' +
                "\n" + "\tdata=" + data +
                "\n" + '}';
    }
}
