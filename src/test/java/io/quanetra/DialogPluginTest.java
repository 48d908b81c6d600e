/*
 * Checks DialogPlugin's static dialogs, the messages they send to Unity, and its IsShowDialog
 * flag. Each show call builds a dialog that the test finds through ShadowDialog.getLatestDialog
 * and then clicks, cancels or dismisses. After that, idle runs the main looper so queued dismiss
 * and listener work finishes before the flag or the messages are read. HideDialog is expected to
 * leave the static alertDialog and progressDialog fields null.
 */
package io.quanetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class DialogPluginTest extends UnityTestBase {

    /**
     * Returns the most recently shown dialog cast to AlertDialog, so it is only valid right after
     * an alert or action sheet is shown.
     */
    private static AlertDialog shownAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void twoButtonAlertSendsYesAndNo() {
        // Arguments are title, message, negative label "No", positive label "Yes", then the Unity
        // object and method that receive the answer.
        DialogPlugin.ShowDialog("Title", "Quit?", "No", "Yes", "Menu", "OnAnswer");
        AlertDialog dialog = shownAlert();
        assertEquals("Quit?", shadowOf(dialog).getMessage());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertTrue(DialogPlugin.IsShowDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(DialogPlugin.IsShowDialog());

        DialogPlugin.ShowDialog("Title", "Quit?", "No", "Yes", "Menu", "OnAnswer");
        shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(DialogPlugin.IsShowDialog());

        DialogPlugin.ShowDialog("Title", "Quit?", "No", "Yes", "Menu", "OnAnswer");
        shownAlert().onBackPressed();
        idle();
        assertFalse(DialogPlugin.IsShowDialog());
        // Yes sends 0 and No sends 1. The back key is treated like No and also sends 1.
        assertEquals(Arrays.asList("Menu.OnAnswer(0)", "Menu.OnAnswer(1)", "Menu.OnAnswer(1)"), unityMessages());
    }

    @Test
    public void oneButtonAlertClearsTheFlagByButtonOrDismiss() {
        // The one-button form takes no Unity target, so only the flag is checked here.
        DialogPlugin.ShowOneButtonDialog("Title", "Saved", "OK");
        assertTrue(shownAlert().isShowing());
        assertTrue(DialogPlugin.IsShowDialog());
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(DialogPlugin.IsShowDialog());

        // Dismissing without a button press must clear the flag too.
        DialogPlugin.ShowOneButtonDialog("Title", "Saved", "OK");
        shownAlert().dismiss();
        idle();
        assertFalse(DialogPlugin.IsShowDialog());
    }

    @Test
    public void actionSheetSendsTheItemOrTheCancelIndex() {
        String[] buttons = {"A", "B", "Cancel"};
        // With cancel index 2, the third label becomes the negative button and only "A" and "B"
        // are listed, giving 2 items.
        DialogPlugin.ShowActionSheet("Pick", 2, buttons, "Menu", "OnPick");
        ListView list = shownAlert().getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("B", list.getAdapter().getItem(1));
        assertEquals("Cancel", shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // Clicking item 1 sends 1, while the Cancel button and the back key both send the cancel
        // index 2.
        shadowOf(list).performItemClick(1);
        idle();

        DialogPlugin.ShowActionSheet("Pick", 2, buttons, "Menu", "OnPick");
        shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        DialogPlugin.ShowActionSheet("Pick", 2, buttons, "Menu", "OnPick");
        shownAlert().onBackPressed();
        idle();
        assertFalse(DialogPlugin.IsShowDialog());
        assertEquals(Arrays.asList("Menu.OnPick(1)", "Menu.OnPick(2)", "Menu.OnPick(2)"), unityMessages());
    }

    @Test
    public void activityIndicatorIsOneDialogThatOnlyTheCodeCloses() {
        // A second show while the indicator is up keeps the same dialog, so only one is ever
        // shown.
        DialogPlugin.ShowActivityIndicator(true);
        Dialog indicator = ShadowDialog.getLatestDialog();
        DialogPlugin.ShowActivityIndicator(true);
        assertSame(indicator, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The indicator is not cancelable, so the back key cannot close it;
        // ShowActivityIndicator(false) or HideDialog must.
        assertFalse(shadowOf(indicator).isCancelable());
        assertTrue(DialogPlugin.IsShowDialog());

        DialogPlugin.ShowActivityIndicator(false);
        assertTrue(shadowOf(indicator).hasBeenDismissed());
        assertFalse(DialogPlugin.IsShowDialog());
    }

    @Test
    public void hideDialogDismissesTheAlertAndTheIndicator() {
        DialogPlugin.ShowDialog("Title", "Quit?", "No", "Yes", "Menu", "OnAnswer");
        AlertDialog alert = shownAlert();
        // HideDialog closes whichever dialog is up and nulls its static field. The alert case is
        // checked after idle, and the indicator case is checked at once.
        DialogPlugin.HideDialog();
        idle();
        assertFalse(alert.isShowing());
        assertFalse(DialogPlugin.IsShowDialog());
        assertNull(DialogPlugin.alertDialog);

        DialogPlugin.ShowActivityIndicator(true);
        Dialog indicator = ShadowDialog.getLatestDialog();
        DialogPlugin.HideDialog();
        assertFalse(indicator.isShowing());
        assertNull(DialogPlugin.progressDialog);
    }
}
