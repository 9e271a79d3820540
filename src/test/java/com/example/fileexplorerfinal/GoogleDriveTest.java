/*
 * Robolectric tests of the Google Drive feature from Home's Drive card through sign-in, the Drive
 * screen's two tabs, DownloadService, UploadService and the storage card. They also cover the
 * no-network, not-signed-in and nothing-selected cases. Files on Drive are plain files in
 * subfolders of DriveHost.folder(), and onDrive writes each one into its own new subfolder. The
 * tests check what the screens list and which bytes end up locally or in that folder. Background
 * work is waited on by settling repeatedly until a condition holds, and a latch blocks AsyncTask's
 * serial executor where a test must look before queued tasks run.
 */
package com.example.fileexplorerfinal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.fileexplorerfinal.Cards.GoogleDrive;
import com.example.fileexplorerfinal.Services.DownloadService;
import com.example.fileexplorerfinal.Services.UploadService;
import com.example.fileexplorerfinal.host.DriveHost;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GoogleDriveTest {
    /**
     * The application context, used for system services and for inflating notification views.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Local files the tests download to or upload from; clean deletes them.
     */
    private final File a = new File("/sdcard/Download/drive_a.txt"), b = new File("/sdcard/Download/drive_b.zip"),
            picture = new File("/sdcard/Pictures/drive_up.png");

    @Before
    public void googleAccount() {
        // A Google-type account so that sign-in can succeed; notSignedIn removes it.
        shadowOf(AccountManager.get(app)).addAccount(new Account("drive@example.com", "com.google"));
    }

    @After
    public void clean() {
        Settle.closeAll();
        a.delete();
        b.delete();
        picture.delete();
        // Removes the drive_ files from every Drive subfolder, then the subfolder itself, which is
        // deleted only once it is empty.
        for (File d : DriveHost.folder().listFiles()) {
            for (File f : d.listFiles()) if (f.getName().startsWith("drive_")) f.delete();
            d.delete();
        }
    }

    // Job 1: Home's Drive card signs in through the sign-in screen and opens the Drive screen with its two pages.
    @Test
    public void driveCardSignsInAndOpensDrive() {
        // signIn returns the screen started after the sign-in result, which must be the Drive
        // screen.
        Intent open = signIn(Settle.open(MainActivity.class, null).get());
        assertEquals(GoogleDrive.class.getName(), open.getComponent().getClassName());
        TabLayout tabs = Settle.open(GoogleDrive.class, open).get().findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Choose Files", tabs.getTabAt(0).getText());
        assertEquals("Google Drive", tabs.getTabAt(1).getText());
    }

    // Jobs 2 and 3: the Drive page lists the files; the ticked ones are downloaded with the same bytes, with the
    // progress notification, and the Downloads screen lists them. The selection is cleared after the download.
    @Test
    public void listsAndDownloadsTickedFiles() throws Exception {
        // 3000 and 300000 bytes of seeded random data, so the downloaded copies can be compared
        // byte for byte.
        byte[] small = onDrive(a.getName(), 3000), big = onDrive(b.getName(), 300000);
        GoogleDrive drive = openDrive();
        View list = drive.findViewById(R.id.googledriverecycler);
        // The Drive listing runs in the background, so this settles until both names are shown.
        await(() -> find(list, a.getName()) != null && find(list, b.getName()) != null);
        tick(list, a.getName());
        tick(list, b.getName());
        CountDownLatch gate = new CountDownLatch(1); // holds the download (an AsyncTask) back while its notification is read
        // The serial executor runs one task at a time, so the download task queued after this one
        // cannot start until the gate opens.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> await(gate));
        drive.findViewById(R.id.downloadbtn).performClick();
        // run also checks that the service started is DownloadService.
        DownloadService service = run(DownloadService.class, drive);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        gate.countDown();
        assertEquals(R.layout.notification_collapsed, shown.contentView.getLayoutId());
        // text inflates the notification's remote views to read the line in the collapsed layout.
        assertEquals("Fetching files", text(shown, R.id.noofilesandsize));
        // A channel with importance NONE would hide the progress notification.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, app.getSystemService(NotificationManager.class).getNotificationChannel("ELLO").getImportance());
        // Waits until each local file has the length of its Drive copy before its bytes are read.
        await(() -> a.length() == small.length && b.length() == big.length);
        assertArrayEquals(small, Files.readAllBytes(a.toPath()));
        assertArrayEquals(big, Files.readAllBytes(b.toPath()));
        View downloads = Settle.open(Downloads.class, null).get().getWindow().getDecorView();
        assertNotNull(find(downloads, a.getName()));
        assertNotNull(find(downloads, b.getName()));

        // The ticks were cleared after the download, so a second click starts nothing and asks for
        // a selection.
        drive.findViewById(R.id.downloadbtn).performClick();
        assertNull(shadowOf(drive).getNextStartedService());
        assertEquals("Select a file to download", ShadowToast.getTextOfLatestToast());
    }

    // A ticked file the server cannot give is reported, and the files after it are still downloaded.
    @Test
    public void aFailedFileDoesNotStopTheOthers() throws Exception {
        byte[] small = onDrive(a.getName(), 3000);
        // The name drive_b.zip exists on Drive only as a folder, in its own nanoTime-named
        // subfolder.
        new File(DriveHost.folder(), "drive" + System.nanoTime() + "/" + b.getName()).mkdirs(); // a folder: its bytes can't be read
        GoogleDrive drive = openDrive();
        View list = drive.findViewById(R.id.googledriverecycler);
        await(() -> find(list, a.getName()) != null && find(list, b.getName()) != null);
        tick(list, b.getName()); // ticked first, so downloaded first
        tick(list, a.getName());
        drive.findViewById(R.id.downloadbtn).performClick();
        run(DownloadService.class, drive);
        await(() -> a.length() == small.length);
        assertArrayEquals(small, Files.readAllBytes(a.toPath()));
        // The failure toast is the latest one, while drive_a.txt still arrived whole.
        assertEquals("Download Failed\n(Requires a stable internet connection).", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindingGivesTheService() {
        // onBind hands back the service's LocalBinder.
        assertTrue(Robolectric.buildService(DownloadService.class).create().get().onBind(new Intent()) instanceof DownloadService.LocalBinder);
    }

    // Job 4: a picture picked on "Choose Files" is uploaded with its notification and is listed on the Drive page.
    @Test
    public void uploadsChosenPicture() throws Exception {
        writePicture();
        GoogleDrive drive = openDrive();
        View choose = drive.findViewById(R.id.share_recycler);
        // The Choose Files tab lists local files, and the picture must appear there before it can
        // be ticked.
        await(() -> find(choose, picture.getName()) != null);
        tick(choose, picture.getName());
        drive.findViewById(R.id.uploadfiles_btn).performClick();
        UploadService service = run(UploadService.class, drive);
        // Upload also runs as a foreground service with the collapsed notification layout on a
        // channel that is not silenced.
        assertEquals(R.layout.notification_collapsed, shadowOf(service).getLastForegroundNotification().contentView.getLayoutId());
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, app.getSystemService(NotificationManager.class).getNotificationChannel("ELLO").getImportance());
        // uploaded looks in every Drive subfolder whose name does not start with a dot.
        await(() -> uploaded(picture.getName()) != null);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(uploaded(picture.getName()).toPath()));
        // A fresh Drive screen must list the new file, so its listing reads what the upload wrote.
        View list = openDrive().findViewById(R.id.googledriverecycler);
        await(() -> find(list, picture.getName()) != null);
    }

    // Job 5: Home's Drive card shows the size of the files on Drive against 15 GB, and its bar that share.
    @Test
    public void homeCardShowsUsedAgainstTotal() throws Exception {
        // 20000 bytes on Drive; if that is the only file, the bar's share is 20000 / 15e9, about
        // 1.33e-6.
        onDrive("drive_c.bin", 20000);
        signIn(Settle.open(MainActivity.class, null).get());
        // A second Home screen, opened after sign-in, is the one whose card is checked.
        MainActivity home = Settle.open(MainActivity.class, null).get();
        long used = 0;
        // Sums every file in every Drive subfolder, the total the card must show.
        for (File d : DriveHost.folder().listFiles()) for (File f : d.listFiles()) used += f.length();
        String shown = Formatter.formatShortFileSize(home, used);
        await(() -> shown.equals(((TextView) home.findViewById(R.id.gddatasize)).getText().toString()));
        assertEquals("15 GB", ((TextView) home.findViewById(R.id.gdtotalsize)).getText().toString());
        ProgressBar bar = home.findViewById(R.id.googleprog);
        // The bar's fill, progress over max, must match used / 15e9 to within 1e-7.
        assertEquals(used / 15e9, (double) bar.getProgress() / bar.getMax(), 1e-7);
    }

    @Test
    public void withoutNetworkNothingStarts() {
        MainActivity home = Settle.open(MainActivity.class, null).get();
        GoogleDrive drive = Settle.open(GoogleDrive.class, null).get();
        // With no active network, the checks made before each action must stop it.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.findViewById(R.id.googlecon).performClick();
        // No sign-in screen was started for a result.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals("A stable internet connection is required for this action.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        drive.findViewById(R.id.downloadbtn).performClick();
        drive.findViewById(R.id.uploadfiles_btn).performClick();
        // The two clicks give one toast each, the latest being the network message, and neither
        // starts a service.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("A stable internet connection is required for this action.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(drive).getNextStartedService());
    }

    @Test
    public void nothingSelectedStartsNoService() {
        GoogleDrive drive = openDrive();
        drive.findViewById(R.id.downloadbtn).performClick();
        assertEquals("Select a file to download", ShadowToast.getTextOfLatestToast());
        // Upload with nothing ticked starts no service.
        drive.findViewById(R.id.uploadfiles_btn).performClick();
        assertNull(shadowOf(drive).getNextStartedService());
    }

    // Without a Google account the sign-in fails: a toast, and the Drive screen does not open. Not signed in, the
    // Drive page lists nothing and an upload is refused.
    @Test
    public void notSignedIn() throws Exception {
        onDrive("drive_d.txt", 10);
        writePicture();
        AccountManager accounts = AccountManager.get(app);
        // With every account gone, the sign-in screen cannot give a usable result.
        shadowOf(accounts).removeAllAccounts();
        // signIn returns null because no Drive screen follows the failed sign-in.
        assertNull(signIn(Settle.open(MainActivity.class, null).get()));
        assertEquals("This action requires access to a Google account.", ShadowToast.getTextOfLatestToast());

        shadowOf(accounts).addAccount(new Account("drive@example.com", "com.google"));
        ShadowToast.reset();
        // Opened directly rather than through signIn. gprogress going GONE marks the end of the
        // listing, after which drive_d.txt must not be listed.
        GoogleDrive drive = Settle.open(GoogleDrive.class, null).get();
        await(() -> drive.findViewById(R.id.gprogress).getVisibility() == View.GONE);
        assertNull(find(drive.findViewById(R.id.googledriverecycler), "drive_d.txt"));
        View choose = drive.findViewById(R.id.share_recycler);
        await(() -> find(choose, picture.getName()) != null);
        tick(choose, picture.getName());
        drive.findViewById(R.id.uploadfiles_btn).performClick();
        run(UploadService.class, drive);
        // The upload service refuses with the account message.
        assertEquals("This action requires access to a Google account.", ShadowToast.getTextOfLatestToast());
    }

    // Leaving the Drive screen while its listing still runs: the listing ends without the screen, and nothing breaks.
    @Test
    public void leavingWhileTheListingRuns() {
        CountDownLatch gate = new CountDownLatch(1); // holds the listings (AsyncTasks) back until the screen is gone
        // Queued first on the serial executor, this task keeps the listing tasks from running
        // until the screen is destroyed.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> await(gate));
        Settle.open(GoogleDrive.class, null).pause().stop().destroy();
        gate.countDown();
        // Lets the held tasks finish after the screen is gone; the test passes if nothing throws.
        Settle.settle();
    }

    private static Intent signIn(MainActivity main) {
        // The card starts the sign-in screen for a result.
        main.findViewById(R.id.googlecon).performClick();
        Intent in = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).getNextStartedActivity(); // the same start, so that only what follows the sign-in is left
        // The sign-in screen runs from the same intent, and its result code and data are handed
        // back to Home as the result.
        Activity screen = Settle.open(SignInActivity.class, in).get();
        shadowOf(main).receiveResult(in, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Settle.settle();
        // Null when Home starts nothing after the result.
        return shadowOf(main).getNextStartedActivity();
    }

    private GoogleDrive openDrive() {
        // Each call signs in again through Home, then selects the second tab, Google Drive.
        GoogleDrive drive = Settle.open(GoogleDrive.class, signIn(Settle.open(MainActivity.class, null).get())).get();
        ((TabLayout) drive.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Settle.settle();
        return drive;
    }

    private static <S extends Service> S run(Class<S> type, Activity from) {
        Intent started = shadowOf(from).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Created and started with flags 0 and start id 1, as a startService call would start it.
        return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
    }

    private void writePicture() throws IOException {
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8×8 ARGB bitmap compressed as PNG gives a real image file for the picker.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static byte[] onDrive(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes the bytes the same for a given size on every run.
        new Random(size).nextBytes(bytes);
        // Each file gets a new subfolder named by nanoTime, so no two files share a folder.
        File dir = new File(DriveHost.folder(), "drive" + System.nanoTime());
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), bytes);
        return bytes;
    }

    private static File uploaded(String name) {
        for (File d : DriveHost.folder().listFiles()) {
            File f = new File(d, name);
            // Folders whose names start with a dot are skipped.
            if (!d.getName().startsWith(".") && f.exists()) return f;
        }
        return null;
    }

    private static void tick(View list, String name) {
        // Climbs from the name to the nearest ancestor holding the tick box and clicks it, so the
        // row's click handling runs.
        View row = (View) find(list, name).getParent();
        while (row.findViewById(R.id.choosecheckb) == null) row = (View) row.getParent();
        row.findViewById(R.id.choosecheckb).performClick();
    }

    private static TextView find(View v, String text) {
        // Unlike CategoriesTest.find, any TextView with exactly this text matches, whatever its
        // id.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private String text(Notification n, int id) {
        // RemoteViews.apply inflates the notification's content into real views under a throwaway
        // parent.
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void await(CountDownLatch gate) {
        try {
            gate.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns, which ends the wait.
            Thread.currentThread().interrupt();
        }
    }

    private static void await(BooleanSupplier done) {
        // Up to 100 rounds of Settle.settle(100), stopping early once the condition holds; the
        // final assert fails the test if it never does.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Settle.settle(100);
        assertTrue(done.getAsBoolean());
    }
}
