/*
 * Sugar ORM record holding a single long value, mTime, in one column.
 */
package com.syreno.messenger.database_tables;

import com.orm.SugarRecord;

public class LastTimeAppClosed extends SugarRecord {
    public long mTime;


    public LastTimeAppClosed(){

    }

    public LastTimeAppClosed(long mTime) {
        this.mTime = mTime;
    }
}
