/*
 * Mutable pair of a category id and its name for one tab. Its setters let tabs be built in code as
 * well as parsed.
 */
package com.fenberen.phone.model;

/** One category tab of the opera miscellaneous hall and mall pagers. */
public class OperaMiscellaneousHallTabLayoutBean {
    private String categoryId;
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
