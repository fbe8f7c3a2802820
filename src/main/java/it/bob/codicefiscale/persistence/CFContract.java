/*
 * Names the saved-codes database file, the schema version its open helper uses, and the columns of
 * its single cf table, where _ID comes from BaseColumns.
 */
package it.bob.codicefiscale.persistence;

import android.provider.BaseColumns;

public interface CFContract {
    String DB_NAME = "daoUser.db";

    int VERSION = 5;

    interface CfTable extends BaseColumns {
        String TABLE_NAME = "cf";
        String NAME = "name";
        String SURNAME = "surname";
        String CODE = "code";
        String SEX = "sex";
        String B_DATE = "b_date";
        String B_PLACE = "b_place";
        String BPLACE_CODE = "bplace_code";
        String PROVINCE = "province";
        String STATE = "state";
    }
}
