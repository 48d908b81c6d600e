/*
 * Checks the Share helpers and SaveIntoGalleryActivity. Text and image shares wrap a SEND intent
 * in a chooser started on the Unity activity. The own chooser lists installed image handlers plus
 * a save-to-gallery entry, and it reports the picked app to Unity. Saving copies a file into the
 * public Pictures folder and broadcasts a media scan. Before each test, a puzzle.png file with
 * seven fixed bytes is written to a temp folder, and every copy is compared byte for byte with it.
 */
package io.quanetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import io.quanetra.sharedialog.SaveIntoGalleryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareTest extends UnityTestBase {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * One test registers both components as image SEND handlers. FIRST_APP is expected to become
     * the chooser's main intent and SECOND_APP an extra entry.
     */
    private static final ComponentName FIRST_APP = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
    private static final ComponentName SECOND_APP = new ComponentName("com.example.mail", "com.example.mail.ComposeActivity");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File image;
    private final byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    @Before
    public void makeImage() throws Exception {
        image = folder.newFile("puzzle.png");
        Files.write(image.toPath(), bytes);
    }

    /**
     * Pops the next activity started on the Unity activity and fails unless it is a chooser, so
     * each call uses up one started intent.
     */
    private Intent startedChooser() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    /**
     * Path where a saved copy with the given name is expected in the shared Pictures directory.
     */
    private File inPictures(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    private ShadowApplication application() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the latest broadcast is checked, so the scan must be the last broadcast the save sends;
     * an empty list would throw here.
     */
    private void assertMediaScanOf(File file) {
        List<Intent> broadcasts = application().getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
    }

    @Test
    public void shareTextStartsAChooserOverAPlainTextSend() {
        Share.share("Tell friends", "Puzzles", "Try this game");
        Intent chooser = startedChooser();
        assertEquals("Tell friends", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The SEND intent travels inside the chooser under EXTRA_INTENT, while the title stays on
        // the chooser itself.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Puzzles", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Try this game", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImageToAnAppSendsTheImageWithReadPermission() {
        String uri = Uri.fromFile(image).toString();
        // The form with a package name still starts a chooser. Its SEND intent carries the image
        // URI as EXTRA_STREAM and must grant read access to it.
        Share.shareImage("Share", "Puzzles", "My picture", uri, "com.example.chat");
        Intent send = startedChooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse(uri), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Puzzles", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("My picture", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void ownChooserListsTheAppsAndSaveToGalleryAndReportsThePick() throws Exception {
        for (ComponentName app : Arrays.asList(FIRST_APP, SECOND_APP)) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("image/*");
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
        }
        String uri = Uri.fromFile(image).toString();
        Share.shareImage("Share", "Puzzles", "My picture", uri);

        Intent chooser = startedChooser();
        // The first handler becomes the main intent, and EXTRA_INITIAL_INTENTS holds the save
        // entry first, then the remaining handler. Two handlers therefore give two initial
        // entries.
        assertEquals(FIRST_APP, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getComponent());
        Intent[] entries = (Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(2, entries.length);
        Intent save = entries[0];
        assertEquals(SaveIntoGalleryActivity.class.getName(), save.getComponent().getClassName());
        // The save entry carries the URI as a plain string extra, not as a Uri.
        assertEquals(uri, save.getStringExtra(Intent.EXTRA_STREAM));
        assertEquals("My picture", save.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(SECOND_APP, entries[1].getComponent());

        // The chooser carries an IntentSender for the pick result. The test sends it twice by
        // hand: once with SECOND_APP and once with the save entry's component.
        IntentSender callback = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        callback.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, SECOND_APP), null, null);
        callback.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, save.getComponent()), null, null);
        idle();
        // Only the app pick reaches Unity, as ShareImageCallback with the flattened component
        // name. Picking the save entry sends nothing through this callback.
        assertEquals(Collections.singletonList("AndroidPermission.ShareImageCallback(" + SECOND_APP.flattenToString() + ")"),
                unityMessages());
    }

    private Intent saveEntry() {
        return new Intent(activity, SaveIntoGalleryActivity.class)
                .putExtra(Intent.EXTRA_STREAM, "file://" + image.getPath())
                .putExtra(Intent.EXTRA_SUBJECT, "Puzzles")
                .putExtra(Intent.EXTRA_TEXT, "My picture");
    }

    @Test
    public void saveFromTheChooserCopiesIntoPictures() throws Exception {
        // With storage granted, setup alone runs the whole save: a copy under the source name, the
        // scan broadcast, one WrapperPlugins message, and finish.
        application().grantPermissions(STORAGE);
        SaveIntoGalleryActivity save = Robolectric.buildActivity(SaveIntoGalleryActivity.class, saveEntry()).setup().get();
        assertArrayEquals(bytes, Files.readAllBytes(inPictures("puzzle.png").toPath()));
        assertMediaScanOf(inPictures("puzzle.png"));
        assertEquals(Collections.singletonList("WrapperPlugins.ShareImageCallback(SaveIntoGalleryActivity)"), unityMessages());
        assertTrue(save.isFinishing());
    }

    @Test
    public void saveFromTheChooserAsksForStorageFirst() throws Exception {
        application().denyPermissions(STORAGE);
        SaveIntoGalleryActivity save = Robolectric.buildActivity(SaveIntoGalleryActivity.class, saveEntry()).setup().get();
        // Without storage, the activity asks with request code 999 and copies nothing. A denial
        // then finishes it with still no file.
        assertEquals(999, shadowOf(save).getLastRequestedPermission().requestCode);
        assertFalse(inPictures("puzzle.png").exists());
        save.onRequestPermissionsResult(999, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(inPictures("puzzle.png").exists());
        assertTrue(save.isFinishing());

        // A fresh activity answered with a grant copies the file in the result callback and then
        // finishes.
        save = Robolectric.buildActivity(SaveIntoGalleryActivity.class, saveEntry()).setup().get();
        save.onRequestPermissionsResult(999, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(bytes, Files.readAllBytes(inPictures("puzzle.png").toPath()));
        assertTrue(save.isFinishing());
    }

    @Test
    public void saveIntoGalleryWritesTheNamedPng() throws Exception {
        // The copy is named from the second argument plus ".png", and the call returns true once
        // it is written.
        assertTrue(Share.saveIntoGallery(image.getPath(), "level-7", "done"));
        assertArrayEquals(bytes, Files.readAllBytes(inPictures("level-7.png").toPath()));
        assertMediaScanOf(inPictures("level-7.png"));
    }

    @Test
    public void missingSourceIsNotReportedAsSaved() {
        // A missing source returns false and writes no file. Through the activity, the same
        // missing source sends no Unity message even with storage granted.
        assertFalse(Share.saveIntoGallery("/no/such/file.png", "level-8", "done"));
        assertFalse(inPictures("level-8.png").exists());

        application().grantPermissions(STORAGE);
        Intent entry = saveEntry().putExtra(Intent.EXTRA_STREAM, "file:///no/such/file.png");
        Robolectric.buildActivity(SaveIntoGalleryActivity.class, entry).setup();
        assertEquals(Collections.emptyList(), unityMessages());
    }
}
