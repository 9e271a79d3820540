/*
 * Drives the InternalStorage screen under Robolectric over a small folder tree in
 * /sdcard/store_root, checking listing, navigation, layout toggle, sorting, search, new folder,
 * rename, delete, details, copy and paste, and multi-select. setUp builds the tree before each
 * test, and tearDown closes screens through Settle.closeAll before deleting the tree. Most tests
 * call start, which opens the screen at the storage root and taps store_root. Helpers find a row
 * by walking the recycler's view tree for name TextViews and climbing to the nearest parent with a
 * click listener. Menu actions go through the toolbar menu or the latest popup menu, and each is
 * followed by Settle.settle before the screen is read.
 */
package com.example.fileexplorerfinal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.example.fileexplorerfinal.Cards.InternalStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Cards.InternalStorage with InternalStorageFragment, browsed into /sdcard/store_root. */
@RunWith(RobolectricTestRunner.class)
public class InternalStorageTest {
    /**
     * Every test builds inside this folder and tearDown removes it;
     * theStoragesAndroidFolderIsNotRenamed restores the one folder it touches outside it.
     */
    static final File ROOT = new File("/sdcard/store_root");
    InternalStorage activity;

    @Before
    public void setUp() throws IOException {
        // mkdirs makes sub and sub/deep in one call; .hidden is made so listings can show that
        // dot-folders are left out.
        new File(ROOT, "sub/deep").mkdirs();
        new File(ROOT, ".hidden").mkdirs();
        // Sizes and times give each sort a distinct order: by size b.txt 30 > c.mp3 20 > A.pdf 10,
        // and by time A.pdf at 3000 s is the newest file, then c.mp3 at 2000, then b.txt at 1000;
        // d.xyz shows that unlisted kinds are dropped.
        write("b.txt", 30, 1000);
        write("A.pdf", 10, 3000);
        write("c.mp3", 20, 2000);
        write("d.xyz", 5, 4000);
    }

    @After
    public void tearDown() {
        // Screens are closed first, so no open screen is left on a folder that is being removed.
        Settle.closeAll();
        delete(ROOT);
    }

    @Test
    public void listsTheStorageRoot() {
        activity = Settle.open(InternalStorage.class, null).get();
        // Without start the screen stays at the storage root, so store_root appears as one of its
        // rows.
        Settle.settle();
        assertEquals("Storage > sdcard", text(R.id.path_text));
        assertTrue(names().contains("store_root"));
    }

    @Test
    public void opensFoldersAndGoesBack() {
        start();
        assertEquals("Storage > sdcard > store_root", text(R.id.path_text));
        List<String> names = names();
        // Folders first, then the files of the kinds shown; no hidden folder, no .xyz file.
        assertEquals("sub", names.get(0));
        // Only the entries after the first row are sorted here, since the order among the files is
        // not what this test checks.
        assertEquals(Arrays.asList("A.pdf", "b.txt", "c.mp3"), sorted(names.subList(1, names.size())));
        open("sub");
        assertEquals("Storage > sdcard > store_root > sub", text(R.id.path_text));
        assertEquals(Arrays.asList("deep"), names());
        // Back climbs one folder at a time; the activity finishes only on a Back pressed at the
        // storage root.
        activity.onBackPressed();
        assertEquals("Storage > sdcard > store_root", text(R.id.path_text));
        // Four is sub plus the three listed files, so coming back from sub restores the full
        // listing.
        assertEquals(4, names().size());
        activity.onBackPressed();
        assertEquals("Storage > sdcard", text(R.id.path_text));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gridAndListToggle() {
        start();
        // Grid: rows of three tiles; list: one row per entry.
        activity.findViewById(R.id.fluid).performClick();
        // In grid mode sub's parent is one grid row, which holds three of the four entries.
        assertEquals(3, ((ViewGroup) row("sub").getParent()).getChildCount());
        activity.findViewById(R.id.list).performClick();
        // In list mode the parent is the list itself, which holds all four rows.
        assertEquals(4, ((ViewGroup) row("sub").getParent()).getChildCount());
    }

    @Test
    public void sortsByEachToolbarItem() {
        start();
        menu(R.id.nav_atoz);
        // A to Z orders by name alone and does not put folders first: sub comes after c.mp3.
        assertEquals(Arrays.asList("A.pdf", "b.txt", "c.mp3", "sub"), names());
        menu(R.id.nav_ztoa);
        assertEquals(Arrays.asList("sub", "c.mp3", "b.txt", "A.pdf"), names());
        menu(R.id.nav_sizelargetosmall);
        // Size orders are checked through files(), which drops sub, because the folder's place in
        // a size order is not asserted.
        assertEquals(Arrays.asList("b.txt", "c.mp3", "A.pdf"), files());
        menu(R.id.nav_sizesmalltolarge);
        assertEquals(Arrays.asList("A.pdf", "c.mp3", "b.txt"), files());
        menu(R.id.nav_lastmodified);
        // Newest first: sub was made at setUp time, far later than the 1000 to 3000 second stamps
        // given to the files.
        assertEquals(Arrays.asList("sub", "A.pdf", "c.mp3", "b.txt"), names());
        // The chosen order stays when the layout is switched.
        activity.findViewById(R.id.fluid).performClick();
        assertEquals(Arrays.asList("sub", "A.pdf", "c.mp3", "b.txt"), names());
    }

    @Test
    public void searchNarrowsTheListByName() {
        start();
        menu(R.id.m_search);
        Toolbar toolbar = activity.findViewById(R.id.internalmaterialtoolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.m_search).getActionView();
        // The icon is read before the search, while A.pdf still has its own row, so it can be
        // compared with the row A.pdf moves into.
        Drawable pdfIcon = icon("A.pdf");
        // The upper-case query PDF still finds A.pdf, so matching ignores case; sub, b.txt and
        // c.mp3 do not contain it.
        search.setQuery("PDF", false);
        Settle.settle();
        assertEquals(Arrays.asList("A.pdf"), names());
        // A.pdf now takes the first row, which showed the folder's icon; it shows its own.
        assertEquals(pdfIcon, icon("A.pdf"));
        search.setQuery("nothing matches this", false);
        Settle.settle();
        // With no match the recycler is hidden rather than left empty.
        assertEquals(View.GONE, activity.findViewById(R.id.internalrecycler).getVisibility());
        search.setQuery("", false);
        Settle.settle();
        // Clearing the query brings back the same folder, with its path text and all four rows.
        assertEquals("Storage > sdcard > store_root", text(R.id.path_text));
        assertEquals(4, names().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.internalrecycler).getVisibility());
    }

    /** Only the folder on screen answers the toolbar, also after Back. */
    @Test
    public void newFolderIsMadeOnlyInTheFolderOnScreen() {
        start();
        open("sub");
        // Made while sub is on screen, the folder must appear only inside sub, neither in
        // store_root nor at the storage root.
        newFolder("store_made");
        assertTrue(new File(ROOT, "sub/store_made").isDirectory());
        assertFalse(new File(ROOT, "store_made").exists());
        assertFalse(new File("/sdcard/store_made").exists());
        assertTrue(names().contains("store_made"));
        activity.onBackPressed();
        // After Back the same name lands in store_root, which shows that the toolbar now serves
        // the folder on screen.
        newFolder("store_made");
        assertTrue(new File(ROOT, "store_made").isDirectory());
        assertFalse(new File("/sdcard/store_made").exists());
        // sub already exists in store_root, so this request is refused with a toast.
        newFolder("sub");
        assertEquals("Folder already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowMenuRenamesDeletesAndShowsDetails() {
        start();
        rowMenu("b.txt", R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.name_edittext);
        // The rename field shows the name without its extension, and the extension is kept on
        // save: b becomes renamed.txt.
        assertEquals("b", name.getText().toString());
        name.setText("renamed");
        dialog.findViewById(R.id.proceed_conn).performClick();
        assertTrue(new File(ROOT, "renamed.txt").exists());
        assertTrue(names().contains("renamed.txt"));

        rowMenu("A.pdf", R.id.details);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("A.pdf", ((TextView) dialog.findViewById(R.id.nametext)).getText().toString());
        // The 10 bytes written in setUp show as 10 B.
        assertEquals("10 B", ((TextView) dialog.findViewById(R.id.sizetext)).getText().toString());
        assertEquals(ROOT + "/A.pdf", ((TextView) dialog.findViewById(R.id.pathtext)).getText().toString());

        rowMenu("sub", R.id.delete);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete sub?",
                ((TextView) dialog.findViewById(R.id.messagetext)).getText().toString());
        dialog.findViewById(R.id.proceed_conn).performClick();
        // Deleting the folder removes sub together with its child deep.
        assertFalse(new File(ROOT, "sub").exists());
        assertFalse(names().contains("sub"));
    }

    /** A folder is renamed in its own parent, even when its name begins an ancestor's name. */
    @Test
    public void renamesAFolderWhoseNameBeginsAnAncestorsName() {
        // The name store is a prefix of store_root, an ancestor in its own path; the asserts show
        // the new name lands beside it in ROOT.
        new File(ROOT, "store").mkdir();
        start();
        rowMenu("store", R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.name_edittext)).setText("store_new");
        dialog.findViewById(R.id.proceed_conn).performClick();
        assertTrue(new File(ROOT, "store_new").isDirectory());
        assertFalse(new File(ROOT, "store").exists());
    }

    /** The storage's Android folder keeps its name; a folder of that name elsewhere can be renamed. */
    @Test
    public void theStoragesAndroidFolderIsNotRenamed() {
        File android = new File("/sdcard/Android"), renamed = new File("/sdcard/store_android");
        // made records whether this test created /sdcard/Android, so finally deletes it only in
        // that case.
        boolean made = android.mkdir();
        new File(ROOT, "Android").mkdir();
        // The controller is kept so that finally can close this screen itself.
        ActivityController<InternalStorage> screen = Settle.open(InternalStorage.class, null);
        try {
            activity = screen.get();
            Settle.settle();
            // At the storage root the Android folder's rename is refused with a toast, and nothing
            // is moved.
            rowMenu("Android", R.id.rename);
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name_edittext)).setText("store_android");
            ShadowDialog.getLatestDialog().findViewById(R.id.proceed_conn).performClick();
            assertEquals("This folder cannot be renamed", ShadowToast.getTextOfLatestToast());
            assertTrue(android.isDirectory());
            assertFalse(renamed.exists());
            // Inside store_root a folder with the same name is renamed normally.
            open("store_root");
            rowMenu("Android", R.id.rename);
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name_edittext)).setText("store_android");
            ShadowDialog.getLatestDialog().findViewById(R.id.proceed_conn).performClick();
            assertTrue(new File(ROOT, "store_android").isDirectory());
        } finally {
            screen.pause().stop().destroy();
            // If the storage's Android folder was moved anyway, it is moved back before cleanup.
            renamed.renameTo(android);
            if (made) android.delete();
        }
    }

    @Test
    public void copyThenPasteOnAFolderRow() throws IOException {
        start();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without the read permission, Copy only asks for it.
        rowMenu("b.txt", R.id.copy);
        // Robolectric records the permission request, and the clipboard stays empty because Copy
        // stopped there.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(clipboard.getPrimaryClip());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        rowMenu("b.txt", R.id.copy);
        // Copy puts the file's path on the system clipboard as the first item's URI.
        assertEquals(ROOT + "/b.txt", clipboard.getPrimaryClip().getItemAt(0).getUri().getPath());
        // Paste on a folder row writes the clipboard's file into that folder; the bytes are
        // compared to show a full copy.
        rowMenu("sub", R.id.paste);
        assertArrayEquals(Files.readAllBytes(new File(ROOT, "b.txt").toPath()),
                Files.readAllBytes(new File(ROOT, "sub/b.txt").toPath()));
    }

    /** A long press starts a selection: ticked files are copied to a folder row; a new selection deletes only its own. */
    @Test
    public void longPressSelectsFilesToCopyAndThenToDelete() throws IOException {
        start();
        // Receivers for the Adapters action are counted before the long press, so the test can
        // show that the selection adds exactly one.
        int receivers = receivers();
        row("b.txt").performLongClick();
        assertEquals(receivers + 1, receivers()); // one for the multi-select list, not one per row
        tick("b.txt");
        tick("c.mp3");
        multiMenu(R.id.copy);
        rowMenu("sub", R.id.paste);
        for (String name : Arrays.asList("b.txt", "c.mp3")) {
            assertArrayEquals(Files.readAllBytes(new File(ROOT, name).toPath()),
                    Files.readAllBytes(new File(ROOT, "sub/" + name).toPath()));
        }
        // This long press starts a new selection with only A.pdf ticked; the asserts show that
        // neither the pressed b.txt nor the earlier ticks are deleted.
        row("b.txt").performLongClick();
        tick("A.pdf");
        multiMenu(R.id.delete);
        assertFalse(new File(ROOT, "A.pdf").exists());
        assertTrue(new File(ROOT, "b.txt").exists());
        assertTrue(new File(ROOT, "c.mp3").exists());
        assertEquals(Arrays.asList("b.txt", "c.mp3"), sorted(files()));
        // Paste after the delete finds nothing, so the deleted selection is not left on hand to
        // paste.
        rowMenu("sub", R.id.paste);
        assertFalse(new File(ROOT, "sub/A.pdf").exists());
        assertEquals("Nothing to paste here", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the screen at the storage root and opens the test's own folder. */
    void start() {
        // The controller is not kept here; closing is left to Settle.closeAll in tearDown.
        activity = Settle.open(InternalStorage.class, null).get();
        Settle.settle();
        open("store_root");
    }

    void open(String name) {
        row(name).performClick();
        Settle.settle();
    }

    void menu(int id) {
        ((Toolbar) activity.findViewById(R.id.internalmaterialtoolbar)).getMenu().performIdentifierAction(id, 0);
        Settle.settle();
    }

    void rowMenu(String name, int id) {
        popup(row(name).findViewById(R.id.optionbtn), id);
    }

    void multiMenu(int id) {
        popup(activity.findViewById(R.id.multioptions), id);
    }

    /** Opens the popup menu of this button and chooses the item. */
    static void popup(View button, int id) {
        button.performClick();
        // The popup opened by the click is read back through Robolectric's latest popup menu.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(id, 0);
        Settle.settle();
    }

    /** Ticks the check box of this name's row in the multi-select list. */
    void tick(String name) {
        // Settling first lets the multi-select list, shown by the long press, be in place before
        // it is searched.
        Settle.settle();
        List<TextView> names = new ArrayList<>();
        // Multi-select rows label names with fname rather than filename, so they are found apart
        // from the main rows.
        collect(activity.findViewById(R.id.internalrecycler), R.id.fname, names);
        for (TextView t : names) {
            if (t.getText().toString().equals(name)) {
                row(t).findViewById(R.id.selectionicon).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not in the multi-select list");
    }

    /** Asks for a new folder from the toolbar: exactly one dialog opens, and it makes the folder. */
    void newFolder(String name) {
        // Counting shown dialogs catches a menu press that opens no dialog or more than one.
        int shown = ShadowDialog.getShownDialogs().size();
        menu(R.id.nav_addfolder);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.getfilename)).setText(name);
        dialog.findViewById(R.id.savefilename).performClick();
        Settle.settle();
    }

    void write(String name, int size, long modifiedSeconds) throws IOException {
        File f = new File(ROOT, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        // File times are in milliseconds, so the seconds given are multiplied by 1000.
        f.setLastModified(modifiedSeconds * 1000);
    }

    static void delete(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion;
        // children go first because File.delete fails on a non-empty directory.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    static List<String> sorted(List<String> list) {
        List<String> out = new ArrayList<>(list);
        // A null comparator sorts by String's natural order, which is case-sensitive, so A.pdf
        // comes before b.txt.
        out.sort(null);
        return out;
    }

    int receivers() {
        // Counts the application's receivers that match an Intent with this action.
        return shadowOf(activity.getApplication()).getReceiversForIntent(new Intent("com.example.fileexplorerfinal.Adapters")).size();
    }

    Drawable icon(String name) {
        return ((ImageView) row(name).findViewById(R.id.fileicon)).getDrawable();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    List<TextView> nameViews() {
        List<TextView> out = new ArrayList<>();
        // Walks the whole recycler tree depth-first, so rows on every grid line are found in child
        // order.
        collect(activity.findViewById(R.id.internalrecycler), R.id.filename, out);
        return out;
    }

    List<String> names() {
        List<String> out = new ArrayList<>();
        for (TextView t : nameViews()) out.add(t.getText().toString());
        return out;
    }

    /** The listed names without folders. */
    List<String> files() {
        List<String> out = names();
        // Only sub is removed, so any other folder on screen would stay in the result.
        out.remove("sub");
        return out;
    }

    /** The row (the clickable item view) that shows this name. */
    View row(String name) {
        // On several matches the first row found is returned.
        for (TextView t : nameViews()) if (t.getText().toString().equals(name)) return row(t);
        throw new AssertionError(name + " not listed in " + names());
    }

    static View row(TextView name) {
        View v = name;
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    static void collect(View v, int id, List<TextView> out) {
        // Every view with the id is added, in depth-first child order, and it is cast to TextView.
        if (v.getId() == id) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }
}
