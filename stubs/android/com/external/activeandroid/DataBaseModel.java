// Stand-in for the repackaged ActiveAndroid base class com.external.activeandroid.DataBaseModel:
// the base of the protocol classes. A class with @Table and @Column fields is a row of an SQLite
// table (see Database); save() inserts a new row or updates the row it was loaded from / saved
// as, delete() removes that row. Objects are Serializable so they can travel in Intents.
package com.external.activeandroid;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public abstract class DataBaseModel implements Serializable {

    /** Row id ("Id" column); null until the object is saved or when it was not loaded from a row. */
    private Long mRowId;

    public DataBaseModel() {
    }

    public void fromJson(JSONObject jsonObject) throws JSONException {
    }

    /**
     * Inserts the object (a clash with a UNIQUE column leaves the stored row as it is and the
     * object unsaved) or, once it has a row, updates that row. Returns the row id, or null.
     */
    public Long save() {
        Database.save(this);
        // A failed insert gives null here, while ActiveAndroid stores and returns -1.
        return mRowId;
    }

    /** Deletes the object's row, if it has one. */
    public void delete() {
        if (mRowId != null) {
            Database.delete(this);
            mRowId = null;
        }
    }

    Long rowId() {
        return mRowId;
    }

    void rowId(Long id) {
        mRowId = id;
    }
}
