package com.example.fileexplorerfinal.Models;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.DhcpInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.fileexplorerfinal.R;
import com.example.fileexplorerfinal.Reciever;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * The receiver's QR scanner, opened from Reciever. It reads the sender's code
 * "<SSID>/<key>/<port>" (ShareFragment.converttoQRCode) from the camera preview, joins that
 * hotspot and starts Reciever again with "ipp" (the sender's address) and "sendfiles".
 */
public class scannervieww extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int CAMERA_REQUEST = 101;
    /**
     * Kept past this screen: unregistering it would drop the joined network while Reciever is
     * still receiving. A new scan replaces it.
     */
    static ConnectivityManager.NetworkCallback networkCallback;
    SurfaceView surfaceView;
    Camera camera;
    boolean surfaceReady = false;
    boolean scanned = false;
    QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scannervieww);
        surfaceView = findViewById(R.id.scannerview);
        surfaceView.getHolder().addCallback(this);
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                Toast.makeText(getApplicationContext(), "Camera permission is needed to scan the QR code", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Opens the camera and sets the frame callback at once; the preview itself starts when the
     * surface exists, since setPreviewDisplay needs a created surface.
     */
    private void startCamera() {
        if (camera != null || scanned || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            if (surfaceReady) {
                startPreview(surfaceView.getHolder());
            }
        } catch (RuntimeException e) {
            Log.d("scannervieww", "startCamera: " + e);
            Toast.makeText(getApplicationContext(), "Camera not available", Toast.LENGTH_SHORT).show();
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.d("scannervieww", "startPreview: " + e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Preview frames come in NV21, whose first width*height bytes are the grey (Y) plane that
     * zxing reads. Frames without a code are skipped until one holds the sender's text.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (scanned || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (data.length < size.width * size.height) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            onScanned(result.getText());
        } catch (ReaderException e) {
            // no readable code in this frame
        } finally {
            reader.reset();
        }
    }

    /**
     * The SSID comes before the first "/" and the port after the last, so the key may itself hold
     * a "/". Text of any other form is ignored and scanning goes on.
     */
    private void onScanned(String text) {
        int first = text.indexOf('/');
        int last = text.lastIndexOf('/');
        if (first <= 0 || last == first) {
            Log.d("scannervieww", "onScanned: not a share code: " + text);
            return;
        }
        scanned = true;
        String ssid = unquote(text.substring(0, first));
        String key = unquote(text.substring(first + 1, last));
        Log.d("scannervieww", "onScanned: " + ssid + " port " + text.substring(last + 1));
        releaseCamera();
        Toast.makeText(getApplicationContext(), "Connecting to " + ssid, Toast.LENGTH_SHORT).show();
        joinHotspot(ssid, key.isEmpty() || key.equals("null") ? null : key);
    }

    private String unquote(String s) {
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private void joinHotspot(String ssid, String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
            if (key != null) {
                specifier.setWpa2Passphrase(key);
            }
            // A local-only hotspot has no internet, so that capability must not be required.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier.build())
                    .build();
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (networkCallback != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (IllegalArgumentException e) {
                    Log.d("scannervieww", "joinHotspot: " + e);
                }
            }
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Sockets opened later (to the sender on 9500) go over this network even
                    // though it has no internet.
                    connectivityManager.bindProcessToNetwork(network);
                    runOnUiThread(() -> openReciever());
                }

                @Override
                public void onUnavailable() {
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), "Could not join " + ssid, Toast.LENGTH_SHORT).show();
                        finish();
                    });
                }
            };
            connectivityManager.requestNetwork(request, networkCallback);
        } else {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + ssid + "\"";
            if (key != null) {
                config.preSharedKey = "\"" + key + "\"";
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            wifiManager.setWifiEnabled(true);
            int netId = wifiManager.addNetwork(config);
            wifiManager.disconnect();
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
            openReciever();
        }
    }

    /**
     * "ipp" carries the sender's address on the joined network (its DHCP server); Reciever only
     * needs it non-null to say hello, so it is "" when the address is unknown. "sendfiles" opens the received-files screen.
     */
    private void openReciever() {
        if (isFinishing()) {
            return;
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        String ip = dhcpInfo == null ? "" : Formatter.formatIpAddress(dhcpInfo.serverAddress);
        Intent intent = new Intent(getApplicationContext(), Reciever.class);
        intent.putExtra("ipp", ip);
        intent.putExtra("sendfiles", true);
        startActivity(intent);
        finish();
    }
}
