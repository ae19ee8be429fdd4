/*
 * Envelope code and message of a server reply, read before the payload and copyable into a
 * GtrsResponse.
 */
package com.lantelor.gtrs.util.net;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

    public int code;
    public String msg;

    public GtrsResponse toGtrsResponse() {
        GtrsResponse resp = new GtrsResponse();
        resp.code = this.code;
        resp.msg = this.msg;

        return resp;
    }
}
