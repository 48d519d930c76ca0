package com.garveren;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.garveren.policy.PolicyDialog;
import com.garveren.util.AppPrefs;

import java.util.Collections;
import java.util.List;

public class Garveren {

  /**
   * checkPermissions checks each entry before the SDK starts, so a missing one makes init throw
   * SecurityException.
   */
  private static final List<String> permissions = Collections.singletonList("android.permission.INTERNET");
  /**
   * Day thresholds passed to isDue and markSent. purgeOld walks them in this order.
   */
  private static int[] checkDays = new int[] { 0, 7, 30 };

  private Garveren() {}

  /**
   * Marks at most one check day per call: the first in checkDays that is due. Later thresholds
   * stay due for later dialogs.
   */
  private static void purgeOld(Context context) {
    for (int checkDay : checkDays) {
      if (AppPrefs.of(context).isDue(checkDay)) {
        AppPrefs.of(context).markSent(checkDay);
        return;
      }
    }
  }



  private static void checkPermissions(Context context) {
    for (String permission : permissions) {
      context.enforceCallingOrSelfPermission(
          permission, String.format("SDK requires permission %s, please add it in the " +
              "Manifest.", permission));
    }
  }

  public static void init(final Activity activity, final String apiKey) {

    // Holds isOptedIn(). It decides the no-dialog path and whether a negative
    // answer still records acceptance.
    final boolean sendData = AppPrefs.of(activity).isOptedIn();
    boolean firstCheckDue = AppPrefs.of(activity).isDue(0);
    // true once any of the check days is due
    boolean forceDialog = false;
    for (int checkDay : checkDays) {
      forceDialog = forceDialog || AppPrefs.of(activity).isDue(checkDay);
    }

    // Shows the dialog when day 0 is due, or when the user is not opted in and any check day is due.
    // Otherwise init runs at once with sendData.
    if (firstCheckDue || (!sendData && forceDialog)) {
      purgeOld(activity);
      PolicyDialog policyDialog =
          new PolicyDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
              switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                  init(activity, apiKey, true);
                  AppPrefs.of(activity).markPolicyAccepted();
                  break;
                case DialogInterface.BUTTON_NEGATIVE:

                  // A negative answer still starts the SDK, with sending off.
                  init(activity, apiKey, false);

                  if (sendData) {
                    AppPrefs.of(activity).markPolicyAccepted();
                  }
                  break;
              }
            }
          });
      policyDialog.show();
    } else {
      init(activity, apiKey, sendData);
    }
  }

  /**
   * checkPermissions throws before SdkCore sees the call.
   */
  public static void init(Context context, String apiKey, boolean sendData) {
    checkPermissions(context);
    SdkCore.initialize(context, apiKey, sendData);
  }

  public static void setEmailAddress(String email) {
    SdkCore.setEmailAddress(email);
  }



}
