package com.solbelix.vexhub.dbsync.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a sync response: the changes for each table, read by Gson. A body without a tables
 * property keeps the empty list.
 */
public class DbUpdates {

    private List<Table> tables = new ArrayList<>();

    /**
     *
     * @return
     * The tables
     */
    public List<Table> getTables() {
        return tables;
    }
}
