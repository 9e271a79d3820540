/*
 * Opens a file in another app by wrapping it in a FileProvider content URI under the
 * "<package>.provider" authority. A MIME type is chosen by searching the URI text for known
 * extensions, read and write access is granted, and an ACTION_VIEW activity is started. A failure
 * to start that activity is silently ignored.
 */
package com.example.fileexplorerfinal.Models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FileOpen {

    public void openF(Context context, File file) throws IOException {



            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths, and that escapes this method.
            Uri uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider", file);

            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (uri.toString().contains(".docx")) {
                // Word document: the type the provider gives for it
                intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            }  else if(uri.toString().contains(".xlsx")){
                // Spreadsheet
                intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

            }
            else if(uri.toString().contains(".doc") || uri.toString().contains(".zip") || uri.toString().contains(".rar") ){
                // Word documents and archives: the type the provider gives for each
                intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            }  else if(uri.toString().contains(".pdf")){
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            }


            else if(uri.toString().contains(".mp3") || uri.toString().contains(".wav")){
                // Sound file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if(uri.toString().toLowerCase(Locale.ROOT).contains(".jpeg") ||
                    uri.toString().toLowerCase(Locale.ROOT).contains(".png") ||
                    uri.toString().toLowerCase(Locale.ROOT).contains(".jpg") ){
                // Image file
                intent.setDataAndType(uri, "image/jpeg");
            }
            else if(uri.toString().contains(".mp4")){
                // Video file
                intent.setDataAndType(uri, "video/*");
            }
            else {
                // Any extension not matched above gets a wildcard type.
                intent.setDataAndType(uri, "*/*");
            }
            // The receiving app needs these grants to open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // startActivity throws ActivityNotFoundException when no app handles the type; the
            // catch below makes the call simply return.
            context.startActivity(intent);
        }catch (Exception e){
            // No app can handle the intent; ignored
        }
    }

}
