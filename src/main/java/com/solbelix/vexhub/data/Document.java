/*
 * Describes a manual or calculator entry by title, type code and game ID. It can travel through
 * Android Parcels and act as a value in equals-based collections. Both public constructors go
 * through initialize, and the Parcel constructor reads the fields back in the same order
 * writeToParcel writes them.
 */
package com.solbelix.vexhub.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a document
 */
public class Document implements Parcelable {
    /**
     * Intended values for type, but nothing in the class checks that type is one of them.
     */
    public static final int TYPE_MANUAL = 0;
    public static final int TYPE_CALCULATOR = 1;

    private String title;
    private int type;
    private String gameId;

    public Document(String title, int type, String gameId) {
        initialize(title, type, gameId, "", "", null);
    }

    public Document(String title, int type, String gameId, String color, String altColor, Integer icon) {
        initialize(title, type, gameId, color, altColor, icon);
    }

    /**
     * Reads title, type and gameId in exactly the order writeToParcel writes them. Changing one
     * side without the other would misread the parcel.
     */
    protected Document(Parcel in) {
        title = in.readString();
        type = in.readInt();
        gameId = in.readString();
    }

    public static final Creator<Document> CREATOR = new Creator<Document>() {
        @Override
        public Document createFromParcel(Parcel in) {
            return new Document(in);
        }

        @Override
        public Document[] newArray(int size) {
            return new Document[size];
        }
    };

    void initialize(String title, int type, String gameId, String color, String altColor, Integer icon) {
        this.title = title;
        this.type = type;
        this.gameId = gameId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeInt(type);
        parcel.writeString(gameId);
    }

    public String getTitle() {
        return (title);
    }

    public int getType() {
        return (type);
    }

    public String getGameId() {
        return (gameId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Document that = (Document) o;

        if (type != that.type) return false;
        // A null title equals only another null title, so two documents with null titles and the
        // same type and game ID are equal.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return gameId != null ? gameId.equals(that.gameId) : that.gameId == null;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with 0 for a null string, so equal documents hash
        // alike. For example, a null title, type 1 and a null gameId give (0*31+1)*31+0 = 31.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + type;
        result = 31 * result + (gameId != null ? gameId.hashCode() : 0);
        return result;
    }
}
