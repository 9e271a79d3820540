/*
 * Robolectric tests of MainActivity's home screen, run against three files written before each
 * test into one folder on the host's shared storage: a backdated image, a newer 2048-byte text
 * file, and a file with an extension the recent list must leave out. The helpers read the recent
 * list by walking its view tree for filename texts, in child order. They find a row from its name
 * and drive the row's popup menu by calling the latest popup's click listener directly. The tests
 * check the storage card against StatFs, the intents the tiles start, search, cursor closing,
 * copy, rename, delete, details, and opening through the file provider.
 */
package com.example.fileexplorerfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;


import com.example.fileexplorerfinal.Cards.InternalStorage;
import com.example.fileexplorerfinal.Cards.SafeFolder;
import com.example.fileexplorerfinal.Models.FileOpen;
import com.example.fileexplorerfinal.host.HostApp;
import com.example.fileexplorerfinal.host.HostMediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * files() recreates this folder and clean() removes it, so every file in it is deleted after
     * each test, including ones a test adds.
     */
    private final File dir = new File(HostApp.SDCARD, "home_home");
    private File old, fresh;
    private MainActivity activity;

    @Before
    public void files() throws Exception {
        dir.mkdirs();
        old = write("home_old.jpg", 10);
        // Backdates the image, so the text file written next, which gets the current time, is the
        // newer of the two. The recent list's order is checked on that.
        old.setLastModified(1_000_000_000_000L);
        fresh = write("home_fresh.txt", 2048);
        // Only its absence from the list is checked, so no field keeps it.
        write("home_skip.xyz", 5);
    }

    @After
    public void clean() {
        Settle.closeAll();
        // The listing also catches files that tests add, such as the documents in the file-open
        // test. The folder must be empty for its own delete() to succeed.
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
    }

    /**
     * Writes size zero bytes under name in dir, replacing any file of that name, and returns it.
     * The sizes matter: details shows 2048 bytes as 2.0 kB.
     */
    private File write(String name, int size) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private void start() {
        // Settle.open gets no intent here. get() yields the activity that the later helpers read
        // views from.
        activity = Settle.open(MainActivity.class, null).get();
        Settle.settle();
    }

    /** The recent rows' names, top to bottom. */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        // The result follows the order rows() visits children, so the list's laid-out children
        // come out in screen order.
        for (TextView t : rows(activity.findViewById(R.id.recent_rv))) out.add(t.getText().toString());
        return out;
    }

    private static List<TextView> rows(View v) {
        List<TextView> out = new ArrayList<>();
        // A match is added before its children are searched, so the walk is pre-order. A view that
        // is neither a filename nor a group adds nothing.
        if (v.getId() == R.id.filename) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(rows(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private View row(String name) {
        for (TextView t : rows(activity.findViewById(R.id.recent_rv))) {
            // The row is taken as the filename text's grandparent, the view that also holds the
            // option button menu() clicks. The first match wins, so a duplicate name resolves to
            // the topmost row.
            if (t.getText().toString().equals(name)) return (View) t.getParent().getParent();
        }
        throw new AssertionError("no row " + name);
    }

    private void menu(String name, int item) {
        // Robolectric records popups instead of showing them. The test calls the popup's listener
        // with the item looked up by id, as a tap on that item would.
        row(name).findViewById(R.id.optionbtn).performClick();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(item));
        Settle.settle();
    }

    private Intent next() {
        // Each call pops one recorded intent, so callers must take them in the order their clicks
        // started them.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void storageCardShowsUsedAndTotal() {
        start();
        // Total is block count times block size, and used is total minus available blocks times
        // block size, both from the data directory.
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        long total = fs.getBlockCountLong() * fs.getBlockSizeLong();
        long used = total - fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
        ProgressBar bar = activity.findViewById(R.id.internalprog);
        // Rounded percent: 30 GB used of 120 GB gives 25.
        assertEquals(Math.round(used * 100.0 / total), bar.getProgress());
        assertEquals(100, bar.getMax());
        assertEquals(gb(used), ((TextView) activity.findViewById(R.id.internalsize)).getText().toString());
        assertEquals(gb(total), ((TextView) activity.findViewById(R.id.internaltotal_size)).getText().toString());
    }

    private static String gb(long bytes) {
        // Whole gibibytes, truncated, with grouping: 64 × 1024³ bytes gives "64GB", and 1024 ×
        // 1024³ gives "1,024GB" where the locale groups with commas.
        return String.format("%,d", bytes / 1024 / 1024 / 1024) + "GB";
    }

    @Test
    public void tilesOpenTheirScreens() {
        start();
        // Each media tile must start MediastoreCategories with its own fileType extra, matched by
        // index with types.
        int[] tiles = {R.id.linearimages, R.id.linearvideos, R.id.linearmusic, R.id.lineardocs, R.id.lineararchive};
        String[] types = {"image", "video", "music", "docs", "archive"};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent intent = next();
            assertEquals(MediastoreCategories.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("fileType"));
        }
        // The remaining tiles and both storage cards each open their own screen class, again
        // matched by index.
        int[] others = {R.id.lineardownloads, R.id.linearapps, R.id.linearinfo, R.id.internalcon, R.id.safefoldercon};
        Class<?>[] screens = {Downloads.class, ApplicationsCategory.class, StorageInfo.class, InternalStorage.class, SafeFolder.class};
        for (int i = 0; i < others.length; i++) {
            activity.findViewById(others[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void recentListsListedKindsNewestFirst() {
        start();
        List<String> names = names();
        assertTrue(names.contains("home_old.jpg"));
        assertFalse(names.contains("home_skip.xyz"));
        // Newest first: the text file, modified after the backdated image, must sit above it.
        assertTrue(names.indexOf("home_fresh.txt") < names.indexOf("home_old.jpg"));
    }

    @Test
    public void searchNarrowsAndClearingRestores() {
        start();
        int all = names().size();
        SearchView search = activity.findViewById(R.id.searchviewhome);
        // The upper-case query must still match, so the filter ignores case. Passing false only
        // changes the text and submits nothing.
        search.setQuery("HOME_OLD", false);
        Settle.settle();
        assertEquals(List.of("home_old.jpg"), names());
        search.setQuery("", false);
        Settle.settle();
        // Clearing the query must bring back every row counted before the search.
        assertEquals(all, names().size());
    }

    /** The media provider, keeping the cursors of the recent list's query (the one ordered by date_modified * 1000). */
    public static class RecentCursors extends HostMediaProvider {
        /**
         * Static so the test can read cursors from the provider instance Robolectric builds. It
         * outlives each test, so the test clears it first.
         */
        static final List<Cursor> kept = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            // Only cursors queried with the recent list's sort order are kept. Every cursor is
            // still returned to its caller unchanged.
            if ("date_modified * 1000".equals(sortOrder)) kept.add(cursor);
            return cursor;
        }
    }

    @Test
    public void recentListAndSearchCloseTheirCursors() {
        RecentCursors.kept.clear();
        // Registers the provider under MediaStore's authority, so the activity's media queries
        // reach it.
        Robolectric.setupContentProvider(RecentCursors.class, MediaStore.AUTHORITY);
        ActivityController<MainActivity> home = Settle.open(MainActivity.class, null);
        Settle.settle();
        ((SearchView) home.get().findViewById(R.id.searchviewhome)).setQuery("home", false);
        Settle.settle();
        // The initial list makes at least one cursor and the search at least one more, hence two
        // or more.
        assertTrue(RecentCursors.kept.size() >= 2);
        for (Cursor cursor : RecentCursors.kept) assertTrue(cursor.isClosed());
        // This test builds its own controller instead of calling start(), so it tears that
        // controller down itself.
        home.pause().stop().destroy();
    }

    @Test
    public void copyAsksForReadPermissionThenPutsThePathOnTheClipboard() {
        start();
        menu("home_old.jpg", R.id.copy);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Without the read permission, the first copy only requests it.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once the permission is granted, the same menu item copies.
        menu("home_old.jpg", R.id.copy);
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the file's path as the text of its item's URI.
        assertEquals(old.getPath(), clip.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void renameRenamesOnDiskAndInTheRow() {
        start();
        menu("home_old.jpg", R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.name_edittext);
        // The field is filled with the name without its extension. The extension is kept on
        // rename, so "home_new" gives home_new.jpg.
        assertEquals("home_old", name.getText().toString());
        name.setText("home_new");
        dialog.findViewById(R.id.proceed_conn).performClick();
        Settle.settle();
        assertFalse(old.exists());
        assertTrue(new File(dir, "home_new.jpg").exists());
        assertTrue(names().contains("home_new.jpg"));
        assertFalse(names().contains("home_old.jpg"));
    }

    @Test
    public void deleteRemovesFileAndRowOnlyWhenConfirmed() {
        start();
        menu("home_old.jpg", R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_conn).performClick();
        // Cancel must leave the file on disk.
        assertTrue(old.exists());
        menu("home_old.jpg", R.id.delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete home_old.jpg?",
                ((TextView) dialog.findViewById(R.id.messagetext)).getText().toString());
        dialog.findViewById(R.id.proceed_conn).performClick();
        Settle.settle();
        assertFalse(old.exists());
        assertFalse(names().contains("home_old.jpg"));
        assertTrue(names().contains("home_fresh.txt"));
    }

    @Test
    public void detailsShowNameSizeAndPath() {
        start();
        menu("home_fresh.txt", R.id.details);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("home_fresh.txt", ((TextView) dialog.findViewById(R.id.nametext)).getText().toString());
        assertEquals("2.0 kB", ((TextView) dialog.findViewById(R.id.sizetext)).getText().toString());
        assertEquals(fresh.getPath(), ((TextView) dialog.findViewById(R.id.pathtext)).getText().toString());
    }

    @Test
    public void tappingARowOpensItThroughTheFileProvider() {
        start();
        row("home_old.jpg").performClick();
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URI goes through the app's file provider, under the external_files root with the
        // path relative to shared storage.
        assertEquals("content://com.example.fileexplorerfinal.provider/external_files/home_home/home_old.jpg", intent.getDataString());
        assertEquals("image/jpeg", intent.getType());
        // A bitwise test, since other flags may also be set.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withoutAllFilesAccessHomeOpensTheAppsSettingsPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Set before start(), so the activity finds the op denied when it is created and starts
        // the all-files-access settings page.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_ERRORED);
        start();
        Intent settings = next();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertTrue(settings.hasCategory(Intent.CATEGORY_DEFAULT));
        // The settings page is scoped to this app with a package: URI.
        assertEquals("package:com.example.fileexplorerfinal", settings.getDataString());
    }
    @Test
    public void fileOpenGivesDocumentsAndArchivesTheirUriAndType() throws Exception {
        start();
        String[] names = {"home_a.doc", "home_a.docx", "home_a.zip", "home_a.rar"};
        String[] types = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/zip", "application/vnd.rar"};
        for (int i = 0; i < names.length; i++) {
            // Each document gets a 1-byte file, and openF is called without any row. Every call
            // must start one intent, which next() takes.
            new FileOpen().openF(activity, write(names[i], 1));
            Intent intent = next();
            assertEquals("content://com.example.fileexplorerfinal.provider/external_files/home_home/" + names[i], intent.getDataString());
            assertEquals(types[i], intent.getType());
        }
    }
}
