/*
 * Robolectric tests of the Downloads screen over files in a Download subfolder, reusing
 * CategoriesTest's helpers. They cover the listing, layout toggle, sorts and search, and the row
 * menu's open, copy, details, rename and delete. They also cover paste into a row's folder, a
 * rename onto a name that exists, and a multi-select delete whose list update waits for the UI
 * thread. Each test gets a freshly opened screen from @Before, and @After removes the folder.
 */
package com.example.fileexplorerfinal;

import static com.example.fileexplorerfinal.CategoriesTest.check;
import static com.example.fileexplorerfinal.CategoriesTest.make;
import static com.example.fileexplorerfinal.CategoriesTest.names;
import static com.example.fileexplorerfinal.CategoriesTest.pick;
import static com.example.fileexplorerfinal.CategoriesTest.row;
import static com.example.fileexplorerfinal.CategoriesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    static final File DIR = new File("/sdcard/Download/cat_dl");
    /**
     * The Downloads screen opened before each test.
     */
    Activity a;

    @Before
    public void open() throws IOException {
        // Sizes are x 30, y 10, z 20 and w 40 bytes; times are z and w 1000, x 2000, y 3000.
        // cat_w.xyz is never shown, so every expected list leaves it out.
        make(DIR, "cat_x.pdf", 30, 2000);
        make(DIR, "cat_y.jpg", 10, 3000);
        make(DIR, "cat_z.mp3", 20, 1000);
        make(DIR, "cat_w.xyz", 40, 1000);
        a = Settle.open(Downloads.class, null).get();
    }

    @After
    public void clean() {
        Settle.closeAll();
        CategoriesTest.delete(DIR);
    }

    @Test
    public void listsDownloadsWithToggleSortsAndSearch() {
        // The screen's heading reads Downloads.
        assertEquals("Downloads", ((TextView) a.findViewById(R.id.downloadheading)).getText().toString());
        a.findViewById(R.id.fluid).performClick();
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) a.findViewById(R.id.fileicon).getParent()).getOrientation());
        Toolbar bar = a.findViewById(R.id.materialtoolbar);
        String[][] orders = {{"nav_atoz", "x", "y", "z"}, {"nav_ztoa", "z", "y", "x"}, {"nav_sizelargetosmall", "x", "z", "y"},
                {"nav_sizesmalltolarge", "y", "z", "x"}, {"nav_lastmodified", "z", "x", "y"}};
        for (String[] o : orders) {
            bar.getMenu().performIdentifierAction(a.getResources().getIdentifier(o[0], "id", a.getPackageName()), 0);
            // Only the first five characters are compared, such as cat_x of cat_x.pdf. The exact
            // three-name list also proves that cat_w.xyz, the largest at 40 bytes, is not listed.
            assertEquals(o[0], Arrays.asList("cat_" + o[1], "cat_" + o[2], "cat_" + o[3]),
                    names(a.findViewById(R.id.categoryrecycler)).stream().map(n -> n.substring(0, 5)).toList());
        }
        a.findViewById(R.id.list).performClick();
        // Back in list mode the row's icon sits in a horizontal layout again.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) a.findViewById(R.id.fileicon).getParent()).getOrientation());
        bar.getMenu().performIdentifierAction(R.id.m_search, 0);
        ((SearchView) bar.getMenu().findItem(R.id.m_search).getActionView()).setQuery("CAT_Y", false);
        // The search ignores case: CAT_Y finds cat_y.jpg.
        assertEquals(Arrays.asList("cat_y.jpg"), names(a.findViewById(R.id.categoryrecycler)));
    }

    @Test
    public void rowMenuOpensCopiesRenamesDeletesAndDetails() {
        row(a, "cat_x.pdf").performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Granted up front, so the first copy goes straight to the clipboard.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pick(row(a, "cat_x.pdf"), R.id.copy);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(new File(DIR, "cat_x.pdf").getPath(), clip.getPrimaryClip().getItemAt(0).getUri().getPath());
        pick(row(a, "cat_x.pdf"), R.id.details);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("cat_x.pdf", text(d, R.id.nametext));
        assertEquals(new File(DIR, "cat_x.pdf").getPath(), text(d, R.id.pathtext));
        assertEquals(Formatter.formatShortFileSize(a, 30), text(d, R.id.sizetext));
        pick(row(a, "cat_x.pdf"), R.id.rename);
        d = ShadowDialog.getLatestDialog();
        assertEquals("cat_x", ((EditText) d.findViewById(R.id.name_edittext)).getText().toString()); // the extension is kept apart
        ((EditText) d.findViewById(R.id.name_edittext)).setText("cat_r");
        d.findViewById(R.id.proceed_conn).performClick();
        // The file and the list are checked straight after the click with no settling, so the
        // rename and the list change happen before the click returns.
        assertTrue(new File(DIR, "cat_r.pdf").exists());
        assertEquals(Arrays.asList("cat_r.pdf", "cat_y.jpg", "cat_z.mp3"), CategoriesTest.sorted(names(a.findViewById(R.id.categoryrecycler))));
        pick(row(a, "cat_z.mp3"), R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_conn).performClick();
        assertFalse(new File(DIR, "cat_z.mp3").exists());
        assertEquals(Arrays.asList("cat_r.pdf", "cat_y.jpg"), CategoriesTest.sorted(names(a.findViewById(R.id.categoryrecycler))));
    }

    @Test
    public void spreadsheetOpensAndPasteCopiesIntoTheRowsFolderAndRenameKeepsOtherFiles() throws IOException {
        // The subfolder's file serves as a paste target, and cat_q.pdf is the name the rename
        // later collides with.
        make(new File(DIR, "cat_sub"), "cat_v.txt", 5, 500);
        make(DIR, "cat_q.pdf", 7, 500);
        make(DIR, "cat_s.xlsx", 5, 500);
        a.findViewById(R.id.list).performClick();
        // In list mode a click on the xlsx row starts a viewer typed with the spreadsheet MIME
        // type.
        row(a, "cat_s.xlsx").performClick();
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", shadowOf(a).getNextStartedActivity().getType());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The copy gives the pastes below their source.
        pick(row(a, "cat_x.pdf"), R.id.copy);
        // the row menu has no Paste, so the call is made as the adapter makes it
        ((Downloads) a).OnMenuitem(new File(DIR, "cat_y.jpg"), null, new RoboMenuItem(R.id.paste), 1); // its own folder: not copied onto itself
        // The file still holds its 30 bytes, so the paste did not rewrite it.
        assertEquals(30, new File(DIR, "cat_x.pdf").length());
        ((Downloads) a).OnMenuitem(new File(DIR, "cat_sub/cat_v.txt"), null, new RoboMenuItem(R.id.paste), 3);
        // Pasting at a file inside cat_sub puts the copy in cat_sub, with all 30 bytes.
        assertEquals(30, new File(DIR, "cat_sub/cat_x.pdf").length());
        pick(row(a, "cat_x.pdf"), R.id.rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name_edittext)).setText("cat_q");
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_conn).performClick();
        // cat_q.pdf already exists, so it keeps its 7 bytes and a toast reports the failed rename.
        assertEquals(7, new File(DIR, "cat_q.pdf").length());
        assertEquals("Couldnt rename", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void multiSelectDeletesExactlyTheCheckedFiles() throws InterruptedException {
        // A long click starts multi-select.
        row(a, "cat_x.pdf").performLongClick();
        for (String n : new String[]{"cat_x.pdf", "cat_y.jpg", "cat_z.mp3"}) check(a, n, true);
        check(a, "cat_y.jpg", false);
        a.findViewById(R.id.deletebtn).performClick();
        // Polls up to 250 times at 20 ms, about 5 s in all, until both ticked files are gone.
        for (int i = 0; i < 250 && (new File(DIR, "cat_x.pdf").exists() || new File(DIR, "cat_z.mp3").exists()); i++) Thread.sleep(20);
        Thread.sleep(200); // the deletes run off the UI thread, which stays paused here
        assertEquals(3, ((Downloads) a).files.size()); // the shown list changes only on the UI thread
        // Only now do the posted list updates run, leaving cat_y.jpg.
        Settle.settle();
        assertFalse(new File(DIR, "cat_x.pdf").exists());
        assertTrue(new File(DIR, "cat_y.jpg").exists());
        assertFalse(new File(DIR, "cat_z.mp3").exists());
        assertEquals(Arrays.asList("cat_y.jpg"), names(a.findViewById(R.id.categoryrecycler)));
    }
}
