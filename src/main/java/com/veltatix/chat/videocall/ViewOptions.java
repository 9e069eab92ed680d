/*
 * Holds paging counts, a retry limit, a title, a label and a set of boolean view flags that
 * callers set one at a time. No setter checks or derives anything, so each getter returns the last
 * value passed in, or the field default if none was. No method depends on another, so calls can
 * come in any order.
 */
package com.veltatix.chat.videocall;

/**
 * Holds option flags, counters and text values set by callers.
 */
public class ViewOptions {
    /**
     * Until a setter runs, ints start at 0, booleans at false and the two strings at null.
     */
    private int pageCount;
    private boolean visible;
    private boolean enabled;
    private int pageSize;
    private int maxRetries;
    private int offset;
    private String title;
    private boolean active;
    private int width;
    private String label;
    private boolean expanded;
    private boolean selected;
    private boolean locked;
    private boolean checkable;
    private boolean dismissible;

    public ViewOptions() {
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Any int is stored unchanged, including zero or a negative count.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * The reference is stored as given, so passing null makes getTitle return null.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getVisible() {
        return visible;
    }

    /**
     * There is no range check, so a negative limit is stored as is.
     */
    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }
}
