/*
 * Sugar ORM record of six strings: message, title, yes, no, url and enable. enable is text rather
 * than a boolean, so readers compare it as a string.
 */
package com.syreno.messenger.database_tables;

import com.orm.SugarRecord;

public class MessageModel extends SugarRecord {
    public String message;
    public String title;
    public String yes;
    public String no;
    public String url;
    public String enable;


    public MessageModel(){

    }

    public MessageModel(String message, String title, String yes, String no, String url, String enable) {
        this.message = message;
        this.title = title;
        this.yes = yes;
        this.no = no;
        this.url = url;
        this.enable = enable;
    }
}
