/*
 * Receives files from another device over TCP and stores them in a RecievedFiles folder. Port 9000
 * carries each file name as a writeUTF string and port 9700 carries each file's bytes after an int
 * length. The two server threads share the names queue, so the nth payload is saved under the nth
 * name. Names are listed in the RecyclerView and posted on EventBus. When started with an "ipp"
 * extra and the hotspot check passes, it also sends its own site-local addresses to the DHCP
 * server's address on port 9500.
 */
package com.example.fileexplorerfinal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fileexplorerfinal.Adapters.RecievedFilesAdapter;
import com.example.fileexplorerfinal.Models.scannervieww;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;

public class Reciever extends AppCompatActivity {
    AppCompatButton cnnect;
    LinearLayout choosefileslayout, scannerBtnLayout;
    ArrayList<File> receivedfiles;
    File dpath, dpath1011;
    MutableLiveData<String> stringMutableLiveData;
    ArrayList<File> multifilesarrayList;
    ArrayList<String> filenameslist;
    /**
     * Latest name read on port 9000, set only on the UI thread inside MyServer's callback before
     * it is posted on EventBus.
     */
    String filename = null;
    /**
     * Root for the RecievedFiles folder, chosen in onCreate: external storage on Q and later, the
     * app's data directory before Q; stays null if the package lookup fails.
     */
    String path;
    PackageInfo pinfo;
    RecievedFilesAdapter recievedFilesAdapter;
    RecyclerView recyclerView;
    /**
     * Taken from the "sendfiles" extra; when true, onCreate opens HotspotReceivedFiles on top of
     * this activity.
     */
    boolean showfiles = false;
    MutableLiveData<String> liveData;
    final LinkedBlockingQueue<String> names = new LinkedBlockingQueue<>(); // each name from 9000, in arrival order, for the bytes from 9700
    MyServer myServer;
    MyServerr myServerr;
    final NetworkChangeListener networkChangeListener = new NetworkChangeListener(); // registered while started
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        Log.d("lifed", "onCreate:  CALLED");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reciever);
        showfiles = getIntent().getBooleanExtra("sendfiles", false);
        liveData = new MutableLiveData<>();
        dpath1011 = new File("/sdcard/Download/");
        dpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        cnnect = findViewById(R.id.cbtn);
        choosefileslayout = findViewById(R.id.choose);
        scannerBtnLayout = findViewById(R.id.scannerBtnLayout);
        recyclerView = findViewById(R.id.recievedfiles_recycler);
        receivedfiles = new ArrayList<>();
        stringMutableLiveData = new MutableLiveData<>();
        multifilesarrayList = new ArrayList<>();
        filenameslist = new ArrayList<>();
        // Must run before the server threads start, because MyServer's UI callback calls
        // notifyDataSetChanged on the adapter built here.
        displayfilenames();

        // From a background thread runOnUiThread posts to the main queue, so startActivity runs
        // only after onCreate has returned; the servers started below keep running underneath.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showfiles){
                            Log.d("Receiver", "scannerBtnLayout: Gone");

                            startActivity(new Intent(getApplicationContext(),HotspotReceivedFiles.class));
                        }

                    }
                });
            }
        }).start();

        // If the package lookup throws, path stays null, addFolder is skipped and writes below Q
        // target "null/RecievedFiles".
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = String.valueOf(Environment.getExternalStorageDirectory());
            } else {
                path = pinfo.applicationInfo.dataDir;
            }
            // The folder must exist before any payload arrives, otherwise FileOutputStream throws
            // and the file is lost with only a stack trace.
            addFolder(path);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        cnnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d("Receiver", "onClick: scannerView");
                    // Finishing leads to onDestroy, which closes both server sockets, so nothing
                    // more is received once the scanner screen opens.
                    finish();
                    startActivity(new Intent(getApplicationContext(),scannervieww.class));



                } catch (Exception  e) {
                    Log.d("scbv", "onClick: " + e);
                }
                finish();
            }
        });


        // The fields are assigned before the threads start, but each ss is set inside its thread,
        // which is why onDestroy checks ss for null.
        Thread thread = new Thread(myServer = new MyServer());
        thread.start();
        Thread thread1 = new Thread(myServerr = new MyServerr());
        thread1.start();
        ConnectivityManager ccm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = ccm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only logs the address list when Wi-Fi reports connected; nothing else depends on it.
        if (network.isConnected()) {


            Log.d("getip", "run: serverbytes" + " start of while " + getIpAddress());

        }

    }

    /**
     * Broadcasts one name under the action "com.example.fileexplorerfinal" with the extra
     * "recfiles", for any receiver registered for that action.
     */
    private void sendfilenamestext(String filename) {
        Log.d("Receiver", "sendfilenamestext: " + filename);
        Intent intent = new Intent();
        intent.setAction("com.example.fileexplorerfinal");
        intent.putExtra("recfiles", filename);
        sendBroadcast(intent);
        Log.d("Receiver", "sendfilenamestext: send broadcast " + intent);
    }

    private void displayfilenames() {

        // The adapter keeps the same filenameslist object, so names added later appear after
        // notifyDataSetChanged without a new adapter.
        recievedFilesAdapter = new RecievedFilesAdapter(Reciever.this, filenameslist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recievedFilesAdapter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkChangeListener); // onStart registers it again
        Log.d("lifed", "onStop: CALLED ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try { // ends both accept loops and frees 9000 and 9700 for the next Reciever
            if (myServer.ss != null) myServer.ss.close();
            if (myServerr.ss != null) myServerr.ss.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Name server. It is constructed in onCreate on the main thread, so its Handler posts to the
     * main looper. It handles one connection at a time and reads exactly one name from each.
     */
    class MyServer implements Runnable {
        ServerSocket ss;
        Socket mySocket;
        DataInputStream dis;
        Handler handler = new Handler();

        @Override
        public void run() {


            try {
                // If port 9000 is already bound, the constructor throws IOException and the thread
                // ends with only a stack trace.
                ss = new ServerSocket(9000);
                handler.post(new Runnable() {
                    @Override
                    public void run() {


                    }
                });

                // The loop ends only when accept or the socket throws, as happens after onDestroy
                // closes ss.
                while (true) {
                    Log.e("TAG", "run: ");
                    mySocket = ss.accept();
                    dis = new DataInputStream(mySocket.getInputStream());
                    final String message;
                    try {
                        // readUTF expects a two-byte unsigned length and then modified UTF-8, as
                        // written by writeUTF; "a.txt" arrives as 0x00 0x05 followed by five
                        // bytes.
                        message = dis.readUTF();
                    } catch (IOException e) { // a client that drops before a whole name loses only that name
                        e.printStackTrace();
                        continue;
                    }
                    // The name is queued before the UI update so MyServerr's take can pair it at
                    // once; the queue is unbounded, so add never blocks.
                    names.add(message);
                    // filenameslist and the adapter are touched only on the UI thread, so the list
                    // needs no locking.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            filename = message;
                            filenameslist.add(message);
                            Log.d("Receiver", "run: file" + filenameslist + "filename:" + filename);
                            Log.d("Receiver", "run: filenameslist" + filenameslist.size() + "filename:" + filename);
                            recievedFilesAdapter.notifyDataSetChanged();
                            Log.d("Receiver", "run: notify adapter");
                            EventBus.getDefault().post(new FileReceivedEvent(filename));
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Payload server on port 9700. Each connection sends a four-byte big-endian length and then
     * that many bytes; the file is written on the main thread through the Handler.
     */
    class MyServerr implements Runnable {
        ServerSocket ss;
        Socket mySocket;
        DataInputStream dis;
        Handler handler = new Handler();

        @Override
        public void run() {

            try {
                ss = new ServerSocket(9700);
                handler.post(new Runnable() {
                    @Override
                    public void run() {


                    }
                });


                while (true) {


                    mySocket = ss.accept();
                    dis = new DataInputStream(mySocket.getInputStream());

                    final byte[] message;
                    try { // a client that drops before all its bytes loses only that file
                        // readInt is big-endian: bytes 00 00 04 00 give a length of 1024.
                        int length = dis.readInt();
                        // A negative length drops the connection without taking a name. A zero
                        // length yields an empty array, which still takes a name and writes an
                        // empty file.
                        if (length < 0) {
                            mySocket.close();
                            continue;
                        }
                        message = readBytes(dis, length);
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // Blocks until port 9000 has delivered a name. Pairing rests only on arrival
                    // order, so the sender must send one name per payload, in the same order.
                    final String name = names.take();


                    // Posted writes run one after another on the main thread, in the order the
                    // payloads arrived.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (message != null) {
                                try {
                                    // keep only the last path part so a received name cannot leave the folder
                                    String safeName = new File(name).getName();

                                    // Picks the same folder that addFolder created:
                                    // /sdcard/RecievedFiles on Q and later, path plus
                                    // "/RecievedFiles" before Q.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        writeBytesToFile("/sdcard/RecievedFiles/" + safeName, message);
                                        Log.d("Receiver", "writeBytesToFile: " + "/sdcard/RecievedFiles/" + name + message);

                                    } else {
                                        writeBytesToFile(path + "/RecievedFiles/" + safeName, message);
                                        Log.d("Receiver", "writeBytesToFile:" + "else ");
                                    }


                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {

                                Toast.makeText(getApplicationContext(), "Empty", Toast.LENGTH_SHORT).show();
                            }


                        }
                    });


                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * On Q and later the path argument is ignored and the folder goes under external storage.
     * mkdir creates only the last level, so the parent must already exist, and a failed mkdir is
     * not reported.
     */
    private void addFolder(String path) {
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            file = new File(Environment.getExternalStorageDirectory(), "RecievedFiles");
        } else {
            file = new File(path, "RecievedFiles");
        }

        file.setReadable(true);
        file.setWritable(true);

        try {
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            Log.d("Receiver", "onClick: " + e);
        }
    }

    /**
     * Calls the hidden WifiManager method getWifiApState through reflection and reports whether it
     * returns 11. Lookup or invoke failures surface as the declared checked exceptions, which both
     * callers catch and print.
     */
    private boolean checkhotspotstate() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        WifiManager wifimanager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        Method method = wifimanager.getClass().getDeclaredMethod("getWifiApState");
        method.setAccessible(true);
        int actualState = (Integer) method.invoke(wifimanager);
        Log.d("Receiver", "checkhotspotstate: " + actualState);
        return (actualState == 11);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connectivity broadcasts reach networkChangeListener only between onStart and onStop.
        // Android 13 and later require the exported flag at registration.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkChangeListener, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(networkChangeListener, intentFilter);
        }
        // The "ipp" value is only logged; the address that gets contacted comes from the DHCP
        // server address.
        if (getIntent().getStringExtra("ipp") != null) {
            Log.d("Receiver", "onStart: " + getIntent().getExtras().getString("ipp"));

            try {
                if (checkhotspotstate()) {
                    Log.d("Receiver", "onStart: Connected: " + checkhotspotstate());
                    Log.d("Receiver", "onStart: " + getIntent().getExtras().getString("ipp"));
                    // The outer thread only starts an inner one, which does the network work off
                    // the main thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

                                    // InetAddress.toString gives "hostname/literal", and an
                                    // address built from raw bytes has an empty host part, so
                                    // removing "/" leaves just the dotted address.
                                    String ip = String.valueOf(intToInetAddress(wm.getDhcpInfo().serverAddress)).replace("/", "");

                                    Log.d("tagger", "run: onPause ?/ " + ip);

                                    // Sends the newline-separated list of this device's site-local
                                    // addresses to the hotspot host on port 9500.
                                    new Backgroundtask().execute(ip.trim(), getIpAddress());

                                }
                            }).start();
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(getApplicationContext(), "Hotspot connection failed", Toast.LENGTH_SHORT).show();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }


    }

    private String getIpAddress() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            if (enumNetworkInterfaces != null) {
                while (enumNetworkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = enumNetworkInterfaces
                            .nextElement();
                    Enumeration<InetAddress> enumInetAddress = networkInterface
                            .getInetAddresses();
                    while (enumInetAddress.hasMoreElements()) {
                        InetAddress inetAddress = enumInetAddress
                                .nextElement();

                        if (inetAddress.isSiteLocalAddress()) {
                            ip += inetAddress.getHostAddress() + "\n";
                        }
                    }
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
            ip += "Something Wrong! " + e.toString() + "\n";
        }

        return ip;
    }

    /**
     * Sends strings[1] to host strings[0] on port 9500 as one writeUTF string and then closes.
     * Connect or write failures are only printed and the result is always null. writeUTF throws if
     * the encoded text exceeds 65535 bytes.
     */
    class Backgroundtask extends AsyncTask<String, Void, String> {
        Socket s;
        DataOutputStream dataOutputStream;
        String message, ip;

        @Override
        protected String doInBackground(String... strings) {

            ip = strings[0];
            message = strings[1];

            try {
                s = new Socket(ip, 9500);


                dataOutputStream = new DataOutputStream(s.getOutputStream());


                dataOutputStream.writeUTF(message);

                dataOutputStream.close();
                s.close(); //close the socket connection after sending data

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * DhcpInfo stores the address with its first octet in the lowest byte. For example 0x012BA8C0
     * gives the bytes C0 A8 2B 01, which is 192.168.43.1.
     */
    public InetAddress intToInetAddress(int hostAddress) {
        byte[] addressBytes = {(byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24))};

        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            // getByAddress throws only for an array of illegal length, and four bytes is always
            // legal, so this branch cannot be reached.
            throw new AssertionError();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 300 closes this screen the same way the back button does.
        if (requestCode == 300) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("lifed", "onPause: CALLED ");
        // This repeats onStart's announcement, so the host receives the address list again on
        // every pause while the "ipp" extra is present.
        if (getIntent().getStringExtra("ipp") != null) {
            Log.d("ipfromscan", "onStart: " + getIntent().getExtras().getString("ipp"));

            try {
                if (checkhotspotstate()) {
                    Log.d("functions", "onPause: Connected: " + checkhotspotstate());
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

                            String ip = String.valueOf(intToInetAddress(wm.getDhcpInfo().serverAddress)).replace("/", "");

                            Log.d("hotspotchk", "run: onPause ?/ " + ip);
                            Log.d("hotspotchk", "run: Ip To Send data on: " + getIpAddress());
                            Log.d("hotspotchk", "run: Ip To Send data on: " + Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()));
                            new Backgroundtask().execute(ip.trim(), getIpAddress());

                        }
                    });
                    thread.start();

                } else {
                    Toast.makeText(getApplicationContext(), "Hotspot connection failed", Toast.LENGTH_SHORT).show();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


        finish();
    }

    /**
     * Loops because read can return fewer bytes than asked. For a length of 20000 it reads 8192,
     * 8192 and then 3616 bytes. The initial capacity is capped at 8192 so a large claimed length
     * does not allocate up front. A stream that ends early throws EOFException, which the caller
     * catches.
     */
    private byte[] readBytes(DataInputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buffer = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (read == -1) {
                throw new EOFException();
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    private void writeBytesToFile(String filePath, byte[] bytes) throws IOException {
        // try-with-resources closes the stream even if write throws. An existing file with the
        // same name is overwritten.
        try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
            fileOutputStream.write(bytes);
        }
    }

}
