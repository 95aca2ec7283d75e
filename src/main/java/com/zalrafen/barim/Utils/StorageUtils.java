/*
 * Shrinks an image file by a power-of-two sample factor and rewrites it as a JPEG at quality 70 in
 * the external storage root. It returns that new file, or the input file when reading fails.
 */
package com.zalrafen.barim.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageUtils {

    public static File decodeFile(File file) {
        final int REQUIRED_SIZE = 200;
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight, without allocating pixels.
        o.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int scale = 1;
        // The factor doubles while both halved dimensions stay at least 200. A 1600x1200 image
        // stops at 4, since the next halving gives 200x150, so it decodes at 400x300.
        while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE)
            scale *= 2;

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in, null, o2);
            // The output keeps the input's name up to its last dot, and saveBitmap appends
            // ".jpeg".
            return saveBitmap(bitmap, file.getName().substring(0, file.getName().lastIndexOf(".")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    public static File saveBitmap(Bitmap bitmap, String fileName) {
        File file;

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

        file = new File(extStorageDirectory, fileName + ".jpeg");
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, fileName + ".jpeg");
            Log.e("file exist", "" + file + ",Bitmap= " + fileName);
        }

        try (OutputStream outStream = new FileOutputStream(file)) {

            // A null bitmap, as when the data is not a decodable image, still leaves an empty
            // file, and that file is returned.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
            }

            outStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }
}
