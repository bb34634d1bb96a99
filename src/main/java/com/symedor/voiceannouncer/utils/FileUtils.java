package com.symedor.voiceannouncer.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Reads and writes the server ad data kept in the app's files folder, and shows an ad's name and
 * logo.
 */
public class FileUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static File getAdDataFile(Context context) {
        return new File(context.getFilesDir(), StaticData.AD_DATA_FILE);
    }

    /**
     * The ad data JSON last written by writeDataToFile, or "" when there is no file or it cannot
     * be read.
     */
    public static String readDataFromFile(Context context) {
        File file = getAdDataFile(context);
        if (!file.exists()) {
            return "";
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return new String(outputStream.toByteArray(), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Replaces the stored ad data with this text. Returns false if it could not be written.
     */
    public static boolean writeDataToFile(Context context, String data) {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(getAdDataFile(context), false);
            outputStream.write((data == null ? "" : data).getBytes(UTF_8));
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * Shows the name in the TextView and loads the logo at url into the ImageView with Glide.
     * Nothing is loaded for an empty url or for an activity that is finishing or destroyed.
     */
    public static void loadImageFromPath(ImageView imageView, String url, String name, TextView textView, Context context) {
        if (textView != null) {
            textView.setText(name == null ? "" : name);
        }
        if (imageView == null || context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return;
            }
        }
        Glide.with(context).load(url).into(imageView);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
