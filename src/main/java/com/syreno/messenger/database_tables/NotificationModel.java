/*
 * Sugar ORM record of five strings; days and enabled are stored as text too, so any numeric or
 * flag use needs parsing by the reader.
 */
package com.syreno.messenger.database_tables;

import com.orm.SugarRecord;

public class NotificationModel extends SugarRecord {
    public String content;
    public String ticker;
    public String title;
    public String days;
    public String enabled;

    public NotificationModel(){

    }

    public NotificationModel(String content, String ticker, String title, String days, String enabled) {
        this.content = content;
        this.ticker = ticker;
        this.title = title;
        this.days = days;
        this.enabled = enabled;
    }

}
