package com.galvodor.moneybhaskar.quickaction;

/**
 * One entry of a QuickAction popup: the id handed back on click and the text shown.
 */
public class ActionItem {
    /**
     * Handed back unchanged on click. It need not match the item's position.
     */
    private final int actionId;
    private final String title;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }
}
