/*
 * Sugar ORM record of one entry: a presence flag, pack and name strings, a last_opened string and
 * two int counters.
 */
package com.syreno.messenger.database_tables;

import com.orm.SugarRecord;

public class Klas extends SugarRecord {

    public boolean present;
    public String pack;
    public String name;
    public String last_opened;
    public int count;
    public int countNotifications;

    /**
     * No-argument constructor that Sugar uses when it loads rows.
     */
    public Klas() {

    }

    public Klas(boolean present, String pack, String name, String last_opened, int count,int countNotifications) {
        this.present=present;
        this.pack = pack;
        this.name = name;
        this.last_opened = last_opened;
        this.count = count;
        this.countNotifications=countNotifications;
    }
}
