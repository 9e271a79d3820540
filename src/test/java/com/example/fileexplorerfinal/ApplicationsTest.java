/*
 * Robolectric test of the installed-apps screen. It installs two packages through the shadow
 * package manager, each with an APK file of known size, then opens ApplicationsCategory. It checks
 * the listing, both name sorts, a search and the details dialog. It borrows the row, menu and file
 * helpers of CategoriesTest, and its APK folder is removed after the test.
 */
package com.example.fileexplorerfinal;

import static com.example.fileexplorerfinal.CategoriesTest.make;
import static com.example.fileexplorerfinal.CategoriesTest.names;
import static com.example.fileexplorerfinal.CategoriesTest.pick;
import static com.example.fileexplorerfinal.CategoriesTest.row;
import static com.example.fileexplorerfinal.CategoriesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest {
    /**
     * Folder for the test APKs; clean removes it together with its contents.
     */
    static final File DIR = new File("/sdcard/cat_apps");

    @After
    public void clean() {
        Settle.closeAll();
        CategoriesTest.delete(DIR);
    }

    @Test
    public void listsSortsSearchesAndShowsDetails() throws IOException {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        Drawable icon = new ColorDrawable(0xff00ff00);
        // Installed beta first, so the alpha-then-beta listing shows a sort and not install order.
        // Each APK is n.length() × 1000 bytes: 4000 for beta and 5000 for alpha.
        for (String n : new String[]{"beta", "alpha"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = "com.cat." + n;
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = p.packageName;
            p.applicationInfo.nonLocalizedLabel = "cat_" + n;
            p.applicationInfo.dataDir = "/data/data/" + p.packageName;
            p.applicationInfo.sourceDir = make(DIR, n + ".apk", n.length() * 1000, 0).getPath();
            pm.installPackage(p);
        }
        // Only alpha gets this icon, and assertSame below demands this very drawable object.
        pm.setApplicationIcon("com.cat.alpha", icon);
        Activity a = Settle.open(ApplicationsCategory.class, null).get();
        View list = a.findViewById(R.id.internalstorage_recycler);
        assertEquals(List.of("cat_alpha", "cat_beta"), names(list));
        View alpha = row(a, "cat_alpha");
        // The row's date field carries the APK's size: 5000 bytes for alpha, formatted the way
        // Formatter.formatFileSize formats it.
        assertEquals(Formatter.formatFileSize(a, 5000), ((TextView) alpha.findViewById(R.id.filedate)).getText().toString());
        assertSame(icon, ((ImageView) alpha.findViewById(R.id.fileicon)).getDrawable());

        Toolbar bar = a.findViewById(R.id.materialtoolbar);
        bar.getMenu().performIdentifierAction(R.id.nav_ztoa, 0);
        assertEquals(List.of("cat_beta", "cat_alpha"), names(list));
        bar.getMenu().performIdentifierAction(R.id.nav_atoz, 0);
        assertEquals(List.of("cat_alpha", "cat_beta"), names(list));
        bar.getMenu().performIdentifierAction(R.id.m_search, 0);
        ((SearchView) bar.getMenu().findItem(R.id.m_search).getActionView()).setQuery("BETA", false);
        // The upper-case query still finds cat_beta, so the filter ignores case.
        Settle.settle();
        assertEquals(List.of("cat_beta"), names(list));

        pick(row(a, "cat_beta"), R.id.details);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("com.cat.beta", text(d, R.id.nametext));
        assertEquals("/data/data/com.cat.beta", text(d, R.id.pathtext));
        // The dialog names the package, gives its data folder as the path and hides the size row.
        assertEquals(View.GONE, d.findViewById(R.id.sizelay).getVisibility());
    }
}
