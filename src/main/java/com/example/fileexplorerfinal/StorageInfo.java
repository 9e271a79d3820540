/*
 * Shows the device's internal storage total and free space, then a pie chart of the megabytes used
 * by seven categories: downloads, documents, audio, archives, images, videos and installed APKs.
 * onCreate binds the views and, on API 24 and up, starts one background thread that runs
 * getStorageInfo10. That method posts the size text to the main thread first. It then gathers each
 * category through a MediaStore query, a recursive walk of the Download folder or the installed
 * package list, and sums the byte sizes. Finally it posts the seven totals to setupPieChart and
 * loadpiechart. The views and the Download path are fields set by initv and read from both
 * threads.
 */
package com.example.fileexplorerfinal;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.fileexplorerfinal.Models.ApplicationInfo;
import com.example.fileexplorerfinal.Models.MediaFiles;
import com.example.fileexplorerfinal.PieChartClasses.MyPercentFormatter;
import com.example.fileexplorerfinal.ads.AdsManagerBanner;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StorageInfo extends AppCompatActivity {

    /**
     * Bound in initv; configured and filled only inside runnables that getStorageInfo10 posts to
     * the main thread.
     */
    private PieChart pieChart;
    /**
     * Root of the downloads walk, read by the background thread, so it must be set before that
     * thread starts.
     */
    File dpath;
    /**
     * Shows total and available internal size; written only from a runnable posted to the main
     * thread.
     */
    TextView size ;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_info);

        LinearLayout banner= findViewById(R.id.banner_layout_storage);
        AdsManagerBanner.getInstance().showAdMobBannerAd(StorageInfo.this, banner);
        // initv must run before the thread is started, because getStorageInfo10 reads size,
        // pieChart and dpath and would otherwise find them null.
        initv();
        // Below API 24 neither the size text nor the chart is filled in. The scans run off the
        // main thread; the text and the chart are posted back to it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            // The MediaStore queries, the folder walk and the package scan all run on this one
            // thread, one after another.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getStorageInfo10();
                }
            }).start();
        }
    }


    private void initv() {
        // Built by string concatenation, e.g. a storage root of /storage/emulated/0 gives
        // /storage/emulated/0/Download.
        dpath= new File((Environment.getExternalStorageDirectory())+"/Download");
        size = findViewById(R.id.textForSize);
        pieChart = findViewById(R.id.pie);

    }




       /**
        * Sums bytes per category, with null sizes skipped, then hands the seven totals to the
        * chart. All queries run synchronously on the calling thread; the text and the chart are
        * set on the main thread.
        */
       public void getStorageInfo10() {



        // Each total is assigned exactly once, which keeps it effectively final so the anonymous
        // runnable at the end may capture it; a second assignment would stop that runnable
        // compiling.
        long downSize ;
        long archiveSize ;
        long docSize ;
        long appSize ;
        long imagesSize ;
        long audioSize ;
        long videoSize  ;


        // The size text needs no scan results, so it is posted first and can appear while the
        // category queries are still running.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                size.setText("Internal Memory Size : " +getTotalInternalMemorySize()+ "\nAvailable Internal Memory Size: "+getAvailableInternalMemorySize());
            }
        });

        //Images 
        ArrayList<MediaFiles> Imagelist=fetchimagesfrommediastore(StorageInfo.this,false,false,false);;
        // Sizes arrive as strings from the MediaStore SIZE column and are parsed into longs here;
        // a null size is skipped rather than counted as zero.
        ArrayList<Long> imglist = new ArrayList<Long>();

        for(MediaFiles file:Imagelist)
        {
            // Only the image loop wraps parseLong in a try, so a non-numeric image size is logged
            // and left out of the total.
            try {
                if(file.getSize()!=null)
                {
                    imglist.add(Long.parseLong(file.getSize()));
                }
            }
            catch (Exception e)
            {
                Log.d("taggedI", "getStorageInfo10: "+e);
            }

        }


        // Summed in a long; e.g. sizes of 2,000,000 and 3,500,000 give 5,500,000 bytes, which
        // loadpiechart later shows as 5 MB.
        long totalIMG=0;

        for(long listsize:imglist)
        {
            totalIMG+=listsize;
        }
        imagesSize =totalIMG;

        //Videos 

        ArrayList<MediaFiles> Videolist=fetchvideosfrommediastore(StorageInfo.this,false,false,false);
        // Same collect-then-sum steps as for images, over the video table.
        ArrayList<Long> vidlist = new ArrayList<Long>();

        for(MediaFiles file:Videolist)
        {
            if(file.getSize()!=null) {
                vidlist.add(Long.parseLong(file.getSize()));
            }

        }


        long totalVID=0;

        for(long listsize1:vidlist)
        {
            totalVID+=listsize1;
        }
        videoSize =totalVID;
            //Audios 
            ArrayList<MediaFiles> audlist=fetchaudiosfrommediastore(StorageInfo.this,false,false,false);
            // Audio follows the same pattern over the audio table.
            ArrayList<Long> aullist = new ArrayList<Long>();

            for(MediaFiles file:audlist)
            {
                if(file.getSize()!=null) {
                    aullist.add(Long.parseLong(file.getSize()));
                }

            }
            long totalAUD=0;

            for(long listsize11:aullist)
            {
                totalAUD+=listsize11;
            }
        audioSize =totalAUD;

        //Docs 
        ArrayList<MediaFiles> Doclist=fetchDocFilesFromMediastore(StorageInfo.this,false,false,false,false,false);
        // Documents come from the full Files table, filtered by extension inside
        // fetchDocFilesFromMediastore.
        ArrayList<Long> doclist = new ArrayList<Long>();

        for(MediaFiles file:Doclist)
        {
            if(file.getSize()!=null) {
                doclist.add(Long.parseLong(file.getSize()));
            }

        }


        long totalDOC=0;

        for(long listsize2:doclist)
        {
            totalDOC+=listsize2;
        }
        docSize =totalDOC;

        //Download 
        ArrayList<File> dodlist=getDownloadsSI(false,dpath,false,false,false,false,false);

        // Files in the Download folder with media, document or archive extensions can also appear
        // in the MediaStore categories, so slices may overlap.
        ArrayList<Long> ddlist = new ArrayList<Long>();

        for(File dfile:dodlist)
        {
            // File.length() is 0 for an empty or unreadable file; leaving such entries out does
            // not change the sum.
            if(dfile.length()!=0)
            {
                ddlist.add(dfile.length());
            }

        }

        long totalDOD=0;

        for(long listsize3:ddlist)
        {
            totalDOD+=listsize3;
        }

        downSize =totalDOD;
        //Archive 
        ArrayList<MediaFiles> arlist=getFilesARSI(StorageInfo.this);

        // Archive sizes are parsed the same way; the filter keeps only .zip, .tar, .gz and .rar
        // paths.
        ArrayList<Long> arrlist = new ArrayList<Long>();

        for(MediaFiles afile:arlist)
        {
            if(afile.getSize()!=null) {
                arrlist.add(Long.parseLong(afile.getSize()));
            }

        }

        long totalARD=0;

        for(long listsize5:arrlist)
        {
            totalARD+=listsize5;
        }

        archiveSize =totalARD;
        //Apps 
        ArrayList<ApplicationInfo> applist=installedAppsSI(StorageInfo.this,false,false);

        // Each app contributes its base APK length; File.length() gives 0 when that file cannot be
        // read, so such apps add nothing.
        ArrayList<Long> aplist = new ArrayList<Long>();

        for(ApplicationInfo aroids:applist)
        {

                aplist.add(aroids.getSize());


        }

        long totalAPD=0;

        for(long listsize6:aplist)
        {
            totalAPD+=listsize6;
        }

        appSize =totalAPD;

        // Styling and data are applied together on the main thread once all seven totals exist,
        // with setupPieChart first and then setData.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupPieChart();
                loadpiechart(downSize,docSize,audioSize,archiveSize,imagesSize,videoSize,appSize);
            }
        });

  }
    /**
     * Free bytes on the data partition, computed as available blocks times block size and
     * formatted by formatSize. Available blocks count only what an ordinary app may use, so the
     * figure can be below the raw free space.
     */
    public String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return formatSize(availableBlocks * blockSize);
    }

    /**
     * Total bytes of the data partition: block count times block size, formatted by formatSize.
     */
    public String getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return formatSize(totalBlocks * blockSize);
    }

    /**
     * Scales by 1024 at most twice, so MB is the largest unit, and integer division truncates.
     * Example: 5,368,709,120 bytes becomes 5,242,880 KB, then 5,120 MB, returned as "5,120MB".
     */
    public String formatSize(long size) {
        String suffix = null;

        // Below 1024 no suffix is set and the bare byte count is returned, e.g. 512 gives "512".
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserts a comma every three digits from the right. Working leftward keeps the earlier
        // offsets valid, e.g. 1234567 gets commas at offsets 4 and then 1, giving 1,234,567.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }


    /**
     * Sets style only and no data, so it must be followed by loadpiechart before anything is
     * drawn.
     */
    private void setupPieChart() {

        pieChart.setDrawHoleEnabled(true);
        pieChart.setEntryLabelTextSize(8);
        pieChart.setEntryLabelColor(Color.BLACK);

        pieChart.setCenterText("Used Storage (MB)");
        pieChart.setCenterTextSize(15);

        pieChart.getDescription().setEnabled(false);

        // Padding in left, top, right, bottom order; the wider sides leave room for the values
        // drawn outside the slices.
        pieChart.setExtraOffsets(20f,5f,20f,5f);
        pieChart.setDrawEntryLabels(true);

        // The legend is drawn outside the chart, stacked vertically at the top right.
        Legend piecharlegend = pieChart.getLegend();
        piecharlegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        piecharlegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        piecharlegend.setOrientation(Legend.LegendOrientation.VERTICAL);
        piecharlegend.setDrawInside(false);
        piecharlegend.setEnabled(true);

    }

    /**
     * Converts each byte total to whole megabytes by dividing by 1,048,576 (1024 × 1024).
     * Fractions are dropped, so 3,500,000 bytes shows as 3 and anything below 1 MB shows as 0.
     */
    private void loadpiechart(long downSize,long docSize,long audioSize,long archiveSize,long imagesSize,long videoSize,long appSize) {
        Log.d("bb", "loadpiechart: ");
        ArrayList<PieEntry> arrayList = new ArrayList<>();



        long downMb =downSize/1048576;
        long docMb = docSize/1048576;
        long audioMb =  audioSize/1048576;
        long archiveMb = archiveSize/1048576;
        long imagesMb=imagesSize/1048576;
        long videoMb =videoSize/1048576;
        long appMb = appSize/1048576;

        // The order of these entries fixes which color each slice takes from the combined list
        // below.
        arrayList.add(new PieEntry(downMb,"Downloads"));
        arrayList.add(new PieEntry(docMb,"Documents"));
        arrayList.add(new PieEntry(audioMb,"Audio"));
        arrayList.add(new PieEntry(archiveMb,"Archives"));
        arrayList.add(new PieEntry(imagesMb,"Images"));
        arrayList.add(new PieEntry(videoMb,"Videos"));
        arrayList.add(new PieEntry(appMb,"Apk"));

        // The colors of both templates are concatenated, and slices take them in entry order.
        ArrayList<Integer> colorArrayList =new ArrayList<>();
        for(int color: ColorTemplate.MATERIAL_COLORS)
        {
            colorArrayList.add(color);
        }
        for(int color: ColorTemplate.VORDIPLOM_COLORS)
        {
            colorArrayList.add(color);
        }

        PieDataSet pieDataSet = new PieDataSet(arrayList,"Category");
        pieDataSet.setColors(colorArrayList);
        PieData pieData = new PieData(pieDataSet);
        pieDataSet.setSliceSpace(2);
        // These value-line settings apply because the values are placed outside the slices by the
        // next line.
        pieDataSet.setValueLinePart1OffsetPercentage(80.f);
        pieDataSet.setValueLinePart1Length(0.3f);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        pieData.setDrawValues(true);

        pieDataSet.setSelectionShift(5f);
        pieDataSet.setHighlightEnabled(true);
        // The formatter is handed the chart itself and produces the value text in place of the raw
        // megabyte numbers.
        pieData.setValueFormatter(new MyPercentFormatter(pieChart));
        pieData.setValueTextSize(15f);
        pieData.setValueTextColor(Color.BLACK);
        pieChart.setData(pieData);
        // Forces a redraw with the new data.
        pieChart.invalidate();

    }

    //Installed Apps 
    private ArrayList<ApplicationInfo> installedAppsSI(Context context, boolean getSysPackages,boolean getAppVisibility) {
        // Every package returned by the package manager is included, system apps as well;
        // GET_META_DATA asks for each package's meta-data.
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
        ArrayList<ApplicationInfo> applist = new ArrayList<>();
        // ApplicationInfo in this file is the app's model class from the Models package, while
        // pack.applicationInfo is the platform type whose dataDir, packageName and sourceDir feed
        // it.
        for(PackageInfo pack: packs) {

            // The size counted is the byte length of the base APK at sourceDir only.
            applist.add(new ApplicationInfo(pack.applicationInfo.dataDir, pack.applicationInfo.packageName, new File(pack.applicationInfo.sourceDir).length()));



        }
        return applist;

            }
    //Images 
    private ArrayList<MediaFiles> fetchimagesfrommediastore(Context context, boolean sortBySizeDesc, boolean sortBySizeAsc, boolean sortByDataMod) {
        Log.d("imagesd", "fetchimages: DESC");
        // Builds one MediaFiles per image row, kept in cursor order.
        ArrayList<MediaFiles> songlist= new ArrayList<>();

        Uri tempSongURI=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tempSongURI= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        else
        {
            tempSongURI=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        }

        String[] projection = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_ADDED

        };
        // The flags are checked in the order descending size, ascending size, date. With all three
        // false, as getStorageInfo10 passes them, sortOrder stays null and the provider's default
        // order is used.
        String sortOrder=null;
        if (sortBySizeDesc) {
            sortOrder = MediaStore.Images.Media.SIZE + " DESC";
        } else if (sortBySizeAsc) {
            sortOrder = MediaStore.Images.Media.SIZE + " ASC";
        }else if (sortByDataMod) {
            sortOrder = MediaStore.Images.Media.DATE_MODIFIED+" * 1000";
        }
        // Uses the default locale and time zone, so the same DATE_ADDED can format to a different
        // day on another device.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        // try-with-resources closes the cursor. If query returns null, the first
        // getColumnIndexOrThrow throws, the catch logs it and an empty list is returned.
        try (Cursor cursor = context.getContentResolver().query(
                tempSongURI,
                projection,
                null,
                null,
                sortOrder
        )) {
            // Cache column indices.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

            int nameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);

            int artist= cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);

            int length=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            int time_added=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);

            int folderlocation=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

            int date_added=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);

            while (cursor.moveToNext()) {
                // Get values of columns for a given image.
                long id = cursor.getLong(idColumn);
                String name = cursor.getString(nameColumn);
                String Tartist=cursor.getString(artist);
                String path=cursor.getString(length);
                String folderloc=cursor.getString(folderlocation);
                String addedtime=cursor.getString(time_added);
                int da=cursor.getInt(date_added);
                // DATE_ADDED is in seconds. Multiplying by 1000L makes the product a long; an int
                // product would overflow past 2,147,483 seconds.
                String date = formatter.format(new Date(da*1000L));

                // Each item's URI is the image table URI with the row id appended.
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);



                // The SIZE string is passed as the fourth argument, the slot the other fetchers
                // here also fill with their size value.
                songlist.add(new MediaFiles(String.valueOf(id),Tartist, name,folderloc,null,path,date,addedtime,contentUri));


            }
        } catch (Exception e) {
            Log.d("TAG", "fetchsongs: "+e);
        }


        return songlist;



    }
    //Videos 
    private ArrayList<MediaFiles> fetchvideosfrommediastore(Context context, boolean sortBySizeDesc, boolean sortBySizeAsc, boolean sortByDataMod) {
        Log.d("images", "fetchimages: ");
        ArrayList<MediaFiles> songlist= new ArrayList<>();

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        Uri tempSongURI=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // On API 29 and up the URI names the primary external volume explicitly.
            tempSongURI= MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

        }

        else
        {
            tempSongURI=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }




        String[] projection = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DATE_ADDED
        };

        try {
            // Same sort rules as the image query; getStorageInfo10 passes all false, so the
            // default order applies.
            String sortOrder=null;
            if (sortBySizeDesc) {
                sortOrder = MediaStore.Video.Media.SIZE + " DESC";
            } else if (sortBySizeAsc) {
                sortOrder = MediaStore.Video.Media.SIZE + " ASC";
            }else if (sortByDataMod) {
                sortOrder = MediaStore.Video.Media.DATE_MODIFIED+" * 1000";
            }


            // The cursor is closed by try-with-resources, and a null cursor ends in the outer
            // catch with an empty list.
            try (Cursor cursor = context.getContentResolver().query(
                    tempSongURI,
                    projection,
                    null,
                    null,
                    sortOrder
            )) {
                // Cache column indices.
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                int nameColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);

                int artist= cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);

                int length=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

                int size=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);

                int time_modified=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);

                int date_added=cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);

                while (cursor.moveToNext()) {
                    // Get values of columns for a given video.
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);
                    String Tartist=cursor.getString(artist);
                    String path=cursor.getString(length);
                    String sizeT=cursor.getString(size);
                    String timeMod=cursor.getString(time_modified);
                    int da=cursor.getInt(date_added);
                    // Seconds are converted to milliseconds in long arithmetic, as in the image
                    // query.
                    String date = formatter.format(new Date(da*1000L));



                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                    songlist.add(new MediaFiles(String.valueOf(id),Tartist,name,sizeT,null,path,date,timeMod,contentUri));


                }
            }
        } catch (Exception e) {
            Log.d("TAG", "fetchsongs: "+e);
        }


        return songlist;



    }
    //Audios 
    private ArrayList<MediaFiles> fetchaudiosfrommediastore(Context context, boolean sortBySizeDesc, boolean sortBySizeAsc, boolean sortByDataMod) {
        Log.d("images", "fetchimages: ");
        ArrayList<MediaFiles> songlist= new ArrayList<>();

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Uri tempSongURI=null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // Primary external volume on API 29 and up, the legacy external URI below.
            tempSongURI= MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

        }

        else
        {
            tempSongURI=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }




        String[] projection = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED
        };

        try {
            String sortOrder=null;
            if (sortBySizeDesc) {
                sortOrder = MediaStore.Audio.Media.SIZE + " DESC";
            } else if (sortBySizeAsc) {
                sortOrder = MediaStore.Audio.Media.SIZE + " ASC";
            }else if (sortByDataMod) {
                sortOrder = MediaStore.Audio.Media.DATE_MODIFIED+" * 1000";
            }


            // Closed by try-with-resources; a null cursor or a missing column is logged by the
            // outer catch.
            try (Cursor cursor = context.getContentResolver().query(
                    tempSongURI,
                    projection,
                    null,
                    null,
                    sortOrder
            )) {
                // Cache column indices.
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);

                int nameColumn =
                        cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);

                int artist= cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);

                int length=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

                int size=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);

                int time_added=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);

                int dataMod=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED);
                while (cursor.moveToNext()) {
                    // Get values of columns for a given audio file.
                    long id = cursor.getLong(idColumn);
                    String name = cursor.getString(nameColumn);
                    String Tartist=cursor.getString(artist);
                    String path=cursor.getString(length);
                    String sizeT=cursor.getString(size);

                    String toDate=cursor.getString(dataMod);

                    int da=cursor.getInt(time_added);
                    // DATE_ADDED in seconds is turned into a dd-MM-yyyy string; DATE_MODIFIED is
                    // passed on as the raw column string.
                    String date = formatter.format(new Date(da*1000L));


                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

                    songlist.add(new MediaFiles(String.valueOf(id),Tartist,name,sizeT,null,path,date,toDate,contentUri));


                }
                // After all rows are read, each display name is logged once.
                for (MediaFiles file:songlist) {
                    Log.d("imagestagg", "fetchimages: " + file.getDisplayName());
                }
            }
        } catch (Exception e) {
            Log.d("TAG", "fetchsongs: "+e);
        }


        return songlist;



    }
    //Downloads 
    private ArrayList<File> getDownloadsSI(boolean getSysPackages, File dir,boolean getFolder,boolean getImageVisibility,boolean getDocVisibility,boolean getVideoVisibility,boolean getAudioVisibility) {

        ArrayList<File> fileList2=new ArrayList<>();

        // listFiles returns null when dir is not a readable directory; that case posts a toast and
        // yields an empty list. A subdirectory that cannot be listed posts its own toast during
        // recursion.
        File listFile[] = dir.listFiles();

        if (listFile != null) {

            for (File file : listFile) {

                // Hidden directories are not descended; they fall through to the else branch and
                // are tested by name like files.
                if (file.isDirectory() && !file.isHidden()) {
                    fileList2.addAll(getDownloadsSI(getSysPackages,file,getFolder,getImageVisibility,getDocVisibility,getVideoVisibility,getAudioVisibility));

                } else {
                    // Names are lowercased with Locale.ROOT, so the match ignores case and the
                    // device language, e.g. PHOTO.JPG matches .jpg.
                    if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jpeg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".jpg") || file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || file.getName().toLowerCase(Locale.ROOT).endsWith(".png") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3") || file.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") || file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf") || file.getName().toLowerCase(Locale.ROOT).endsWith(".doc")|| file.getName().toLowerCase(Locale.ROOT).endsWith(".txt")|| file.getName().toLowerCase(Locale.ROOT).endsWith(".docx")|| file.getName().toLowerCase(Locale.ROOT).endsWith(".xlsx")|| file.getName().toLowerCase(Locale.ROOT).endsWith(".rar")|| file.getName().toLowerCase(Locale.ROOT).endsWith(".zip")|| file.getName().toLowerCase(Locale.ROOT).endsWith(".gz")|| file.getName().toLowerCase(Locale.ROOT).endsWith(".tar")|| file.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
                        fileList2.add(file);
                    }
                }
            }
        } else {

            // The walk runs on the background thread, so the toast is posted to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(StorageInfo.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            });
        }


        return fileList2;
    }
    //Archive 
    private ArrayList<MediaFiles> getFilesARSI(Context context) {
        ArrayList<MediaFiles> songlist =new ArrayList<>();
        ArrayList<MediaFiles> zipfiles =new ArrayList<>();
        Uri MP3Uri =MediaStore.Files.getContentUri("external");

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
        {
            // Only logs the Downloads URI on API 29 and up; the query below does not use it.
            Log.d("downloadtag", "getFiles: 11"+ MediaStore.Downloads.EXTERNAL_CONTENT_URI.toString());
        }

        // With no projection, selection or order, the query returns all columns of all indexed
        // files.
        Cursor cursor=context.getContentResolver().query(
                MP3Uri,
                null,
                null,
                null,
                null

        );

        // On a fresh cursor, moveToNext lands on the first row, so the do-while visits every row;
        // an empty or null cursor skips the block.
        if(cursor!=null&&cursor.moveToNext())
        {

            do {
                String id=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                String dis = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                String siz = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                String dur = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                String date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                String timeA = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
                // Every item carries the Files table URI rather than a per-row URI, and the date
                // is the raw DATE_ADDED string.
                MediaFiles mediaFiles = new MediaFiles(id,title,dis,siz,dur,path,date,timeA,MP3Uri);

                // path must be non-null and contain a slash, or this line throws and the remaining
                // rows are not read.
                String folderpath = path.substring(0, path.lastIndexOf("/"));

                songlist.add(mediaFiles);



                // songlist gains exactly one item per row, in order from position 0, so its index
                // equals cursor.getPosition() and get(position) returns the item just added.
                if(songlist.get(cursor.getPosition()).getPath().endsWith(".zip") || songlist.get(cursor.getPosition()).getPath().endsWith(".tar")|| songlist.get(cursor.getPosition()).getPath().endsWith(".gz")||songlist.get(cursor.getPosition()).getPath().endsWith(".rar"))
                {
                    zipfiles.add(songlist.get(cursor.getPosition()));

                }
            }
            while (cursor.moveToNext());

        }
        // The cursor is closed only after the loop finishes.
        if (cursor != null) {
            cursor.close();
        }






        return zipfiles;

    }

    //Docs 
    private ArrayList<MediaFiles> fetchDocFilesFromMediastore(Context context, boolean sortBySizeDesc, boolean sortBySizeAsc, boolean sortByDataMod, boolean sortByNameDesc, boolean sortByNameAsc) {
        // Same full Files scan as the archive reader, but it keeps .doc, .docx, .txt, .xlsx and
        // .pdf paths, matched case-sensitively.
        ArrayList<MediaFiles> songlist =new ArrayList<>();
        ArrayList<MediaFiles> docList =new ArrayList<>();
        Uri MP3Uri =MediaStore.Files.getContentUri("external");
        Cursor cursor=context.getContentResolver().query(
                MP3Uri,
                null,
                null,
                null,
                null

        );
        // Default locale and time zone, as in the media queries.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        if(cursor!=null&&cursor.moveToNext())
        {
            do {
                String id=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                String title=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                String dis=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                String siz=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                String dur=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));
                String path=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                String timeA=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));

                int da=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                // Seconds to milliseconds in long arithmetic before formatting as dd-MM-yyyy.
                String date = formatter.format(new Date(da*1000L));
                MediaFiles mediaFiles = new MediaFiles(id,title, dis,siz,dur,path,date,timeA,MP3Uri);


                songlist.add(mediaFiles);
                // Rows are tested only from API 24 up; below that docList stays empty. This
                // matches getStorageInfo10 running only on API 24 and up.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {

                    // The same index rule holds here.
                    if (  songlist.get(cursor.getPosition()).getPath().endsWith(".doc") || songlist.get(cursor.getPosition()).getPath().endsWith(".docx") || songlist.get(cursor.getPosition()).getPath().endsWith(".txt") || songlist.get(cursor.getPosition()).getPath().endsWith(".xlsx") || songlist.get(cursor.getPosition()).getPath().endsWith(".pdf")) {
                        docList.add(songlist.get(cursor.getPosition()));

                    }
                }
                else if(Build.VERSION.SDK_INT==Build.VERSION_CODES.R)
                {
                    if (songlist.get(cursor.getPosition()).getPath().endsWith(".doc") || songlist.get(cursor.getPosition()).getPath().endsWith(".docx") || songlist.get(cursor.getPosition()).getPath().endsWith(".txt") || songlist.get(cursor.getPosition()).getPath().endsWith(".xlsx") || songlist.get(cursor.getPosition()).getPath().endsWith(".pdf")) {
                        docList.add(songlist.get(cursor.getPosition()));
                    }
                }

            }
            while (cursor.moveToNext());

        }
        // The cursor is closed after the loop, and only when the query returned one.
        if (cursor != null) {
            cursor.close();
        }
        return docList;
    }
    //Archive 
    private ArrayList<MediaFiles> fetchArFilesFromMediastore(Context context, boolean sortBySizeDesc, boolean sortBySizeAsc, boolean sortByDataMod, boolean sortByNameDesc, boolean sortByNameAsc) {
        // Same archive filter as getFilesARSI, except DATE_ADDED is formatted as dd-MM-yyyy
        // instead of passed on raw.
        ArrayList<MediaFiles> songlist =new ArrayList<>();
        ArrayList<MediaFiles> zipfiles =new ArrayList<>();
        Uri MP3Uri =MediaStore.Files.getContentUri("external");
        Cursor cursor=context.getContentResolver().query(
                MP3Uri,
                null,
                null,
                null,
                null

        );
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        if(cursor!=null&&cursor.moveToNext())
        {
            do {
                // Each column index is looked up again for every row; values are read as strings
                // except DATE_ADDED.
                String id=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                String title=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                String dis=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                String siz=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
                String dur=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));
                String path=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

                String timeA=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));

                int da=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
                String date = formatter.format(new Date(da*1000L));
                MediaFiles mediaFiles = new MediaFiles(id,title, dis,siz,dur,path,date,timeA,MP3Uri);


                songlist.add(mediaFiles);

                // The index rule of getFilesARSI holds here: one item per row, so the list index
                // matches the cursor position.
                if(songlist.get(cursor.getPosition()).getPath().endsWith(".zip") || songlist.get(cursor.getPosition()).getPath().endsWith(".tar")|| songlist.get(cursor.getPosition()).getPath().endsWith(".gz")||songlist.get(cursor.getPosition()).getPath().endsWith(".rar"))
                {
                    zipfiles.add(songlist.get(cursor.getPosition()));

                }

            }
            while (cursor.moveToNext());

        }


        // Returns only the archive matches; songlist keeps every row just to support the position
        // lookups above.
        return zipfiles;

    }
}
