/*
 * Robolectric tests of hotspot file sharing, with the sending and receiving MainActivity pages,
 * and the Reciever, scannervieww and HotspotReceivedFiles activities they start, all in this
 * process over real sockets. Every activity is opened through open(), which records its controller
 * so teardown can destroy it and free the ports. Intents the app starts are only recorded, so
 * start() turns the next one of a given class into a live activity. The sender's QR bitmap is
 * handed to HostCamera for the receiver's scanner to read. Some tests write hellos, names and file
 * bytes to the ports by hand, including cut-short streams, then wait for the copies under
 * /sdcard/RecievedFiles.
 */
package com.example.fileexplorerfinal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Fragments.ShareFragment;
import com.example.fileexplorerfinal.Models.scannervieww;
import com.example.fileexplorerfinal.host.HostCamera;
import com.example.fileexplorerfinal.host.HostWifi;
import com.example.fileexplorerfinal.utils.Constant;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Both phones run in this process and meet over loopback on the app's ports 9500, 9000 and 9700. */
@RunWith(RobolectricTestRunner.class)
public class HotspotShareTest {
    /**
     * Files this test wrote or expects to receive. Each is deleted after the test, whether or not
     * it exists.
     */
    private final List<File> made = new ArrayList<>();
    /**
     * Static because open() and the other helpers are static. Every controller still listed is
     * destroyed after each test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void removeMyFilesAndActivities() {
        // Clears the bitmap join() gave the camera, so a later scanner does not read a stale code.
        HostCamera.lookAt(null);
        for (File f : made) f.delete();
        for (ActivityController<?> c : started) c.pause().stop().destroy(); // frees 9000 and 9700 for the next test
        started.clear();
    }

    /** Builds and starts an activity; a finished one is destroyed first, as the system does. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Walks backward so that removing an index does not skip the controller after it.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (started.get(i).get().isFinishing()) started.remove(i).pause().stop().destroy();
        }
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private File file(String path, String text) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        // getBytes uses the default charset, so the lengths arrive() compares are byte counts.
        Files.write(f.toPath(), text.getBytes());
        made.add(f);
        return f;
    }

    private static MainActivity openShare() {
        MainActivity activity = open(MainActivity.class, null);
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Settle.settle();
        return activity;
    }

    private static <T extends Activity> T start(Class<T> type) {
        Settle.settle();
        Intent intent;
        do {
            // Pops recorded intents in order and discards ones for other classes. It fails once
            // the queue runs dry.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no " + type.getSimpleName() + " started", intent);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        // The recorded intent is passed on, so the new activity sees its extras, such as ipp.
        T activity = open(type, intent);
        Settle.settle();
        return activity;
    }

    private static void proceed() {
        // Confirms whichever dialog was shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_conn).performClick();
        Settle.settle();
    }

    private static Bitmap qrCode(MainActivity sender) {
        // Tapping sender and confirming its dialog shows the code. The bitmap is then read back
        // from the image view's drawable.
        sender.findViewById(R.id.sender_btn).performClick();
        proceed();
        return ((BitmapDrawable) ((ImageView) sender.findViewById(R.id.qrcodeimage)).getDrawable()).getBitmap();
    }

    /** The receiver's jobs up to the hello: Reciever, the scanner before the sender's code, Reciever again. */
    private static Reciever join(MainActivity receiver, MainActivity sender) {
        // The camera must see the code before the scanner starts.
        HostCamera.lookAt(qrCode(sender));
        receiver.findViewById(R.id.reciever_btn).performClick();
        proceed();
        start(Reciever.class).findViewById(R.id.cbtn).performClick();
        scannervieww scanner = start(scannervieww.class);
        // The scanner must have read the code and finished itself.
        assertTrue(scanner.isFinishing());
        Reciever again = start(Reciever.class);
        // Reciever comes back carrying the sender's address, which is loopback here.
        assertEquals("127.0.0.1", again.getIntent().getStringExtra("ipp"));
        return again;
    }

    /** The row that shows name: the nearest view around its text that holds a check box, or the text. */
    private static View row(RecyclerView list, String name) {
        // Matches the text exactly. If no view shows name, the loop never runs and null is
        // returned, which the tests use to assert absence.
        View text = find(list, v -> v instanceof TextView && name.equals(((TextView) v).getText().toString()));
        // Stops at the list, so a check box in an ancestor above the list is never matched.
        for (View v = text; v != list && v != null; v = (View) v.getParent()) {
            if (checkBox(v) != null) return v;
        }
        return text;
    }

    private static View checkBox(View view) {
        return find(view, v -> v instanceof CompoundButton);
    }

    /** The first view in view's tree, itself included, that is what. */
    private static View find(View view, Predicate<View> what) {
        // Pre-order and depth-first. The loop condition skips the children of views that are not
        // groups.
        if (what.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) return found;
        }
        return null;
    }

    /** Idles the main looper with short sleeps until each file has the length of its source, 10 s at most. */
    private static void arrive(File[] sources, File[] copies) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0; i < copies.length && System.currentTimeMillis() < end; ) {
            // length() of a missing file is 0, so a copy not yet created keeps the wait going
            // unless its source is empty.
            if (copies[i].length() == sources[i].length()) {
                i++;
                continue;
            }
            // Lets main-thread work posted by the receiving side run between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Settle.settle();
        // Contents are compared even after a timeout, so a late or short copy fails here with its
        // file name as the message.
        for (int i = 0; i < copies.length; i++) {
            assertArrayEquals(copies[i].getName(), Files.readAllBytes(sources[i].toPath()), Files.readAllBytes(copies[i].toPath()));
        }
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Reads the ARGB pixels row by row, with a stride of one width. ZXing then builds a
        // luminance source, binarizes it with HybridBinarizer and decodes it as a QR code.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static HostWifi wifi() {
        // HostWifi is the shadow behind WifiManager. Its hotspotOn field tells whether a hotspot
        // is running.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class));
    }

    @Test
    public void senderShowsTheHotspotsQrCodeAndCancelClosesIt() throws Exception {
        MainActivity sender = openShare();
        Bitmap code = qrCode(sender);
        assertEquals(View.VISIBLE, sender.findViewById(R.id.qrcode_lay).getVisibility());
        assertTrue(wifi().hotspotOn);
        android.net.wifi.WifiConfiguration config = Constant.hotspotReservation.getWifiConfiguration();
        // The decoded text must be the reservation's SSID and key, then 0, joined by slashes.
        assertEquals(config.SSID + "/" + config.preSharedKey + "/0", decode(code));
        sender.findViewById(R.id.cancelsender_btn).performClick();
        // Cancel must stop the hotspot and bring back the connection options.
        assertFalse(wifi().hotspotOn);
        assertEquals(View.VISIBLE, sender.findViewById(R.id.conn_option_lay).getVisibility());
    }

    @Test
    public void receiverScansTheCodeJoinsAndSaysHello() {
        MainActivity receiver = openShare();
        MainActivity sender = openShare(); // opened last, so its Share page holds 9500
        join(receiver, sender);
        // After the hello, the sender shows the file chooser and hides the code.
        assertEquals(View.VISIBLE, sender.findViewById(R.id.choosefile_lay).getVisibility());
        assertEquals(View.GONE, sender.findViewById(R.id.qrcode_lay).getVisibility());
        // The receiver side must go on to HotspotReceivedFiles, or start() fails.
        start(HotspotReceivedFiles.class);
    }

    /** Mends: the newest Share page gets the hello; documents and select all on Android 11 and later. */
    @Test
    public void senderOnHelloPicksFilesByKindOrAll() throws Exception {
        // One file in each category folder. The names are unique, so a row's presence tells which
        // category is listed.
        file("/sdcard/Pictures/each_pic.png", "png");
        file("/sdcard/Movies/each_clip.mp4", "mp4");
        file("/sdcard/Music/each_song.mp3", "mp3");
        file("/sdcard/Documents/each_doc.pdf", "pdf");
        file("/sdcard/Download/each_dl.zip", "zip");
        openShare(); // an earlier Share page, as when MainActivity is made again
        MainActivity sender = openShare();
        // The hello is written by hand with writeUTF to 9500, with no receiver activity open.
        try (DataOutputStream hello = new DataOutputStream(new Socket("127.0.0.1", 9500).getOutputStream())) {
            hello.writeUTF("127.0.0.1");
        }
        Settle.settle();
        assertEquals(View.VISIBLE, sender.findViewById(R.id.choosefile_lay).getVisibility());
        assertEquals("Choose File", ((TextView) sender.findViewById(R.id.currenttitle)).getText().toString());
        RecyclerView list = sender.findViewById(R.id.share_recycler);
        int[] buttons = {R.id.imagebtn, R.id.videobtn, R.id.audiobtn, R.id.documentbtn, R.id.donwloadbtn};
        String[] names = {"each_pic.png", "each_clip.mp4", "each_song.mp3", "each_doc.pdf", "each_dl.zip"};
        for (int b = 0; b < buttons.length; b++) {
            sender.findViewById(buttons[b]).performClick();
            Settle.settle();
            for (int n = 0; n < names.length; n++) {
                // Each button must list its own file and none of the others: the row is expected
                // only when b equals n.
                assertEquals(names[n] + " after button " + b, b == n, row(list, names[n]) != null);
            }
        }
        for (StackTraceElement at : Settle.unclosed()) { // the documents' media store cursor is closed
            // Any open cursor traced to getFilesDocs fails, with its stack frame as the message.
            assertFalse(at.toString(), at.getMethodName().equals("getFilesDocs"));
        }
    }

    @Test
    public void receivedFilesBackTurnsTheHotspotOffAndGoesHome() {
        HotspotReceivedFiles list = open(HotspotReceivedFiles.class, null);
        RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
            @Override
            public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                // Stored where the app keeps the reservation, so the back dialog has a hotspot to
                // turn off.
                Constant.hotspotReservation = reservation;
            }
        }, null);
        Settle.settle();
        list.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_conn).performClick();
        // Confirming the back dialog must stop the hotspot.
        assertFalse(wifi().hotspotOn);
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Home is started with rf set to true.
        assertTrue(back.getBooleanExtra("rf", false));
    }

    /** Two ticked files sent together, then select all: each arrives under its own name with its own bytes. */
    @Test
    public void filesChosenOnTheSenderArriveOnTheReceiver() throws Exception {
        // The accented character takes more than one byte, so the byte-for-byte check covers
        // non-ASCII content.
        File a = file("/sdcard/Pictures/many_a.png", "bytes of a picture \u00e9");
        File b = file("/sdcard/Pictures/many_b.png", "another picture, longer than the first");
        File c = file("/sdcard/Pictures/many_c.png", "a third");
        // The receiver's expected copies are listed in made, so teardown removes them.
        File[] copies = {new File("/sdcard/RecievedFiles/many_a.png"), new File("/sdcard/RecievedFiles/many_b.png"), new File("/sdcard/RecievedFiles/many_c.png")};
        made.addAll(List.of(copies));
        MainActivity receiver = openShare();
        MainActivity sender = openShare();
        join(receiver, sender);
        HotspotReceivedFiles received = start(HotspotReceivedFiles.class);
        RecyclerView list = sender.findViewById(R.id.share_recycler);
        checkBox(row(list, a.getName())).performClick();
        checkBox(row(list, b.getName())).performClick();
        // Only a and b are ticked before the send.
        sender.findViewById(R.id.fabbtn).performClick();
        arrive(new File[] {a, b}, new File[] {copies[0], copies[1]});
        // c was never ticked, so its copy must not exist.
        assertFalse(copies[2].exists());
        RecyclerView names = received.findViewById(R.id.recievedfiles_rec);
        assertNotNull(row(names, a.getName()));
        assertNotNull(row(names, b.getName()));

        View page = list;
        while (page.findViewById(R.id.materialtoolbar) == null) page = (View) page.getParent(); // Home has one too
        ((android.widget.Toolbar) page.findViewById(R.id.materialtoolbar)).getMenu().performIdentifierAction(R.id.selectall, 0);
        // Select all must tick c's box as well.
        assertTrue(((CompoundButton) checkBox(row(list, c.getName()))).isChecked());
        sender.findViewById(R.id.fabbtn).performClick();
        // After the second send, all three copies must match their sources.
        arrive(new File[] {a, b, c}, copies);
        assertNotNull(row(names, c.getName()));
    }

    /** Mends: the files go to the phone the hello came from, whatever addresses it names, after a hello that dropped; select all twice selects none. */
    @Test
    public void filesGoToThePhoneThatSaidHello() throws Exception {
        File a = file("/sdcard/Pictures/one_a.png", "the one picture ticked");
        file("/sdcard/Pictures/one_b.png", "a picture left out");
        File copy = new File("/sdcard/RecievedFiles/one_a.png"), left = new File("/sdcard/RecievedFiles/one_b.png");
        made.addAll(List.of(copy, left));
        // Reciever is opened directly and listens on its ports without going through join().
        open(Reciever.class, new Intent(RuntimeEnvironment.getApplication(), Reciever.class));
        MainActivity sender = openShare();
        try (DataOutputStream hello = new DataOutputStream(connect(9500).getOutputStream())) {
            // A length prefix of 9 with no bytes after it.
            hello.writeShort(9); // a hello cut short ends only its own connection
        }
        try (DataOutputStream hello = new DataOutputStream(connect(9500).getOutputStream())) {
            hello.writeUTF("192.168.49.20\n10.0.0.7\n"); // Reciever's hello on a phone with two networks
        }
        Settle.settle();
        RecyclerView list = sender.findViewById(R.id.share_recycler);
        View page = list;
        while (page.findViewById(R.id.materialtoolbar) == null) page = (View) page.getParent();
        // Running select all twice leaves nothing ticked, so a is the only file sent once it is
        // ticked.
        for (int i = 0; i < 2; i++) ((android.widget.Toolbar) page.findViewById(R.id.materialtoolbar)).getMenu().performIdentifierAction(R.id.selectall, 0);
        checkBox(row(list, a.getName())).performClick();
        sender.findViewById(R.id.fabbtn).performClick();
        arrive(new File[] {a}, new File[] {copy});
        java.util.concurrent.CountDownLatch sent = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown); // after every send
        // Tasks on the serial executor run in submission order. Reaching this latch within 10 s
        // means the sends queued before it are done.
        assertTrue(sent.await(10, java.util.concurrent.TimeUnit.SECONDS));
        Settle.settle();
        // one_b was never ticked, so no copy of it may appear.
        assertFalse(left.exists());
    }

    @Test
    public void sharePageFreesItsPortWhenItGoes() throws Exception {
        openShare();
        // Destroys only the last controller, the Share page just opened.
        started.remove(started.size() - 1).pause().stop().destroy();
        // Retries binding 9500 every 10 ms for up to 2 s. A bind that succeeds closes at once, and
        // a BindException past the deadline fails the test.
        for (long end = System.currentTimeMillis() + 2000; ; Thread.sleep(10)) {
            try (java.net.ServerSocket port = new java.net.ServerSocket(9500)) {
                break;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    /** Mends: a connection to 9000 or 9700 that drops early ends only itself; the network listener is registered only while started. */
    @Test
    public void recieverOutlivesDroppedConnectionsAndRegistersOneNetworkListener() throws Exception {
        File source = file("/sdcard/Pictures/retry_a.txt", "after two dropped connections");
        File copy = new File("/sdcard/RecievedFiles/retry_a.txt");
        made.add(copy);
        open(Reciever.class, null);
        ActivityController<?> c = started.get(started.size() - 1);
        c.pause().stop().restart().resume(); // restart() starts it too
        // One connectivity listener while started, none after stop.
        assertEquals(1, networkListeners());
        c.pause().stop();
        assertEquals(0, networkListeners());
        c.restart().resume();
        try (DataOutputStream name = new DataOutputStream(connect(9000).getOutputStream())) {
            name.writeShort(9); // a name of 9 bytes, cut short
            name.write('i');
        }
        try (DataOutputStream bytes = new DataOutputStream(connect(9700).getOutputStream())) {
            bytes.writeShort(0); // half a length
        }
        // A well-formed name, then the length as an int followed by the bytes, in that order.
        try (DataOutputStream name = new DataOutputStream(connect(9000).getOutputStream())) {
            name.writeUTF(copy.getName());
        }
        try (DataOutputStream bytes = new DataOutputStream(connect(9700).getOutputStream())) {
            bytes.writeInt((int) source.length());
            bytes.write(Files.readAllBytes(source.toPath()));
        }
        arrive(new File[] {source}, new File[] {copy});
    }

    private static long networkListeners() {
        // Counts the registered receivers whose filter has CONNECTIVITY_ACTION.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION)).count();
    }

    /** Connects once the server thread is listening, 5 s at most. */
    private static Socket connect(int port) throws Exception {
        // Up to 101 attempts 50 ms apart, about 5 s in all. The last ConnectException is rethrown.
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (i == 100) throw e;
                Thread.sleep(50);
            }
        }
    }
}
