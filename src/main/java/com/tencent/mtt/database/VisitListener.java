package com.tencent.mtt.database;

/**
 * Told when rows of the table it was registered for (DatabaseManager.setVisitListener) change.
 */
public interface VisitListener {

    /**
     * @param name the table that changed, for example "recent"
     */
    void onRecentChanged(String name);

}
