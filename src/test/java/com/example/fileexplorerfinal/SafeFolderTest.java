/*
 * Drives the safe folder end to end under Robolectric. The tests write files of random bytes under
 * /sdcard and pick them through the SafeFolder screen. They then run EncryptionService and
 * DecryptionService by hand from the intents the screen starts, and check files on disk, the
 * DbHelper path list, broadcasts and toasts. Lists and services do their work off the main thread,
 * so each step polls with waitUntil, which idles the main looper through Settle until a condition
 * holds or 15 seconds pass. Every file the tests create is named with a safe_ prefix, which is how
 * the After hook finds and deletes them.
 */
package com.example.fileexplorerfinal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;


import com.example.fileexplorerfinal.Cards.SafeFolder;
import com.example.fileexplorerfinal.Database.DbHelper;
import com.example.fileexplorerfinal.Database.FilepathEntity;
import com.example.fileexplorerfinal.EcryptedWithPass.EncryptedData;
import com.example.fileexplorerfinal.EncDatabase.EncDbHelper;
import com.example.fileexplorerfinal.EncDatabase.EncKEntity;
import com.example.fileexplorerfinal.Fragments.ChooseFileFragment;
import com.example.fileexplorerfinal.Fragments.DecryptedFileFragment;
import com.example.fileexplorerfinal.Fragments.EncryptedFileFragment;
import com.example.fileexplorerfinal.Services.DecryptionService;
import com.example.fileexplorerfinal.Services.EncryptionService;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class SafeFolderTest {
    /**
     * Root of every path here; subpaths are concatenated directly onto it, so they must not start
     * with a slash.
     */
    private static final String SD = "/sdcard/";
    /**
     * Its shadow records started activities, started services, sent broadcasts and registered
     * receivers, which the tests read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void removeMyFiles() {
        // Screens are destroyed before files are deleted, so no page is still reading the folders
        // while they are cleaned.
        Settle.closeAll();
        // Only safe_ files are removed, from the card's top folder and from each folder the app
        // writes to; listFiles gives null for a folder that was never made, hence the null check.
        for (String dir : new String[]{"", "Download", "DecryptedF", "EncryptedFiles/Images", "EncryptedFiles/Videos",
                "EncryptedFiles/Audios", "EncryptedFiles/Documents", "EncryptedFiles/Apks"}) {
            File[] files = new File(SD + dir).listFiles((d, name) -> name.startsWith("safe_"));
            if (files != null) for (File f : files) f.delete();
        }
    }

    /**
     * Checks the home card, the SafeFolder layout and the key settings, and that a second opening
     * adds no second key.
     */
    @Test
    public void homeCardOpensSafeFolderWithItsKeysAndThreePages() {
        MainActivity main = Settle.open(MainActivity.class, null).get();
        main.findViewById(R.id.safefoldercon).performClick();
        // The started intent is only recorded by the shadow; it is replayed into Settle.open so
        // SafeFolder gets the same extras.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SafeFolder.class.getName(), open.getComponent().getClassName());
        SafeFolder folder = Settle.open(SafeFolder.class, open).get();
        TabLayout tabs = folder.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Decrypted", tabs.getTabAt(2).getText().toString());
        assertNotNull(folder.findViewById(R.id.encryptbtn));
        assertNotNull(folder.findViewById(R.id.decryptt_btn));
        assertNotNull(folder.findViewById(R.id.decryptedfiles_recycler));
        // The order matters: notDecrypting parses the first two values as ints and passes the last
        // two as the algorithm names for EncryptedData.
        assertEquals(Arrays.asList("16", "10000", "AES/CBC/PKCS5Padding", "PBKDF2WithHmacSHA1"), new EncDbHelper(app).getKeys());

        // Opening it again keeps the keys made the first time.
        String key = app.getSharedPreferences("Sharedkeys", Context.MODE_PRIVATE).getString("key", null);
        // A second start must reuse the stored key and add no second EncKEntity row; the Realm
        // count of exactly one would catch a duplicate.
        Settle.open(SafeFolder.class, null);
        assertEquals(key, app.getSharedPreferences("Sharedkeys", Context.MODE_PRIVATE).getString("key", null));
        assertEquals(1, Realm.getDefaultInstance().where(EncKEntity.class).findAll().size());
    }

    @Test
    public void filesOfEachKindAreEncryptedThenDecryptedByteForByte() throws Exception {
        // Each row holds the picker button's id name, the path under SD, and the EncryptedFiles
        // subfolder its .dat must land in.
        String[][] picks = {{"imagebtn", "safe_pic.jpg", "Images"}, {"videobtn", "safe_clip.mp4", "Videos"},
                {"audiobtn", "safe_song.mp3", "Audios"}, {"documentbtn", "safe_notes.txt", "Documents"},
                {"donwloadbtn", "Download/safe_tool.apk", "Apks"}};
        List<byte[]> contents = new ArrayList<>();
        // Contents are kept in pick order, so contents.get(i) matches picks[i] when the decrypted
        // bytes are compared.
        for (String[] p : picks) contents.add(write(SD + p[1]));
        Activity folder = Settle.open(SafeFolder.class, null).get();
        // Lets the screen's first loading finish before the first button click.
        Settle.settle();
        for (String[] p : picks) {
            // The table holds button ids as strings, so each one is looked up by name at run time.
            folder.findViewById(folder.getResources().getIdentifier(p[0], "id", folder.getPackageName())).performClick();
            String name = new File(p[1]).getName();
            // The file list fills in the background; row returns null until the named row exists,
            // so the test polls before clicking its checkbox.
            waitUntil(() -> row(folder, R.id.share_recycler, R.id.choosefilename, name) != null);
            row(folder, R.id.share_recycler, R.id.choosefilename, name).findViewById(R.id.choosecheckb).performClick();
        }
        // Forces collection and lists where each closeable dropped without being closed was
        // opened; any such frame in ChooseFileFragment fails the test.
        for (StackTraceElement at : Settle.unclosed()) { // the kinds' media store cursors are closed
            assertNotEquals(ChooseFileFragment.class.getName(), at.getClassName());
        }
        folder.findViewById(R.id.encryptbtn).performClick();
        // Clicking encrypt only records the service intent. Building the service from that intent
        // and calling startCommand runs the work, then the test waits until every original is
        // gone.
        Robolectric.buildService(EncryptionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> Arrays.stream(picks).noneMatch(p -> new File(SD + p[1]).exists()));

        // For example, safe_pic.jpg must be gone, EncryptedFiles/Images/safe_pic.jpg.dat must
        // exist, and /sdcard/safe_pic.jpg must be among DbHelper's stored paths.
        List<String> kept = new DbHelper(app).getAllPaths();
        for (String[] p : picks) {
            assertFalse(p[1], new File(SD + p[1]).exists());
            assertTrue(p[1], new File(SD + "EncryptedFiles/" + p[2] + "/" + new File(p[1]).getName() + ".dat").isFile());
            assertTrue(p[1], kept.contains(SD + p[1]));
        }
        ((TabLayout) folder.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The Encrypted tab lists the .dat files; each is ticked by its selection icon before
        // decrypting.
        for (String[] p : picks) {
            String dat = new File(p[1]).getName() + ".dat";
            waitUntil(() -> row(folder, R.id.encryptedfiles_recycler, R.id.fname, dat) != null);
            row(folder, R.id.encryptedfiles_recycler, R.id.fname, dat).findViewById(R.id.selectionicon).performClick();
        }

        folder.findViewById(R.id.decryptt_btn).performClick();
        // Decrypt first shows a confirmation dialog; yes starts DecryptionService, which again
        // runs only when it is built here.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        Robolectric.buildService(DecryptionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // True only if a broadcast carrying decrypt=true was sent.
        assertTrue(decryptionReported());
        ((TabLayout) folder.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Each copy in DecryptedF must equal the bytes written for it, and the Decrypted tab must
        // list it.
        for (int i = 0; i < picks.length; i++) {
            String name = new File(picks[i][1]).getName();
            assertArrayEquals(name, contents.get(i), Files.readAllBytes(new File(SD + "DecryptedF/" + name).toPath()));
            waitUntil(() -> row(folder, R.id.decryptedfiles_recycler, R.id.filename, name) != null);
        }

        // Tapping a decrypted row must start ACTION_VIEW with the .jpg's MIME type and data
        // pointing at its DecryptedF copy.
        row(folder, R.id.decryptedfiles_recycler, R.id.filename, "safe_pic.jpg").performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        assertTrue(view.getData().toString().endsWith("/DecryptedF/safe_pic.jpg"));
    }

    @Test
    public void aKindNotHandledIsKeptWhileTheOthersAreEncrypted() throws Exception {
        // Only the zip's bytes are kept, because it must come out unchanged while the pdf is
        // encrypted.
        byte[] zip = write(SD + "Download/safe_pack.zip");
        write(SD + "Download/safe_paper.pdf");
        Activity folder = Settle.open(SafeFolder.class, null).get();
        folder.findViewById(R.id.donwloadbtn).performClick();
        waitUntil(() -> row(folder, R.id.share_recycler, R.id.choosefilename, "safe_pack.zip") != null);
        // Ticked last, so the service meets it first.
        row(folder, R.id.share_recycler, R.id.choosefilename, "safe_paper.pdf").findViewById(R.id.choosecheckb).performClick();
        row(folder, R.id.share_recycler, R.id.choosefilename, "safe_pack.zip").findViewById(R.id.choosecheckb).performClick();
        folder.findViewById(R.id.encryptbtn).performClick();
        Robolectric.buildService(EncryptionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waiting on the pdf alone is enough, since the service met the zip before it.
        waitUntil(() -> !new File(SD + "Download/safe_paper.pdf").exists());

        assertTrue(new File(SD + "EncryptedFiles/Documents/safe_paper.pdf.dat").isFile());
        assertArrayEquals(zip, Files.readAllBytes(new File(SD + "Download/safe_pack.zip").toPath()));
        // The latest toast is the one raised for the zip.
        assertEquals("File cannot be encrypted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordDoesNotGiveTheFileBack() throws Exception {
        Settle.open(SafeFolder.class, null);
        // Opening SafeFolder makes these folders in the background; the .dat is written only once
        // they exist.
        waitUntil(() -> new File(SD + "DecryptedF").isDirectory() && new File(SD + "EncryptedFiles/Documents").isDirectory());
        List<String> k = new EncDbHelper(app).getKeys();
        byte[] plain = "i8 secret text".getBytes();
        File dat = new File(SD + "EncryptedFiles/Documents/safe_secret.txt.dat");
        // The .dat holds a serialized EncryptedData.Data, here made with another password.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dat))) {
            out.writeObject(notDecrypting(k, plain));
        }
        // The service is fed directly, with the file list stored as a serializable under
        // decryptfiles, bypassing the screen.
        Bundle files = new Bundle();
        files.putSerializable("decryptfiles", new ArrayList<>(List.of(dat)));
        Robolectric.buildService(DecryptionService.class, new Intent(app, DecryptionService.class).putExtras(files)).create().startCommand(0, 1);
        // The service must report failure and write no plaintext file.
        assertFalse(decryptionReported());
        assertFalse(new File(SD + "DecryptedF/safe_secret.txt").exists());
    }

    // Restoring writes a file back only to the stored path of the same name; one that does not decrypt leaves
    // its stored path as it was.
    @Test
    public void restoreWritesOnlyToThePathOfTheSameName() throws Exception {
        Settle.open(SafeFolder.class, null);
        waitUntil(() -> new File(SD + "EncryptedFiles/Documents").isDirectory());
        // safe_a.txt.txt starts with safe_a.txt's full name, so a path matched by prefix would
        // receive safe_a.txt's bytes.
        File a = new File(SD + "Download/safe_a.txt"), longer = new File(SD + "Download/safe_a.txt.txt"), kept = new File(SD + "Download/safe_kept.txt");
        byte[] content = write(a.getPath()), keptContent = write(kept.getPath());
        write(longer.getPath());
        // Encrypting both stores their paths in DbHelper and deletes the originals.
        encrypt(a, longer);
        waitUntil(() -> !a.exists() && !longer.exists());
        // kept stays on disk and its path is stored by hand; its .dat comes from another password,
        // so kept's bytes must stay untouched.
        new DbHelper(app).addFilePath(new FilepathEntity(kept.getPath()));
        File wrong = new File(SD + "EncryptedFiles/Documents/safe_kept.txt.dat");
        List<String> k = new EncDbHelper(app).getKeys();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(wrong))) {
            out.writeObject(notDecrypting(k, new byte[10]));
        }
        Bundle files = new Bundle();
        files.putSerializable("decryptfiles", new ArrayList<>(List.of(new File(SD + "EncryptedFiles/Documents/safe_a.txt.dat"), wrong)));
        // With Defpath set, the test expects files back at their stored paths rather than in
        // DecryptedF.
        Robolectric.buildService(DecryptionService.class, new Intent(app, DecryptionService.class).putExtras(files).putExtra("Defpath", true)).create().startCommand(0, 1);
        // One failing file makes the run report false, yet safe_a.txt is still restored; longer
        // stays absent because its own .dat was not listed.
        assertFalse(decryptionReported());
        assertArrayEquals(content, Files.readAllBytes(a.toPath()));
        assertFalse(longer.exists());
        assertArrayEquals(keptContent, Files.readAllBytes(kept.toPath()));
    }

    // A picked file whose encrypted copy cannot be written (".dat" takes its name past the limit) is kept.
    @Test
    public void aFileWhoseCopyCannotBeWrittenIsKept() throws Exception {
        Settle.open(SafeFolder.class, null);
        waitUntil(() -> new File(SD + "EncryptedFiles/Images").isDirectory());
        // The name is 5 + 246 + 4 = 255 characters, and adding ".dat" makes it 259.
        File pic = new File(SD + "Download/safe_" + "p".repeat(246) + ".jpg");
        byte[] bytes = write(pic.getPath());
        encrypt(pic);
        // The broadcast with an encrypt extra marks the end of the run; the picture must then
        // still hold its original bytes.
        waitUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.hasExtra("encrypt")));
        assertArrayEquals(bytes, Files.readAllBytes(pic.toPath()));
    }

    /**
     * Runs EncryptionService straight on the given files, passed as a serializable list under
     * files.
     */
    private void encrypt(File... picked) {
        Bundle files = new Bundle();
        files.putSerializable("files", new ArrayList<>(List.of(picked)));
        Robolectric.buildService(EncryptionService.class, new Intent(app, EncryptionService.class).putExtras(files)).create().startCommand(0, 1);
    }

    /** Data made with another password that the app's does not decrypt (about one in 256 would decrypt to garbage). */
    private static EncryptedData.Data notDecrypting(List<String> k, byte[] plain) throws Exception {
        // The cipher is built from the app's stored settings, so only the password differs.
        EncryptedData cipher = new EncryptedData(Integer.parseInt(k.get(0)), Integer.parseInt(k.get(1)), k.get(2), k.get(3));
        // Data that decrypts without error is thrown away, and encryption is retried until
        // decrypting with the app's password throws BadPaddingException.
        while (true) {
            EncryptedData.Data data = cipher.encrypt("wrong", plain);
            try {
                cipher.decrypt("test12345", data.salt, data.iv, data.encryptedData);
            } catch (javax.crypto.BadPaddingException e) {
                return data;
            }
        }
    }

    /** Waits for DecryptionService's closing broadcast and gives its "decrypt" value. */
    private boolean decryptionReported() {
        // Waits for any broadcast carrying a decrypt extra, fails if none arrives within the wait,
        // then reports whether any such broadcast carried true.
        BooleanSupplier sent = () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.hasExtra("decrypt"));
        waitUntil(sent);
        assertTrue(sent.getAsBoolean());
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getBooleanExtra("decrypt", false));
    }

    /** The Encrypted and Decrypted pages hold one receiver while their view is shown, none once it goes. */
    @Test
    public void pagesHoldAReceiverOnlyWhileTheirViewIsShown() {
        ActivityController<SafeFolder> safe = Settle.open(SafeFolder.class, null);
        // At first only the two pages inside SafeFolder are registered, giving two receivers.
        waitUntil(() -> receivers() == 2);
        FragmentManager fragments = safe.get().getSupportFragmentManager();
        // Each page is also shown as an extra copy, raising the count to three. A plain Fragment
        // then replaces its view, and Back rebuilds that view, so the count must return to three,
        // not four.
        for (Fragment page : new Fragment[]{new EncryptedFileFragment(), new DecryptedFileFragment()}) {
            fragments.beginTransaction().replace(android.R.id.content, page).addToBackStack(null).commit();
            waitUntil(() -> receivers() == 3);
            fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
            safe.get().onBackPressed(); // Back to the page: it gets a new view
            waitUntil(() -> receivers() == 3);
            assertEquals(3, receivers());
            // Popping the page itself must unregister its receiver, leaving two.
            safe.get().onBackPressed();
            assertEquals(2, receivers());
        }
        // Destroying the screen must remove every receiver, including the pager's pages.
        safe.pause().stop().destroy();
        assertEquals(0, receivers());
    }

    /**
     * Counts registered receivers whose filter includes the Fragments action.
     */
    private int receivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction("com.example.fileexplorerfinal.Fragments")) n++;
        }
        return n;
    }

    /**
     * Writes 3000 random bytes seeded by the path's hash, so the same path always gets the same
     * content; parent folders are created first.
     */
    private static byte[] write(String path) throws Exception {
        byte[] bytes = new byte[3000];
        new Random(path.hashCode()).nextBytes(bytes);
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), bytes);
        return bytes;
    }

    /** The row of the list whose name view shows the given text, or null. */
    private static View row(Activity activity, int listId, int nameId, String name) {
        return row(activity.findViewById(listId), nameId, name);
    }

    /**
     * Depth-first search for a TextView with the given id and text. Once found, it climbs parents
     * until the view's parent sits directly in a ScrollView and returns that view.
     */
    private static View row(View view, int nameId, String name) {
        if (view.getId() == nameId && name.contentEquals(((TextView) view).getText())) {
            while (!(view.getParent().getParent() instanceof ScrollView)) view = (View) view.getParent();
            return view;
        }
        // Leaf views and empty groups end the loop at once and give null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), nameId, name);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Polls with 200 ms settles for up to 15 seconds. A timeout does not fail here, so callers
     * assert afterwards; the last full settle runs what the final check left queued.
     */
    private static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) Settle.settle(200);
        Settle.settle();
    }
}
