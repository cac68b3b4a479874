/*
 * Copies the content behind a shared URI into a templates folder in the app's private files, names
 * the copy after the URI's last path segment, and returns whether the whole copy succeeded.
 */
package com.bratatix.editprint.scalelabel.mylabel.TemplateShare;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareTemplateUtils {
    public static boolean handleSharedTemplateUri(Context context, Uri uri) {
        File templatesDir = new File(context.getFilesDir(), "templates");
        templatesDir.mkdirs();
        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(new File(templatesDir, uri.getLastPathSegment()))) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            return true;
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
        return false;
    }
}
