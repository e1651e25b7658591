/*
 * Carries album page state between screens over EventBus. The tag is fixed at construction and
 * says what kind of event it is; the page index, edit mode, select-all and selected-count values
 * are set afterwards by the sender.
 */
package com.dratelor.bean;

/**
 * 相册页面之间的 EventBus 事件
 */
public class AlbumEvent {
    private int eventTag;
    private int page;
    private boolean edit;
    private boolean selectAll;
    private int selectedCount;

    /**
     * Only the tag is required; the other fields keep their defaults (0 or false) unless set.
     */
    public AlbumEvent(int eventTag) {
        this.eventTag = eventTag;
    }

    public int getEventTag() {
        return eventTag;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }
}
