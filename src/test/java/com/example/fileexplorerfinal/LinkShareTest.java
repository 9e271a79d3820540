/*
 * Opens MainActivity under Robolectric with four small files in /sdcard/link_link and checks the
 * Link page's recycler: which files are listed, that a tap sends a view intent, that search
 * narrows the rows and closes its cursors, and that the row menu's link serves the file over a
 * local HTTP server. setUp writes each file's content from its own name so served bytes can be
 * compared, and tearDown destroys the page unless a test has already done so, then removes the
 * files. Helpers collect filename TextViews in the list and climb to the nearest parent with a
 * click listener to find a row.
 */
package com.example.fileexplorerfinal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.example.fileexplorerfinal.Fragments.LinkFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The Link page: its list of shareable files, search, and a file served as a link. */
@RunWith(RobolectricTestRunner.class)
public class LinkShareTest {
    private final File dir = new File("/sdcard/link_link");
    private final File png = new File(dir, "link_photo.png");
    private final File txt = new File(dir, "link_notes.txt");
    private final File wav = new File(dir, "link_sound.wav");
    /**
     * The .xyz file is the kind the page is expected to leave out of its list.
     */
    private final File other = new File(dir, "link_other.xyz");
    private ViewGroup list;
    private ActivityController<MainActivity> page;

    @Before
    public void setUp() throws Exception {
        dir.mkdirs();
        // Each file holds distinct text, so a served body matches only its own file.
        for (File f : new File[]{png, txt, wav, other}) Files.write(f.toPath(), ("bytes of " + f.getName()).getBytes());
        page = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = page.get();
        Settle.settle();
        list = activity.findViewById(R.id.link_recycler);
    }

    @After
    public void tearDown() {
        // A test that destroyed the page itself is not destroyed again.
        if (!page.get().isDestroyed()) page.pause().stop().destroy();
        for (File f : new File[]{png, txt, wav, other}) f.delete();
        dir.delete();
    }

    @Test
    public void listsShareableFilesAndTapOpensOne() {
        List<String> names = names();
        assertTrue(names.containsAll(List.of("link_photo.png", "link_notes.txt", "link_sound.wav")));
        assertTrue(!names.contains("link_other.xyz"));
        row("link_photo.png").performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view intent carries image/jpeg for the .png, as asserted, while the served link
        // reports image/png.
        assertEquals("image/jpeg", open.getType());
        assertTrue(open.getData().toString().endsWith("/link_link/link_photo.png"));
    }

    @Test
    public void searchNarrowsTheList() {
        SearchView search = ((View) list.getParent()).findViewById(R.id.searchviewhome);
        // The upper-case LINK_NOT matches only link_notes.txt, so search ignores case.
        search.setQuery("LINK_NOT", false);
        Settle.settle();
        assertEquals(List.of("link_notes.txt"), names());
        for (StackTraceElement at : Settle.unclosed()) { // the page's and the search's media store cursors are closed
            assertNotEquals(LinkFragment.class.getName(), at.getClassName());
        }
    }

    @Test
    public void linkServesTheFileWithItsType() throws Exception {
        served(png, "image/png");
    }

    /** Makes the file's link and checks that it serves the file's bytes with the type. */
    private HttpURLConnection served(File file, String type) throws Exception {
        HttpURLConnection get = link(file.getName());
        assertEquals(200, get.getResponseCode());
        assertEquals(type, get.getContentType());
        try (InputStream in = get.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        return get;
    }

    /** Mends: a listed wav is served, another path is not found, and the page's going stops its links. */
    @Test
    public void linkServesAListedWavUntilThePageGoes() throws Exception {
        HttpURLConnection get = served(wav, "audio/wav");
        URL url = get.getURL();
        // Another path on the same server answers 404, so only the file's path is served.
        assertEquals(404, ((HttpURLConnection) new URL(url, "/favicon.ico").openConnection()).getResponseCode());
        page.pause().stop().destroy();
        // Binding a ServerSocket to the port succeeds only once the server has let it go after the
        // page was destroyed; otherwise this throws.
        new ServerSocket(url.getPort()).close();
    }

    @Test
    public void noLinkWithoutANetwork() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the connectivity check report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        chooseLink("link_notes.txt");
        assertEquals("A stable internet connection is required for this action.", ShadowToast.getTextOfLatestToast());
        // No dialog is shown at all, only the toast.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void chooseLink(String name) {
        row(name).findViewById(R.id.optionbtn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's own listener is called directly with the link item, as a tap on it would do.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.link));
    }

    /** Chooses "link" in the row's menu, checks the dialog's link and opens a connection to it. */
    private HttpURLConnection link(String name) throws Exception {
        chooseLink(name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.linktext)).getText().toString();
        assertTrue(text, text.matches("127\\.0\\.0\\.1:\\d{4}/file"));
        int port = Integer.parseInt(text.substring(10, 14));
        assertTrue(port >= 8000 && port <= 9998);
        return (HttpURLConnection) new URL("http://" + text).openConnection();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (TextView view : rows(list, new ArrayList<>())) names.add(view.getText().toString());
        return names;
    }

    private static List<TextView> rows(View view, List<TextView> out) {
        if (view.getId() == R.id.filename) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rows(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The row showing the name: the name's nearest parent that takes taps. */
    private View row(String name) {
        // The index from names() fits the rows list because both walk the same tree in the same
        // order; a missing name gives index -1, and get throws.
        View view = rows(list, new ArrayList<>()).get(names().indexOf(name));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }
}
