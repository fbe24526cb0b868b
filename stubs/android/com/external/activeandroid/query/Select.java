// Stand-in for the repackaged ActiveAndroid query com.external.activeandroid.query.Select:
// new Select().from(X.class)... reads rows of X's table (see From).
package com.external.activeandroid.query;

import com.external.activeandroid.DataBaseModel;

public class Select {

    public From from(Class<? extends DataBaseModel> table) {
        return new From(table, false);
    }
}
