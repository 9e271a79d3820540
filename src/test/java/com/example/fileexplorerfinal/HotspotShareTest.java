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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Both phones run in this process and meet over loopback on the app's ports 9500, 9000 and 9700. */
@RunWith(RobolectricTestRunner.class)
public class HotspotShareTest {
    private final List<File> made = new ArrayList<>();

    @After
    public void removeMyFiles() {
        HostCamera.lookAt(null);
        for (File f : made) f.delete();
    }

    private File file(String path, String text) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        made.add(f);
        return f;
    }

    private static MainActivity openShare() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Settle.settle();
        return activity;
    }

    private static <T extends Activity> T start(Class<T> type) {
        Settle.settle();
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no " + type.getSimpleName() + " started", intent);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Settle.settle();
        return activity;
    }

    private static void proceed() {
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_conn).performClick();
        Settle.settle();
    }

    private static Bitmap qrCode(MainActivity sender) {
        sender.findViewById(R.id.sender_btn).performClick();
        proceed();
        return ((BitmapDrawable) ((ImageView) sender.findViewById(R.id.qrcodeimage)).getDrawable()).getBitmap();
    }

    /** The receiver's jobs up to the hello: Reciever, the scanner before the sender's code, Reciever again. */
    private static Reciever join(MainActivity receiver, MainActivity sender) {
        HostCamera.lookAt(qrCode(sender));
        receiver.findViewById(R.id.reciever_btn).performClick();
        proceed();
        start(Reciever.class).findViewById(R.id.cbtn).performClick();
        scannervieww scanner = start(scannervieww.class);
        assertTrue(scanner.isFinishing());
        Reciever again = start(Reciever.class);
        assertEquals("127.0.0.1", again.getIntent().getStringExtra("ipp"));
        return again;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void check(View view) {
        if (view instanceof CompoundButton) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) check(((ViewGroup) view).getChildAt(i));
        }
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static HostWifi wifi() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class));
    }

    @Test
    public void senderShowsTheHotspotsQrCodeAndCancelClosesIt() throws Exception {
        MainActivity sender = openShare();
        Bitmap code = qrCode(sender);
        assertEquals(View.VISIBLE, sender.findViewById(R.id.qrcode_lay).getVisibility());
        assertTrue(wifi().hotspotOn);
        android.net.wifi.WifiConfiguration config = Constant.hotspotReservation.getWifiConfiguration();
        assertEquals(config.SSID + "/" + config.preSharedKey + "/0", decode(code));
        sender.findViewById(R.id.cancelsender_btn).performClick();
        assertFalse(wifi().hotspotOn);
        assertEquals(View.VISIBLE, sender.findViewById(R.id.conn_option_lay).getVisibility());
    }

    @Test
    public void receiverScansTheCodeJoinsAndSaysHello() {
        MainActivity receiver = openShare();
        MainActivity sender = openShare(); // opened last, so its Share page holds 9500
        join(receiver, sender);
        assertEquals(View.VISIBLE, sender.findViewById(R.id.choosefile_lay).getVisibility());
        assertEquals(View.GONE, sender.findViewById(R.id.qrcode_lay).getVisibility());
        start(HotspotReceivedFiles.class);
    }

    /** Mends: the newest Share page gets the hello; documents and select all on Android 11 and later. */
    @Test
    public void senderOnHelloPicksFilesByKindOrAll() throws Exception {
        file("/sdcard/Pictures/i10_pic.png", "png");
        file("/sdcard/Movies/i10_clip.mp4", "mp4");
        file("/sdcard/Music/i10_song.mp3", "mp3");
        file("/sdcard/Documents/i10_doc.pdf", "pdf");
        file("/sdcard/Download/i10_dl.zip", "zip");
        openShare(); // an earlier Share page, as when MainActivity is made again
        MainActivity sender = openShare();
        try (DataOutputStream hello = new DataOutputStream(new Socket("127.0.0.1", 9500).getOutputStream())) {
            hello.writeUTF("127.0.0.1");
        }
        Settle.settle();
        assertEquals(View.VISIBLE, sender.findViewById(R.id.choosefile_lay).getVisibility());
        assertEquals("Choose File", ((TextView) sender.findViewById(R.id.currenttitle)).getText().toString());
        RecyclerView list = sender.findViewById(R.id.share_recycler);
        int[] buttons = {R.id.imagebtn, R.id.videobtn, R.id.audiobtn, R.id.documentbtn, R.id.donwloadbtn};
        String[] names = {"i10_pic.png", "i10_clip.mp4", "i10_song.mp3", "i10_doc.pdf", "i10_dl.zip"};
        for (int b = 0; b < buttons.length; b++) {
            sender.findViewById(buttons[b]).performClick();
            Settle.settle();
            for (int n = 0; n < names.length; n++) {
                assertEquals(names[n] + " after button " + b, b == n, row(list, names[n]) != null);
            }
        }
        View page = list;
        while (page.findViewById(R.id.materialtoolbar) == null) page = (View) page.getParent(); // Home has one too
        ((android.widget.Toolbar) page.findViewById(R.id.materialtoolbar)).getMenu().performIdentifierAction(R.id.selectall, 0);
        Object share = field(field(list, "adapter"), "multiFilesSelected");
        assertTrue(((List<?>) field(share, "multifilesarrayList")).contains(new File("/sdcard/Pictures/i10_pic.png")));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = (owner instanceof RecyclerView ? RecyclerView.class : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void receiverWritesEachFileListsItAndBackLeaves() throws Exception {
        Robolectric.buildActivity(Reciever.class).setup();
        HotspotReceivedFiles list = Robolectric.buildActivity(HotspotReceivedFiles.class).setup().get();
        File arrived = new File("/sdcard/RecievedFiles/i10_note.txt");
        made.add(arrived);
        byte[] bytes = "notes from the sender".getBytes();
        try (DataOutputStream name = new DataOutputStream(new Socket("127.0.0.1", 9000).getOutputStream())) {
            name.writeUTF("i10_note.txt");
        }
        Settle.settle();
        try (DataOutputStream data = new DataOutputStream(new Socket("127.0.0.1", 9700).getOutputStream())) {
            data.writeInt(bytes.length);
            data.write(bytes);
        }
        Settle.settle();
        assertArrayEquals(bytes, Files.readAllBytes(arrived.toPath()));
        assertNotNull(row(list.findViewById(R.id.recievedfiles_rec), "i10_note.txt"));
        RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
            @Override
            public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                Constant.hotspotReservation = reservation;
            }
        }, null);
        Settle.settle();
        list.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.proceed_conn).performClick();
        assertFalse(wifi().hotspotOn);
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("rf", false));
    }

    @Test
    public void aFileChosenOnTheSenderArrivesOnTheReceiver() throws Exception {
        File chosen = file("/sdcard/Pictures/i10_e2e.png", "bytes of a picture \u00e9");
        File arrived = new File("/sdcard/RecievedFiles/i10_e2e.png");
        made.add(arrived);
        MainActivity receiver = openShare();
        MainActivity sender = openShare();
        join(receiver, sender);
        HotspotReceivedFiles received = start(HotspotReceivedFiles.class);
        RecyclerView list = sender.findViewById(R.id.share_recycler);
        check(row(list, chosen.getName()));
        sender.findViewById(R.id.fabbtn).performClick();
        Settle.settle();
        assertArrayEquals(Files.readAllBytes(chosen.toPath()), Files.readAllBytes(arrived.toPath()));
        assertNotNull(row(received.findViewById(R.id.recievedfiles_rec), "i10_e2e.png"));
    }
}
