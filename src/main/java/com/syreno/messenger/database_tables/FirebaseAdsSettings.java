/*
 * Sugar ORM record of ten string settings, one column each, with a no-argument constructor for
 * Sugar and a full one for saving.
 */
package com.syreno.messenger.database_tables;

import com.orm.SugarRecord;

public class FirebaseAdsSettings extends SugarRecord {
    public String mAdmobMenu;
    public String mBanner;
    public String mNative;
    public String mFlurrySplash1;
    public String mFlurrySplash2;

    public String mGoogleInter_1;
    public String mGoogleInter_2;
    public String mFaceInter_1;
    public String mFaceInter_2;

    public String facer;

    public FirebaseAdsSettings() {

    }

    /**
     * Parameter order differs from field order: the four inter values and facer come first, then
     * menu, banner, native and the two flurry values, so callers must follow this signature and
     * not the field list.
     */
    public FirebaseAdsSettings(String mGoogleInter_1, String mGoogleInter_2, String mFaceInter_1, String mFaceInter_2,String facer, String mAdmobMenu, String mBanner, String mNative, String mFlurrySplash1, String mFlurrySplash2) {
        this.mAdmobMenu = mAdmobMenu;
        this.mBanner = mBanner;
        this.mNative = mNative;
        this.mFlurrySplash1 = mFlurrySplash1;
        this.mFlurrySplash2 = mFlurrySplash2;

        this.mGoogleInter_1=mGoogleInter_1;
        this.mGoogleInter_2=mGoogleInter_2;
        this.mFaceInter_1=mFaceInter_1;
        this.mFaceInter_2=mFaceInter_2;
        this.facer=facer;

    }
}
