/*
 * Holds one table's share of a sync update: its name, column names, rows to insert as lists of
 * strings, integer keys of rows to delete, and a flag for clearing the table, plus a map for any
 * further named values. Getters hand back the stored lists and map themselves, so callers that
 * edit them change this object.
 */
package com.solbelix.vexhub.dbsync.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Table {

    private String tableName;
    private List<String> columns = new ArrayList<>();
    private List<List<String>> insertRows = new ArrayList<>();
    /**
     * Integers identify rows here, unlike insertRows, which carries string values.
     */
    private List<Integer> deleteRows = new ArrayList<>();
    /**
     * Boxed, so it stays null until set, unlike the lists, which start empty.
     */
    private Boolean clearContents;

    /**
     * Keyed by name, so a repeated name replaces the earlier value.
     */
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     *
     * @return
     * The tableName
     */
    public String getTableName() {
        return tableName;
    }

    /**
     *
     * @param tableName
     * The tableName
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     *
     * @return
     * The columns
     */
    public List<String> getColumns() {
        return columns;
    }

    /**
     *
     * @param columns
     * The columns
     */
    public void setColumns(List<String> columns) {
        // Stores the given reference as is, so passing null replaces the empty default list.
        this.columns = columns;
    }

    /**
     *
     * @return
     * The insertRows
     */
    public List<List<String>> getInsertRows() {
        return insertRows;
    }

    /**
     *
     * @param insertRows
     * The insertRows
     */
    public void setInsertRows(List<List<String>> insertRows) {
        this.insertRows = insertRows;
    }

    /**
     *
     * @return
     * The deleteRows
     */
    public List<Integer> getDeleteRows() {
        return deleteRows;
    }

    /**
     *
     * @param deleteRows
     * The deleteRows
     */
    public void setDeleteRows(List<Integer> deleteRows) {
        this.deleteRows = deleteRows;
    }

    /**
     *
     * @return
     * The clearContents
     */
    public Boolean getClearContents() {
        return clearContents;
    }

    /**
     *
     * @param clearContents
     * The clearContents
     */
    public void setClearContents(Boolean clearContents) {
        this.clearContents = clearContents;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
