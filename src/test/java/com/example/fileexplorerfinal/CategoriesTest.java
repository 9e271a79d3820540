package com.example.fileexplorerfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    static final File DIR = new File("/sdcard/i6_files");

    @Before
    public void files() throws IOException {
        make(DIR, "i6_a.png", 100, 2000);
        make(DIR, "i6_b.jpg", 300, 3000);
        make(DIR, "i6_c.jpg", 200, 1000);
        make(DIR, "i6_c.mp4", 200, 1000);
        make(DIR, "i6_d.mp3", 50, 1000);
        make(DIR, "i6_e.pdf", 500, 1000);
        make(DIR, "i6_f.txt", 20, 2000);
        make(DIR, "i6_g.zip", 70, 1000);
    }

    @After
    public void clean() {
        delete(DIR);
    }

    @Test
    public void eachTileListsItsKindUnderItsTitle() {
        home();
        check(R.id.linearimages, "Images", "i6_a.png", "i6_b.jpg", "i6_c.jpg");
        check(R.id.linearvideos, "Videos", "i6_c.mp4");
        check(R.id.linearmusic, "Audios", "i6_d.mp3");
        check(R.id.lineardocs, "Documents", "i6_e.pdf", "i6_f.txt");
        check(R.id.lineararchive, "Archives", "i6_g.zip");
    }

    @Test
    public void gridToggleSortsAndSearch() {
        Activity a = open("image");
        a.findViewById(R.id.fluid).performClick();
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) a.findViewById(R.id.fileicon).getParent()).getOrientation());
        Toolbar bar = a.findViewById(R.id.mediastoretoolbar);
        String[][] orders = {{"nav_atoz", "a", "b", "c"}, {"nav_ztoa", "c", "b", "a"}, {"nav_sizelargetosmall", "b", "c", "a"},
                {"nav_sizesmalltolarge", "a", "c", "b"}, {"nav_lastmodified", "c", "a", "b"}};
        for (String[] o : orders) {
            bar.getMenu().performIdentifierAction(a.getResources().getIdentifier(o[0], "id", a.getPackageName()), 0);
            List<String> shown = names(a.findViewById(R.id.dcrecycler));
            for (int i = 1; i < 4; i++) assertTrue(o[0], shown.get(i - 1).startsWith("i6_" + o[i]));
        }
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) a.findViewById(R.id.fileicon).getParent()).getOrientation());
        a.findViewById(R.id.list).performClick();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) a.findViewById(R.id.fileicon).getParent()).getOrientation());
        bar.getMenu().performIdentifierAction(R.id.m_search, 0);
        ((SearchView) bar.getMenu().findItem(R.id.m_search).getActionView()).setQuery("I6_C", false);
        assertEquals(Arrays.asList("i6_c.jpg"), names(a.findViewById(R.id.dcrecycler)));
    }

    static Activity open(String fileType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MediastoreCategories.class).putExtra("fileType", fileType);
        return Robolectric.buildActivity(MediastoreCategories.class, i).setup().get();
    }

    private void check(int tile, String title, String... names) {
        Activity a = Robolectric.buildActivity(MediastoreCategories.class, tile(tile)).setup().get();
        assertEquals(title, ((TextView) a.findViewById(R.id.dctvcatnamecc)).getText().toString());
        List<String> shown = names(a.findViewById(R.id.dcrecycler));
        assertEquals(Arrays.asList(names).size(), shown.size());
        assertTrue(shown.containsAll(Arrays.asList(names)));
    }

    static Activity main;

    /** Starts the app on Home. */
    static void home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Settle.settle();
    }

    /** Clicks a tile on Home, as its user does, and returns the Intent it starts. */
    static Intent tile(int id) {
        main.findViewById(id).performClick();
        Settle.settle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The names of this files shown in the list, in their order. */
    static List<String> names(View v) {
        List<String> out = new ArrayList<>();
        if (v.getId() == R.id.filename && ((TextView) v).getText().toString().startsWith("i6_")) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(names(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static File make(File dir, String name, int size, long modifiedSeconds) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified((1_600_000_000L + modifiedSeconds) * 1000);
        return f;
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
