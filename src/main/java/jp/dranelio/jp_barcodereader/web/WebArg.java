/*
 * One query-string key and its decoded value, split out by WebParam.
 */
package jp.dranelio.jp_barcodereader.web;

import java.io.Serializable;

public class WebArg implements Serializable {
    private static final long serialVersionUID = -4039091362822063840L;
    public String key;
    public String value;
}
