package com.misania.simplecontact.dialerthemes.contacttheme.free;

import static com.misania.simplecontact.dialerthemes.contacttheme.free.StartApp.CONTACT_APP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.misania.simplecontact.dialerthemes.contacttheme.free.theme.ThemeApp;
import com.misania.simplecontact.dialerthemes.contacttheme.free.theme.UtilDataTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used as this theme's card name, its folder under src/main/assets, and the last part of the
     * path sent in the broadcast.
     */
    private static final String THIS_THEME = "Theme_FOR_ELDERLY";
    private static final String OTHER_APP = "com.example.othertheme";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchAsksForStorageAndSetsUpOnlyWhenAllIsGranted() {
        StartApp.installContactApp();
        // Built directly instead of through StartApp.launch, so the storage permissions are not
        // granted and the activity has to ask for them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        RecyclerView list = activity.findViewById(R.id.recycle_view);

        // Only one of the two permissions is granted, and that must leave the list with no
        // adapter.
        activity.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(list.getAdapter());

        activity.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNotNull(list.getAdapter());
    }

    @Test
    public void withoutTheContactAppYesOpensItsStorePageAndNoCloses() {
        // The contact app is not installed in this test, so the launch ends at the prompt to get
        // it.
        MainActivity activity = StartApp.launch();
        click(promptButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Uri.parse("market://details?id=" + CONTACT_APP), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(activity.isFinishing());

        activity = StartApp.launch();
        click(promptButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startRegistersThisThemeOnceWithItsUploadedImage() throws Exception {
        StartApp.installContactApp();
        StartApp.launch();
        // The second launch registers the theme again. Because the entry is keyed by package name,
        // it must replace the first one, not add another.
        StartApp.launch();
        final List<ThemeApp> entries = new ArrayList<>();
        utilDataTheme().getListTheme(new UtilDataTheme.IGetListTheme() {
            @Override
            public void onChildAdded(ThemeApp themeApp) {
                if (app.getPackageName().equals(themeApp.getPackageName())) {
                    entries.add(themeApp);
                }
            }
        });
        // getListTheme first reports every entry already stored, so this count covers both
        // launches.
        assertEquals(1, entries.size());
        byte[] icon = app.getResources().openRawResource(R.drawable.icon_theme).readAllBytes();
        assertArrayEquals(icon, Files.readAllBytes(Paths.get(URI.create(entries.get(0).getPathImage()))));
    }

    @Test
    public void theListShowsEveryThemeWithWhetherItsFolderExists() {
        StartApp.installContactApp();
        MainActivity activity = StartApp.launch();
        // This theme is added after launch, so its card only appears if the list keeps listening
        // for new entries.
        addOtherTheme();

        TextView own = card(activity, THIS_THEME).findViewById(R.id.type_theme);
        assertEquals("ok", own.getText().toString());
        assertEquals(Color.BLUE, own.getCurrentTextColor());
        TextView other = card(activity, "Other theme").findViewById(R.id.type_theme);
        assertEquals("instal", other.getText().toString());
        assertEquals(Color.RED, other.getCurrentTextColor());
    }

    @Test
    public void aCardOpensAnInstalledThemeAndTheStorePageOfAnother() {
        StartApp.installContactApp();
        addOtherTheme();
        MainActivity activity = StartApp.launch();

        click(card(activity, "Other theme"));
        assertEquals(Uri.parse("market://details?id=" + OTHER_APP), shadowOf(activity).getNextStartedActivity().getData());
        click(card(activity, THIS_THEME));
        // This theme's own app is installed, so its card starts that app's launcher activity, here
        // MainActivity.
        assertEquals(new ComponentName(app, MainActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void applyCopiesTheThemeThenBroadcastsItsPathAndRelaunchesTheContactApp() throws Exception {
        StartApp.installContactApp();
        MainActivity activity = StartApp.launch();
        // Runs AsyncTask work on the calling thread, so the copy has finished by the time the
        // click's looper idle ends.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(activity.findViewById(R.id.btn_apply));

        Path assets = Paths.get("src/main/assets", THIS_THEME);
        Path copied = Paths.get(Environment.getExternalStorageDirectory().getPath(), "ContactAndDialer", app.getPackageName(), THIS_THEME);
        List<Path> files = Files.walk(assets).filter(Files::isRegularFile).collect(Collectors.toList());
        // Counts the files in the theme's assets. The count must change whenever files are added
        // to or removed from that folder.
        assertEquals(8, files.size());
        for (Path file : files) {
            assertArrayEquals(Files.readAllBytes(file), Files.readAllBytes(copied.resolve(assets.relativize(file))));
        }
        List<Intent> broadcasts = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ((CONTACT_APP + ".CHANGE_THEME").equals(intent.getAction())) {
                broadcasts.add(intent);
            }
        }
        assertEquals(1, broadcasts.size());
        assertEquals(app.getPackageName() + "/" + THIS_THEME, broadcasts.get(0).getStringExtra(Const.PATH_THEME));
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(CONTACT_APP, relaunch.getComponent().getPackageName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Only these three flags are checked. Masking lets the relaunch intent carry other flags
        // as well.
        assertEquals(flags, relaunch.getFlags() & flags);

        // Replaces the first copied file with a directory of the same name, so writing that file
        // fails on the second apply. That apply must then show the failure toast and start no
        // activity.
        Path blocked = copied.resolve(assets.relativize(files.get(0)));
        Files.delete(blocked);
        Files.createDirectory(blocked);
        click(activity.findViewById(R.id.btn_apply));
        assertEquals(app.getString(R.string.apply_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backShowsTheRatePromptUntilItIsAnswered() {
        StartApp.installContactApp();
        MainActivity activity = StartApp.launch();
        activity.onBackPressed();
        android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertFalse(activity.isFinishing());
        // The answer is stored in SharedPreferences, which outlive this activity, so the next
        // launch finishes on back without prompting.
        click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));

        activity = StartApp.launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * UtilDataTheme.getInstance ignores its arguments once an instance exists, so this returns
     * whichever instance was built first.
     */
    private UtilDataTheme utilDataTheme() {
        return UtilDataTheme.getInstance(FirebaseDatabase.getInstance(), FirebaseStorage.getInstance());
    }

    /** Registers a second theme app, as its own start would. */
    private void addOtherTheme() {
        utilDataTheme().putData(app, new ThemeApp("Other theme", OTHER_APP, ""), R.drawable.icon_theme);
        // putData writes the entry only from Task success listeners, which are delivered through
        // the main looper, so the entry exists only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts to the support-library AlertDialog, so the latest dialog must be of that kind. The
     * rate prompt is a framework AlertDialog and is read through ShadowAlertDialog instead.
     */
    private static View promptButton(int which) {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    /**
     * Idles after the click so that work posted to the main looper, such as task listeners and
     * dialog callbacks, has run before the next assertion.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches only the cards the RecyclerView currently has as children, matching the name text
     * exactly. A card that is not laid out is not found and fails the test.
     */
    private static View card(MainActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.name_theme)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("No card for " + name);
    }
}
