/*
 * Sugar ORM record holding nine string ids, stored by Sugar as one column per field.
 */
package com.syreno.messenger.database_tables;

import com.orm.SugarRecord;

public class AdsIds extends SugarRecord {

    public String admob_splash_1;
    public String admob_splash_2;

    public String face_splash_1;
    public String face_splash_2;

    public String admob_inters;
    public String face_inters;

    public String face_banner;


    public String flurry_splash_1;
    public String flurry_splash_2;


    /**
     * Sugar creates each row it loads from the database through this no-argument constructor, so
     * it must stay.
     */
    public AdsIds(){

    }

    /**
     * The arguments are assigned to the fields in the same order the fields are declared.
     */
    public AdsIds(String admob_splash_1, String admob_splash_2, String face_splash_1, String face_splash_2, String admob_inters, String face_inters, String face_banner, String flurry_splash_1, String flurry_splash_2) {
        this.admob_splash_1 = admob_splash_1;
        this.admob_splash_2 = admob_splash_2;
        this.face_splash_1 = face_splash_1;
        this.face_splash_2 = face_splash_2;
        this.admob_inters = admob_inters;
        this.face_inters = face_inters;
        this.face_banner = face_banner;
        this.flurry_splash_1 = flurry_splash_1;
        this.flurry_splash_2 = flurry_splash_2;
    }
}
