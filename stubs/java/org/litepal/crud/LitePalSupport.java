/*
 * Stand-in for LitePal's model base class (org.litepal.crud), which no registry serves here: a model
 * that extends it is stored as one row of its class's table. See org.litepal.LitePal.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {

    private static final String WHERE_ID = "id = ?";

    /**
     * The id of this object's row, 0 while it has none; LitePal sets it on the objects it reads.
     * Transient, so Gson and serialization leave it out.
     */
    public transient long baseObjId;

    /**
     * Inserts the object, or rewrites its row when it has one; its "id" field then holds the row id.
     */
    public boolean save() {
        SQLiteDatabase db = LitePal.database(getClass());
        ContentValues values = LitePal.values(this);
        if (baseObjId > 0 && db.update(LitePal.table(getClass()), values, WHERE_ID, idArgument(baseObjId)) > 0) {
            return true;
        }
        long id = db.insert(LitePal.table(getClass()), null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        LitePal.setId(this, id);
        return true;
    }

    /**
     * Writes every column of this object, the id aside, into row id. Returns the rows changed.
     */
    public int update(long id) {
        return LitePal.database(getClass()).update(LitePal.table(getClass()), LitePal.values(this), WHERE_ID, idArgument(id));
    }

    /**
     * Deletes this object's row; a later save inserts it anew. Returns the rows deleted.
     */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int deleted = LitePal.delete(getClass(), baseObjId);
        baseObjId = 0;
        return deleted;
    }

    private static String[] idArgument(long id) {
        return new String[]{String.valueOf(id)};
    }
}
