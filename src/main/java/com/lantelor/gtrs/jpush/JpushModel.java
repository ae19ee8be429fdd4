/*
 * Data holder whose public fields carry a title, a url flag, two links and detail text. toString
 * prints every field, which is useful for logging.
 */
package com.lantelor.gtrs.jpush;

public class JpushModel {

    /**
     * 是否包含Url
     */
    public boolean is_url;
    public String title;
    public String url;
    public String detail;
    public String detailUrl;

    @Override
    public String toString() {
        return "JpushModel{" +
                "is_url=" + is_url +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", detail='" + detail + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                '}';
    }
}
