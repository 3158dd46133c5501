package app.core;

import android.app.Dialog;
import android.content.Context;

public class DrawDialogHelper {

  // Runs the draw of this type and task id, then shows its result dialogs (DialogHelper's).
  public static void showDrawDialog(Context context, int taskId, String type) {
    // The result dialogs close the dialog they are given when they close; no other dialog is
    // open for this draw, so they get one that is never shown.
    DialogHelper.showCareerReward(context, new Dialog(context), taskId, type);
  }
}
