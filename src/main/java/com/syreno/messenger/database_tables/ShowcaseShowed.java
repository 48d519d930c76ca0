/*
 * Sugar ORM record with a single boolean column, showed, and the implicit constructor.
 */
package com.syreno.messenger.database_tables;

import com.orm.SugarRecord;

public class ShowcaseShowed extends SugarRecord {
    public boolean showed;
}
