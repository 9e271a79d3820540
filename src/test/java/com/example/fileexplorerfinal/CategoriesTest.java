/*
 * Robolectric tests of the category screens: Home's tiles, MediastoreCategories, CatContainer and
 * Share's document list. They run over small files whose sizes and modification times are chosen
 * so that each sort gives a distinct order. The helpers are static and package-visible so that
 * ApplicationsTest and DownloadsTest reuse them. Rows are located by their shown filename and
 * climbed to the view that holds the option button, and menus are driven through the latest popup.
 * Each test's files live under DIR, which the @After method removes.
 */
package com.example.fileexplorerfinal;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    /**
     * All fixture files go here; delete(DIR) in clean removes the folder with its contents.
     */
    static final File DIR = new File("/sdcard/cat_files");

    /**
     * Sizes are in bytes and times in seconds past make's base. The images sort apart: by size b
     * 300, c 200, a 100, and by time c 1000, a 2000, b 3000. cat_c exists as both jpg and mp4, so
     * a screen that mixed kinds would show it twice.
     */
    @Before
    public void files() throws IOException {
        make(DIR, "cat_a.png", 100, 2000);
        make(DIR, "cat_b.jpg", 300, 3000);
        make(DIR, "cat_c.jpg", 200, 1000);
        make(DIR, "cat_c.mp4", 200, 1000);
        make(DIR, "cat_d.mp3", 50, 1000);
        make(DIR, "cat_e.pdf", 500, 1000);
        make(DIR, "cat_f.txt", 20, 2000);
        make(DIR, "cat_g.zip", 70, 1000);
    }

    @After
    public void clean() {
        Settle.closeAll();
        delete(DIR);
    }

    @Test
    public void eachTileListsItsKindUnderItsTitle() {
        Activity home = Settle.open(MainActivity.class, null).get();
        Settle.settle();
        // Images take both png and jpg, while the mp4 sharing the cat_c stem goes to Videos only;
        // pdf and txt both count as documents.
        tileLists(home, R.id.linearimages, "Images", "cat_a.png", "cat_b.jpg", "cat_c.jpg");
        tileLists(home, R.id.linearvideos, "Videos", "cat_c.mp4");
        tileLists(home, R.id.linearmusic, "Audios", "cat_d.mp3");
        tileLists(home, R.id.lineardocs, "Documents", "cat_e.pdf", "cat_f.txt");
        tileLists(home, R.id.lineararchive, "Archives", "cat_g.zip");
    }

    /** Share's document list reads documents the same way as the Documents tile. */
    @Test
    public void shareListsDocuments() {
        Activity home = Settle.open(MainActivity.class, null).get();
        home.findViewById(R.id.documentbtn).performClick();
        // Sorted first, since only which documents appear is checked, not their order.
        assertEquals(List.of("cat_e.pdf", "cat_f.txt"), sorted(names(home.findViewById(R.id.share_recycler))));
    }

    @Test
    public void gridToggleSortsAndSearch() {
        Activity a = open("image");
        // In grid mode the icon's parent layout is vertical, against the horizontal layout of a
        // list row.
        a.findViewById(R.id.fluid).performClick();
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) a.findViewById(R.id.fileicon).getParent()).getOrientation());
        Toolbar bar = a.findViewById(R.id.mediastoretoolbar);
        // Each entry holds a sort item's id name and the letters expected after cat_ in the first
        // three rows. For example, size large to small gives b (300), c (200), a (100), and last
        // modified gives c, a, b, oldest first.
        String[][] orders = {{"nav_atoz", "a", "b", "c"}, {"nav_ztoa", "c", "b", "a"}, {"nav_sizelargetosmall", "b", "c", "a"},
                {"nav_sizesmalltolarge", "a", "c", "b"}, {"nav_lastmodified", "c", "a", "b"}};
        for (String[] o : orders) {
            // The id is looked up from its name at run time, so one table drives all five sorts.
            bar.getMenu().performIdentifierAction(a.getResources().getIdentifier(o[0], "id", a.getPackageName()), 0);
            List<String> shown = names(a.findViewById(R.id.dcrecycler));
            // startsWith is used because rows carry their extensions, such as cat_a.png.
            for (int i = 1; i < 4; i++) assertTrue(o[0], shown.get(i - 1).startsWith("cat_" + o[i]));
        }
        // The grid layout chosen before the sorts is still in place after them.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) a.findViewById(R.id.fileicon).getParent()).getOrientation());
        a.findViewById(R.id.list).performClick();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) a.findViewById(R.id.fileicon).getParent()).getOrientation());
        bar.getMenu().performIdentifierAction(R.id.m_search, 0);
        ((SearchView) bar.getMenu().findItem(R.id.m_search).getActionView()).setQuery("CAT_C", false);
        // Only cat_c.jpg matches: the search ignores case, and this image screen never holds
        // cat_c.mp4.
        assertEquals(Arrays.asList("cat_c.jpg"), names(a.findViewById(R.id.dcrecycler)));
    }

    @Test
    public void rowMenuOpensCopiesRenamesDeletesAndDetails() {
        Activity a = open("docs");
        View pdf = row(a, "cat_e.pdf");
        // A plain click opens the file through an ACTION_VIEW intent whose type comes from the
        // extension.
        pdf.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Without the read permission the first copy only asks for it, so the copy is tried again
        // once the permission is granted.
        pick(row(a, "cat_e.pdf"), R.id.copy);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pick(row(a, "cat_e.pdf"), R.id.copy);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds a URI whose path is the file's own path.
        assertEquals(new File(DIR, "cat_e.pdf").getPath(), clip.getPrimaryClip().getItemAt(0).getUri().getPath());
        pick(row(a, "cat_e.pdf"), R.id.details);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("cat_e.pdf", text(d, R.id.nametext));
        assertEquals(new File(DIR, "cat_e.pdf").getPath(), text(d, R.id.pathtext));
        assertEquals(Formatter.formatShortFileSize(a, 500), text(d, R.id.sizetext));
        pick(row(a, "cat_e.pdf"), R.id.rename);
        d = ShadowDialog.getLatestDialog();
        // The rename box shows the name without its extension; the .pdf is put back, giving
        // cat_r.pdf.
        assertEquals("cat_e", text(d, R.id.name_edittext));
        ((EditText) d.findViewById(R.id.name_edittext)).setText("cat_r");
        d.findViewById(R.id.proceed_conn).performClick();
        Settle.settle();
        assertTrue(new File(DIR, "cat_r.pdf").exists());
        // After settling, the list shows the new name in place of the old one.
        assertEquals(Arrays.asList("cat_f.txt", "cat_r.pdf"), sorted(names(a.findViewById(R.id.dcrecycler))));
        pick(row(a, "cat_f.txt"), R.id.delete);
        // Delete acts only after the confirm button in its dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_conn).performClick();
        Settle.settle();
        assertFalse(new File(DIR, "cat_f.txt").exists());
        assertEquals(Arrays.asList("cat_r.pdf"), names(a.findViewById(R.id.dcrecycler)));
    }

    @Test
    public void multiSelectDeletesExactlyTheCheckedFiles() throws IOException {
        // cat_z.png is ticked in a first multi-select session that is then left, so it must
        // survive the later delete.
        make(DIR, "cat_z.png", 10, 0);
        List<String> checked = new ArrayList<>(List.of("cat_a.png", "cat_b.jpg", "cat_c.jpg"));
        // With 25 more images there are 28 checked names in all. Every one of them except
        // cat_b.jpg, unticked later, must be deleted.
        for (int i = 0; i < 25; i++) checked.add(make(DIR, "cat_m" + i + ".png", 10, 0).getName());
        Activity a = open("image");
        Toolbar bar = a.findViewById(R.id.mediastoretoolbar);
        bar.getMenu().performIdentifierAction(R.id.nav_atoz, 0);
        // A long click starts multi-select.
        row(a, "cat_z.png").performLongClick();
        check(a, "cat_z.png", true);
        // Every ImageButton child of the toolbar is clicked, rather than one looked up by id.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick(); // the back arrow leaves multi-select
        }
        assertEquals(View.GONE, a.findViewById(R.id.lay_multioptions).getVisibility());
        row(a, "cat_a.png").performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_multioptions).getVisibility());
        for (String n : checked) check(a, n, true);
        check(a, "cat_b.jpg", false);
        a.findViewById(R.id.deletefiles_btn).performClick();
        Settle.settle();
        // Whether a file exists must equal whether its name is cat_b.jpg: the 27 others are gone
        // and the unticked one is kept.
        for (String n : checked) assertEquals(n, n.equals("cat_b.jpg"), new File(DIR, n).exists());
        assertTrue(new File(DIR, "cat_z.png").exists());
        assertEquals(Arrays.asList("cat_b.jpg", "cat_z.png"), sorted(names(a.findViewById(R.id.dcrecycler))));
    }

    /** The file-walk screen's Android 10+ lists: a reload replaces the list, sizes sort as numbers, a layout change keeps the category. */
    @Test
    public void catContainerReloadsShowEachFileOnce() throws IOException {
        // make returns the file, so getParentFile gives the new Download subfolder, used for the
        // second file and for the cleanup.
        File down = make(new File("/sdcard/Download/cat_cat"), "cat_x.pdf", 10, 0).getParentFile();
        make(down, "cat_y.txt", 20, 0);
        make(DIR, "cat_h.zip", 80, 0);
        try {
            // Each fileType gets its own CatContainer, which is destroyed before the next one
            // opens.
            ActivityController<CatContainer> c = catContainer("downloads");
            // The sort is applied twice. A reload that appended rather than replaced would then
            // show each file more than once, and the exact list below would fail.
            sort(c.get(), R.id.nav_atoz, R.id.nav_atoz);
            assertEquals(List.of("cat_x.pdf", "cat_y.txt"), names(c.get().findViewById(R.id.categoryrecycler)));
            c.destroy();
            c = catContainer("archive");
            sort(c.get(), R.id.nav_atoz, R.id.nav_atoz);
            assertEquals(List.of("cat_g.zip", "cat_h.zip"), names(c.get().findViewById(R.id.categoryrecycler)));
            // cat_h.zip at 80 bytes must come before cat_g.zip at 70 bytes.
            sort(c.get(), R.id.nav_sizelargetosmall);
            assertEquals(List.of("cat_h.zip", "cat_g.zip"), names(c.get().findViewById(R.id.categoryrecycler)));
            // Switching to list and then back to grid must keep showing the two archives. The
            // names are sorted because the order after a layout change is not checked.
            for (int button : new int[]{R.id.list, R.id.fluid}) {
                c.get().findViewById(button).performClick();
                assertEquals(List.of("cat_g.zip", "cat_h.zip"), sorted(names(c.get().findViewById(R.id.categoryrecycler))));
            }
            c.destroy();
            c = catContainer("image");
            row(c.get(), "cat_a.png").performLongClick();
            check(c.get(), "cat_a.png", true);
            check(c.get(), "cat_c.jpg", true);
            // The two ticked images are deleted, leaving cat_b.jpg.
            c.get().findViewById(R.id.deletebtn).performClick();
            Settle.settle();
            assertEquals(List.of("cat_b.jpg"), names(c.get().findViewById(R.id.categoryrecycler)));
            c.destroy();
        } finally {
            // The Download subfolder lies outside DIR, so it is removed here rather than in clean.
            delete(down);
        }
    }

    /** The file-walk screen's storage chart (Android 10+ extras) counts a video of 3 GiB (a sparse file) whole. */
    @Test
    public void catContainerChartCountsAVideoOver2GiB() throws IOException {
        // 3L << 30 is 3,221,225,472 bytes, more than Integer.MAX_VALUE; setLength makes the file
        // without writing its bytes.
        make(DIR, "cat_big.mp4", 3L << 30, 0);
        ActivityController<CatContainer> c = Settle.open(CatContainer.class, new Intent(RuntimeEnvironment.getApplication(), CatContainer.class)
                .putExtra("fileType", "info").putExtra("fileTypeAR", "archives"));
        Settle.settle();
        // The sixth entry of the pie's data set is the video one.
        PieEntry video = ((PieDataSet) ((PieChart) c.get().findViewById(R.id.pie)).getData().getDataSet()).getEntries().get(5);
        // 3072 is the size in units of 2^20 bytes (3 × 1024). The byte count itself does not fit
        // in an int.
        assertEquals("Videos=3072", video.getLabel() + "=" + (int) video.getValue());
        c.destroy();
    }

    /**
     * Opens CatContainer with only the given fileType extra.
     */
    static ActivityController<CatContainer> catContainer(String fileType) {
        return Settle.open(CatContainer.class, new Intent(RuntimeEnvironment.getApplication(), CatContainer.class).putExtra("fileType", fileType));
    }

    /**
     * Clicks each given toolbar menu item in turn.
     */
    static void sort(Activity a, int... items) {
        for (int item : items) ((Toolbar) a.findViewById(R.id.materialtoolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * setChecked fires the checkbox's checked-change listener but not a click listener.
     */
    static void check(Activity a, String name, boolean on) {
        ((CheckBox) row(a, name).findViewById(R.id.checkb)).setChecked(on);
    }

    /** Picks an item of the row's menu (its option button), as its user does. */
    static void pick(View row, int item) {
        row.findViewById(R.id.optionbtn).performClick();
        // The option button shows a PopupMenu. The item goes straight to that menu's click
        // listener, reached through the shadow of the latest popup.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** The list row that shows the given name. */
    static View row(Activity a, String name) {
        // Throws a NullPointerException if no row shows the name, since find then returns null.
        // Otherwise the loop climbs to the first ancestor holding an option button, and that
        // ancestor is returned.
        View v = find(a.getWindow().getDecorView(), name);
        while (v.getParent() instanceof View && ((View) v.getParent()).findViewById(R.id.optionbtn) == null) v = (View) v.getParent();
        return (View) v.getParent();
    }

    private static View find(View v, String name) {
        // The search is depth-first in child order, so the first matching view wins; only views
        // with the filename id are compared.
        if (v.getId() == R.id.filename && ((TextView) v).getText().toString().equals(name)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Sorts in place and returns the same list object.
     */
    static List<String> sorted(List<String> l) {
        Collections.sort(l);
        return l;
    }

    static Activity open(String fileType) {
        // Opens MediastoreCategories for one kind, such as image or docs.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MediastoreCategories.class).putExtra("fileType", fileType);
        return Settle.open(MediastoreCategories.class, i).get();
    }

    /** Clicks a tile on Home, as its user does, and opens the screen it starts. */
    private static void tileLists(Activity home, int tile, String title, String... names) {
        // The tile only starts the screen; that started intent is opened here, so the extras the
        // tile sends are the ones tested.
        home.findViewById(tile).performClick();
        Settle.settle();
        Activity a = Settle.open(MediastoreCategories.class, shadowOf(home).getNextStartedActivity()).get();
        assertEquals(title, ((TextView) a.findViewById(R.id.dctvcatnamecc)).getText().toString());
        assertEquals(Arrays.asList(names), sorted(names(a.findViewById(R.id.dcrecycler))));
    }

    /** The names of this class's files (cat_) shown in the list, in their order. */
    static List<String> names(View v) {
        List<String> out = new ArrayList<>();
        // Only names starting with cat_ count, so other files in storage stay out of the result.
        if (v.getId() == R.id.filename && ((TextView) v).getText().toString().startsWith("cat_")) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            // Children are walked in order, so the result follows the order of views in the tree.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(names(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static File make(File dir, String name, long size, long modifiedSeconds) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            // setLength gives a file of exactly size bytes with no content written.
            out.setLength(size);
        }
        // Times are seconds past 1,600,000,000, turned into milliseconds; an offset of 2000 gives
        // 1,600,002,000,000 ms.
        f.setLastModified((1_600_000_000L + modifiedSeconds) * 1000);
        return f;
    }

    static void delete(File f) {
        // Children are removed first, since File.delete does not remove a folder that still has
        // contents. listFiles is null for a plain file or a missing path, which ends the
        // recursion.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
