package com.tencent.mtt.database;

/**
 * Hands out the database that the speed dial and history tables live in.
 */
public final class DatabaseProvider {

    private DatabaseProvider() {
    }

    public static DatabaseManager getDatabase() {
        return DatabaseManager.getInstance();
    }
}
