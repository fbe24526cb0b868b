// Stand-in for the repackaged ActiveAndroid query com.external.activeandroid.query.From: the
// clauses of a Select or Delete. where() clauses are joined with AND and their arguments bound
// as parameters; the SQL clause order does not depend on the call order.
package com.external.activeandroid.query;

import com.external.activeandroid.DataBaseModel;
import com.external.activeandroid.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class From {

    private final Class<? extends DataBaseModel> mType;
    private final boolean mDelete;
    private String mWhere;
    private final List<Object> mArgs = new ArrayList<Object>();
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends DataBaseModel> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
        if (args != null) {
            Collections.addAll(mArgs, args);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    /** The matching rows (never null); a Delete deletes them and returns an empty list. */
    public <T extends DataBaseModel> List<T> execute() {
        if (mDelete) {
            StringBuilder sql = new StringBuilder("DELETE FROM ").append(Database.table(mType));
            if (mWhere != null) {
                sql.append(" WHERE ").append(mWhere);
            }
            Database.exec(mType, sql.toString(), mArgs.toArray());
            // ActiveAndroid's execute returns null after a delete; this stub returns an empty list
            // instead.
            return new ArrayList<T>();
        }
        return Database.query(mType, selectSql(mLimit), mArgs.toArray());
    }

    /** The first matching row, or null. */
    public <T extends DataBaseModel> T executeSingle() {
        if (mDelete) {
            // This deletes every matching row, while ActiveAndroid's executeSingle on a Delete
            // deletes only the first.
            execute();
            return null;
        }
        List<T> list = Database.query(mType, selectSql("1"), mArgs.toArray());
        return list.isEmpty() ? null : list.get(0);
    }

    private String selectSql(String limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(Database.table(mType));
        if (mWhere != null) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }
}
