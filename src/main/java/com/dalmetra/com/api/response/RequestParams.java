/*
 * A key-to-object map with a success flag, filled through chained put calls. getInt returns 0 and
 * getString returns "" for an absent key; a stored value of another type makes the cast throw.
 */
package com.dalmetra.com.api.response;

import java.util.HashMap;

public class RequestParams {

    public boolean success = false;
    private HashMap<String, Object> values = new HashMap<>();

    public RequestParams setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getInt(String key) {
        if (values.containsKey(key)) {
            return (int)values.get(key);
        }
        return 0;
    }

    public RequestParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public String getString(String key) {
        if (values.containsKey(key)) {
            return (String)values.get(key);
        }
        return "";
    }
}
