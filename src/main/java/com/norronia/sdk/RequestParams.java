/*
 * Builds a key=value string with "&" between pairs, in the order added, e.g. "a=1&b=2". Values are
 * appended verbatim, and null prints as "null".
 */
package com.norronia.sdk;

// url拼接数据
public class RequestParams {
    private StringBuilder showStr = null;

    RequestParams() {
        showStr = new StringBuilder();
    }

    public void addParameter(String key, String value) {
        // The separator goes only between pairs, so the first pair has no leading "&".
        if(showStr.length() > 0) {
            showStr.append("&");
        }
        showStr.append(key);
        showStr.append("=");
        showStr.append(value);
    }

    @Override
    public String toString() {
        return showStr.toString();
    }
}
