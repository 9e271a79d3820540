/*
 * Checks the StorageInfo screen. Its size text must match StatFs on the data directory, and its
 * pie chart must hold whole MiB per kind for files made under /sdcard and for an installed
 * package's apk. The After hook deletes the test folders, and drawn waits until the chart has data
 * from its background scans.
 */
package com.example.fileexplorerfinal;

import static com.example.fileexplorerfinal.CategoriesTest.make;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StorageInfoTest {
    /**
     * 1 << 20 bytes is one MiB; slice values are cast to int and compared as whole MiB.
     */
    static final long MB = 1 << 20;
    /**
     * DOWN lies inside Download, so its file counts toward the Downloads slice.
     */
    static final File DIR = new File("/sdcard/cat_si"), DOWN = new File("/sdcard/Download/cat_si");

    @After
    public void clean() {
        Settle.closeAll();
        CategoriesTest.delete(DIR);
        CategoriesTest.delete(DOWN);
    }

    /** Slices are whole MiB of the files present; the other files on the shared card stay under 1 MiB a kind. */
    @Test
    public void showsTotalsAndSlicesOfTheFilesPresent() throws IOException {
        make(DIR, "cat_a.png", 2 * MB, 0);
        make(DIR, "cat_b.mp4", 3 * MB, 0);
        make(DIR, "cat_c.mp3", MB, 0);
        make(DIR, "cat_d.pdf", 4 * MB, 0);
        make(DIR, "cat_e.zip", 5 * MB, 0);
        make(DOWN, "cat_f.jpg", 7 * MB, 0);
        // Registers the apk as an installed package so its size can show in the Apk slice.
        install("com.cat.app", make(DIR, "cat_app.apk", 6 * MB, 0));

        Activity a = Settle.open(StorageInfo.class, null).get();
        drawn(a);
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        // Expected sizes are StatFs bytes divided by MB (rounded down), written with US thousands
        // separators.
        assertEquals("Internal Memory Size : " + String.format(Locale.US, "%,dMB", fs.getTotalBytes() / MB)
                        + "\nAvailable Internal Memory Size: " + String.format(Locale.US, "%,dMB", fs.getAvailableBytes() / MB),
                ((TextView) a.findViewById(R.id.textForSize)).getText().toString());
        List<String> slices = new ArrayList<>();
        for (PieEntry e : ((PieDataSet) ((PieChart) a.findViewById(R.id.pie)).getData().getDataSet()).getEntries()) {
            slices.add(e.getLabel() + "=" + (int) e.getValue());
        }
        // Slice order is fixed. Images=9 is cat_a.png's 2 plus cat_f.jpg's 7, and that jpg also
        // gives Downloads=7, so one file counts in both its folder's slice and its kind's slice.
        assertEquals(List.of("Downloads=7", "Documents=4", "Audio=1", "Archives=5", "Images=9", "Videos=3", "Apk=6"), slices);
    }

    /** An app of 3 GiB (a sparse file) counts whole in the Apk slice. */
    @Test
    public void countsAnAppOver2GiB() throws IOException {
        // 3072 MiB is 3,221,225,472 bytes, above Integer.MAX_VALUE, so an int total would overflow
        // here.
        install("com.cat.big", make(DIR, "cat_big.apk", 3072 * MB, 0));
        Activity a = Settle.open(StorageInfo.class, null).get();
        drawn(a);
        // Index 6 is the Apk slice, the last in the order checked above.
        PieEntry apk = ((PieDataSet) ((PieChart) a.findViewById(R.id.pie)).getData().getDataSet()).getEntries().get(6);
        assertEquals("Apk=3072", apk.getLabel() + "=" + (int) apk.getValue());
    }

    /**
     * Only the package name and sourceDir are set on the PackageInfo handed to the shadow
     * PackageManager.
     */
    private static void install(String name, File apk) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = name;
        p.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** Settles until the chart, drawn once the scans off the main thread are done, has its data. */
    static void drawn(Activity a) {
        // Runs up to 20 full settles of at most 3 s each while the chart has no data; it returns
        // without failing, leaving a missing chart to the assertions.
        for (int i = 0; i < 20 && ((PieChart) a.findViewById(R.id.pie)).getData() == null; i++) Settle.settle();
    }
}
