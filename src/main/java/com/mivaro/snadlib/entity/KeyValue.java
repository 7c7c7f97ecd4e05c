package com.mivaro.snadlib.entity;

/**
 * One entry of a drop-down list: the shown name, the value behind it, and an optional tag (for
 * positions, the occupied flag as an Integer).
 */
public class KeyValue {

    private String name;
    private String value;
    private Object tag;

    public KeyValue() {
    }

    public KeyValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
