package com.lorlevik.wpcfg.logic;

/**
 * What a member reference in an expression stands for. The id (such as {@code C1234}) is the
 * member's internal label, the name and number are what users write. Values are looked up under
 * the key: the id when there is one, otherwise the name.
 */
public class BaseParameter {

    private final String id;
    private final String number;
    private final String name;

    public BaseParameter(String name) {
        this(null, null, name);
    }

    public BaseParameter(String id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return id != null ? id : name;
    }
}
