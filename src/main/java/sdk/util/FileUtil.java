/*
 * Reads a raw resource fully into memory in 4 KB chunks and decodes it as UTF-8.
 */
package sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    /**
     * 以 UTF-8 读出 raw 资源的文本
     */
    public static String getContentFromRaw(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A read error returns an empty string rather than null, so callers cannot tell a
            // failure from an empty resource.
            return "";
        }
    }
}
