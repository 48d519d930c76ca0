/*
 * Builds a consent dialog that cannot be cancelled, whose Accept and Later buttons go straight to
 * the listener supplied by the caller. Its Read more button dismisses it and opens a second dialog
 * with longer text. The second dialog has the same two buttons wired to the same listener. If
 * building or showing fails, show() reports the error to CrashReporter, while showDetails ignores
 * it.
 */
package com.garveren.policy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garveren.Resources;
import com.garveren.util.CrashReporter;

public class PolicyDialog {
  private final DialogInterface.OnClickListener clickListener;
  private final Context context;
  private AlertDialog.Builder policyDialog;
  private AlertDialog.Builder detailsDialog;

  public PolicyDialog(Context context, DialogInterface.OnClickListener clickListener) {
    this.clickListener = clickListener;
    this.context = context;
    policyDialog = new AlertDialog.Builder(context);
    // A separate builder keeps the first dialog's neutral button off the detail dialog.
    detailsDialog = new AlertDialog.Builder(context);
  }

  private void showDetails() {
    try {
      detailsDialog.setTitle(context.getString(Resources.Strings.permission_policy_title))
              .setMessage(context.getString(Resources.Strings.permission_policy_long))
              .setCancelable(false)
              .setPositiveButton(context.getString(Resources.Strings.permission_accept),
                      clickListener)
              .setNegativeButton(context.getString(Resources.Strings.permission_later),
                      clickListener)
              .show();
    } catch (Exception ignored) {
    }
  }

  public void show() {
    try {

      policyDialog.setTitle(context.getString(Resources.Strings.permission_policy_title))
              .setMessage(context.getString(Resources.Strings.permission_policy))
              .setCancelable(false)
              .setPositiveButton(context.getString(Resources.Strings.permission_accept),
                      clickListener)
              .setNegativeButton(context.getString(Resources.Strings.permission_later),
                      clickListener)
              .setNeutralButton(context.getString(Resources.Strings.permission_read_more), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  // Dismissing first leaves only the detail dialog on screen.
                  dialog.dismiss();
                  showDetails();
                }
              })
              .show();

    } catch (Exception e) {
      CrashReporter.reportCrash(e);
    }
  }
}
