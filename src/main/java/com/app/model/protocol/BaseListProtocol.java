/*
 * Adds the current page and the page count to the common response fields.
 */
package com.app.model.protocol;

/**
 * A response holding one page of a paged list.
 */
public class BaseListProtocol extends BaseProtocol {
    private int current_page;
    private int total_page;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    /**
     * True when current reaches or passes total, e.g. 3 of 3; also true when both are 0, so
     * missing counters read as the last page.
     */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
