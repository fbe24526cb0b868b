// Stand-in for the repackaged ActiveAndroid query com.external.activeandroid.query.Delete:
// new Delete().from(X.class)[.where(...)].execute() deletes rows of X's table (see From).
package com.external.activeandroid.query;

import com.external.activeandroid.DataBaseModel;

public class Delete {

    public From from(Class<? extends DataBaseModel> table) {
        return new From(table, true);
    }
}
