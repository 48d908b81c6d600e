/*
 * Static bridge that lets Unity code show native Android dialogs on UnityPlayer.currentActivity
 * and get the user's choice back through UnityPlayer.UnitySendMessage to a named game object and
 * method. The static isDialogView flag is set after each dialog is shown and cleared by its
 * button, cancel or dismiss listeners, so IsShowDialog tells callers whether one is up. The
 * two-button dialog and the action sheet share the alertDialog field, and the activity indicator
 * has its own progressDialog field. HideDialog dismisses whichever of those two is open.
 */
package io.quanetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class DialogPlugin {

    private static boolean isDialogView;

    public static boolean IsShowDialog() {
        return isDialogView;
    }

    /**
     * Holds the latest two-button dialog or action sheet; showing a new one replaces the reference
     * without dismissing the old one.
     */
    static AlertDialog alertDialog;
    /**
     * Only HideDialog clears these; the listeners use their own captured copies of the names, not
     * these fields.
     */
    private static String _cancelIndex = "";
    private static String _messageName = "";
    private static String _gameobjectName = "";

    static ProgressDialog progressDialog;


    public static void ShowDialog(String title, String msg, String noBtn, String yesBtn, final String gameobjectName, final String messageName) {
        _gameobjectName = gameobjectName;
        _messageName = messageName;
        _cancelIndex = "1";

        // The positive button reports "0" and the negative button "1" to the given Unity object
        // and method; closing it by back or a touch outside also reports "1".
        alertDialog = new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(yesBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogView = false;
                        UnityPlayer.UnitySendMessage(gameobjectName, messageName, "0");
                    }
                })
                .setNegativeButton(noBtn, new DialogInterface.OnClickListener()  {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogView = false;
                        UnityPlayer.UnitySendMessage(gameobjectName, messageName, "1");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener()  {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isDialogView = false;
                        UnityPlayer.UnitySendMessage(gameobjectName, messageName, "1");
                    }
                })
                .show();
        isDialogView = true;
    }

    /**
     * This dialog is not stored in alertDialog, so HideDialog does not reach it, and it sends
     * nothing to Unity; its listeners only clear the flag.
     */
    public static void ShowOneButtonDialog(String title, String msg, String oneBtn) {


        Activity context = UnityPlayer.currentActivity;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        // The dismiss listener clears the flag however the dialog closes, including back or a
        // touch outside, which the button listener alone would miss.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialogView = false;
            }
        });
        alert.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(oneBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogView = false;
                    }
                })
                .show();
        isDialogView = true;
    }

    /**
     * Keeps at most one indicator: showing again while one exists only sets the flag, and hiding
     * when none is open does nothing.
     */
    public static void ShowActivityIndicator(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(UnityPlayer.currentActivity);
                progressDialog.show();
                // The user cannot close the indicator; only a call with show false or HideDialog
                // can.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);

                // Dismissal from any path nulls the field, so the next show creates a fresh
                // dialog.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isDialogView = false;
                        progressDialog = null;
                    }
                });

            }
            isDialogView = true;
        } else {
            if (progressDialog != null) {
                isDialogView = false;
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * The last entry of buttons is the cancel label and the rest become list items. Each item
     * reports its zero-based index, and cancelling reports buttons.length - 1. For {"Red", "Blue",
     * "Cancel"}, Red sends "0", Blue sends "1", and the cancel button, back or a touch outside
     * send "2". buttons needs at least one entry, since an empty array makes new String[-1] throw.
     */
    public static void ShowActionSheet(String title, int cancelButtonIndex, final String[] buttons, final String gameobjectName, final String messageName) {
        final int cancelIndex = buttons.length - 1;
        _gameobjectName = gameobjectName;
        _messageName = messageName;
        _cancelIndex = Integer.toString(cancelIndex);

        String[] newButtons = new String[buttons.length - 1];
        for (int i = 0; i < newButtons.length; i++) {
            newButtons[i] = buttons[i];
        }

        alertDialog = new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle(title)
                .setItems(newButtons, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogView = false;
                        alertDialog = null;
                        UnityPlayer.UnitySendMessage(gameobjectName, messageName, Integer.toString(which));
                    }
                })
                .setNegativeButton(buttons[buttons.length - 1], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogView = false;
                        alertDialog = null;
                        UnityPlayer.UnitySendMessage(gameobjectName, messageName, Integer.toString(cancelIndex));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener()  {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isDialogView = false;
                        alertDialog = null;
                        UnityPlayer.UnitySendMessage(gameobjectName, messageName, Integer.toString(cancelIndex));
                    }
                })
                .show();
        isDialogView = true;
    }

    /**
     * dismiss() does not fire the cancel listeners, so a dialog hidden this way sends no result to
     * Unity.
     */
    public static void HideDialog() {
        if (alertDialog != null) {
            isDialogView = false;
            alertDialog.dismiss();
            alertDialog = null;
            _gameobjectName = "";
            _messageName = "";
            _cancelIndex = "";
        }
        if (progressDialog != null) {
            isDialogView = false;
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
