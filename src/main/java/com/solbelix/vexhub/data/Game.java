/*
 * Holds one game row as DocumentsDb reads it, together with the documents that DocumentsDb
 * attaches in query order through addDocument. The state field takes the STATE_ codes that are
 * also stored in games_local.state, and setState changes only this object, not the database.
 * Equality and hashing use the id, name, year, sort order and state, but never the document list.
 */
package com.solbelix.vexhub.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Game {
    public static final String VIQ_2023_ID = "2023_viq";
    public static final String VIQ_2022_ID = "2022_viq";
    public static final String VIQ_2021_ID = "2021_viq";
    public static final String VIQ_2020_ID = "2020_viq";
    public static final String VIQ_2019_ID = "2019_viq";
    public static final String VIQ_2018_ID = "2018_viq";
    public static final String VIQ_2017_ID = "2017_viq";
    public static final String VIQ_2016_ID = "2016_viq";

    public static final String VRC_2023_ID = "2023_vrc";
    public static final String VRC_2022_ID = "2022_vrc";
    public static final String VRC_2021_ID = "2021_vrc";
    public static final String VRC_2020_ID = "2020_vrc";
    public static final String VRC_2019_ID = "2019_vrc";
    public static final String VRC_2018_ID = "2018_vrc";
    public static final String VRC_2017_ID = "2017_vrc";
    public static final String VRC_2016_ID = "2016_vrc";
    public static final String TAG = Game.class.getSimpleName();
    /**
     * DocumentsDb reports 0 for a game with no games_local row, and autoSubscribeNewestGame writes
     * 1.
     */
    public static final int STATE_NOT_SUBSCRIBED = 0;
    public static final int STATE_SUBSCRIBED = 1;
    public static final int STATE_SUBSCRIBED_UPDATING = 2;
    private String gameId;
    private String name;
    private int year;
    private int sortOrder;
    /**
     * Created empty by the constructor. getDocuments hands out this live list, so changes a caller
     * makes show up in the game.
     */
    private List<Document> documentList;
    private int state;

    public Game(String gameId, String name, int year, int sortOrder, int state) {
        this.gameId = gameId;
        this.name = name;
        this.year = year;
        this.sortOrder = sortOrder;
        this.documentList = new ArrayList<>();
        this.state = state;
    }

    public void addDocument(Document document) {
        this.documentList.add(document);
    }

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public List<Document> getDocuments() {
        return documentList;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Any index outside 0 to size-1, including negative ones, is logged and yields null instead of
     * throwing.
     */
    public Document getDocument(int documentPosition) {
        Document document = null;
        try {
            document = documentList.get(documentPosition);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Illegal document index " + documentPosition);
        }
        return document;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Game game = (Game) o;

        if (year != game.year)
            return false;
        if (gameId != null ? !gameId.equals(game.gameId) : game.gameId != null)
            return false;
        if (name != null ? !name.equals(game.name) : game.name != null)
            return false;
        if (sortOrder != game.sortOrder)
            return false;
        return state == game.state;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal games always hash alike. A null string
        // contributes 0.
        int result = gameId != null ? gameId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + year;
        result = 31 * result + sortOrder;
        result = 31 * result + state;
        return result;
    }
}
