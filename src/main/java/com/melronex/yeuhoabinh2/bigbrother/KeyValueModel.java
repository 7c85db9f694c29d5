package com.melronex.yeuhoabinh2.bigbrother;

/**
 * One item of CrawlerFactory's parameter, operation, replacement and validation lists.
 */
public class KeyValueModel {
    /**
     * Keys may repeat in one list, and the list keeps the order.
     */
    private final String key;
    /**
     * Object, so both text and numbers (such as 3 or 22) fit.
     */
    private final Object value;

    public KeyValueModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
