/*
 * Mutable pair of a tab id and its display name, filled through the setters and read back when the
 * tabs are built.
 */
package com.fenberen.phone.model;

/** One category tab (id + name) of CommonSecondLevelActivity. */
public class CommonTabLayoutBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
