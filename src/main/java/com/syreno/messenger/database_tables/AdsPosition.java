/*
 * Sugar ORM record of four int settings; Sugar builds it through the implicit no-argument
 * constructor.
 */
package com.syreno.messenger.database_tables;

import com.orm.SugarRecord;

public class AdsPosition extends SugarRecord {

    public int admobSplashPosition;
    public int facebSplashPosition;

    public int admobPolicyPosition;
    public int facebPolicyPosition;

}
