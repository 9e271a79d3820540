/*
 * Uploads a local file to Google Drive through the Drive API client. The blocking request runs on
 * a single-thread executor, and the caller gets a Task that resolves to the new Drive file ID. The
 * upload's MIME type is built from the path's extension.
 */
package com.example.fileexplorerfinal.Models;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveServiceHelper {


    /**
     * Having one thread means uploads run one at a time, in the order they were submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private Drive drive;

    public DriveServiceHelper(Drive drive){
        this.drive = drive;
    }


    /**
     * Returns the text after the last dot, so "docs/a.pdf" gives "pdf". It returns null when there
     * is no dot or the only dot is the first character.
     */
    public String getExtension(String stringPath) {
        int lastIndexOf = stringPath.lastIndexOf(".");
        if (lastIndexOf <= 0) {
            return null;
        }
        return stringPath.substring(lastIndexOf + 1);
    }

    public Task<String> createFile(String filePath){
       return Tasks.call(executor,()->{
            com.google.api.services.drive.model.File googleFile = null;
            java.io.File file = new java.io.File(filePath);
            // If the path has no extension, the concatenation produces "application/null".
            FileContent fileContent = new FileContent("application/"+getExtension(filePath),file);
            com.google.api.services.drive.model.File fileMetaData = new com.google.api.services.drive.model.File();
            fileMetaData.setName(fileContent.getFile().getName());
            try {
                // Exceptions from the request are logged and swallowed here; googleFile then stays
                // null, and the check below turns that into an IOException that fails the Task.
                googleFile = drive.files().create(fileMetaData,fileContent).execute();
                Log.d("uploadedd", "createFile: ID "+googleFile.getId());


            }catch (Exception e){
                Log.d("uploadedd", "createFile: "+e);
            }

            if (googleFile == null) {
                throw new IOException("Null result when requesting file");
            }
            return googleFile.getId();
        });
    }

}
