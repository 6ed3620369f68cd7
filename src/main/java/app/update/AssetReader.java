/*
 * Reads a whole file from the app's assets into a string in 1 KB chunks, decoding the bytes with
 * the platform default charset.
 */
package app.update;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    public static String readAsset(Context context,String path) {
        InputStream input = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            input = context.getAssets().open(path);
            BufferedInputStream bis = new BufferedInputStream(input);
            byte[] buffer = new byte[1024];
            int i = 0;
            while ((i = bis.read(buffer)) != -1) {
                output.write(buffer, 0, i);
            }
        } catch (IOException e) {
            // A failure is only printed: the caller gets whatever was read so far, which is the
            // empty string when the asset could not be opened.
            e.printStackTrace();
        }finally {
            try {
                output.close();
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return output.toString();
    }
}
