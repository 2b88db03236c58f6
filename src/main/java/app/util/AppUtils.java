/*
 * Reads the app version and manifest meta-data from PackageManager, with fallback values, and
 * keeps a random identifier in a cache file. readCacheFile first creates the file through
 * writeCacheFile when it is absent, then returns its lines joined together. writeCacheFile
 * overwrites the file with a fresh id from generateUuid. Both file methods check first that
 * external storage is mounted and stop early when it is not, even though the id file sits under
 * the app data path.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class AppUtils {
    // 获取当前应用的versionName
    public static String getVersionName(Context ctx) {
        // This default is returned when the lookup throws or the versionName is null or empty.
        String version = "1.0.0";
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pi.versionName;
            if (version == null || version.length() <= 0) {
                version = "1.0.0";
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return version;
    }

    /**
     * Returns defaultValue when the application info or its meta-data is absent, the key is
     * missing, the value is empty, or the lookup fails. Bundle.getString yields null for a
     * non-string entry, so an integer meta-data value also gives the default.
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            Context appContext = context.getApplicationContext();
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                String metaString = info.metaData.getString(key);
                if (!TextUtils.isEmpty(metaString)) {
                    return metaString;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }
    /**
     * 读取缓存文件内容
     */
    public static String readCacheFile() throws IOException {
        // Returns null before touching any file when storage is not mounted, so callers must
        // handle null.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdcardPath, "CaChe");
        if (!file.exists()) {
            file.mkdir();
        }
        // On the first read the file is missing, so writeCacheFile stores a new UUID; later reads
        // return that same id until something rewrites the file.
        File uuidFile = new File("data/data/com.selrivia.aixuepinyin/cache.txt");
        if (!uuidFile.exists()) {
            writeCacheFile();
        }
        BufferedReader reader = null;
        StringBuilder content = null;
        try {
            FileReader fileReader = new FileReader(uuidFile);
            content = new StringBuilder();
            reader = new BufferedReader(fileReader);
            String line;
            // Lines are appended without separators, so a single-line id comes back unchanged.
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

    /**
     * 写入缓存文件
     */
    public static void writeCacheFile() throws IOException {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        File uuidFile = new File("data/data/com.selrivia.aixuepinyin/cache.txt");
        if (!uuidFile.exists()) {
            uuidFile.createNewFile();
        }
        try {
            // FileWriter truncates the file, so each call replaces the stored id; calling
            // writeCacheFile directly changes what readCacheFile returns afterward.
            FileWriter fileWriter = new FileWriter(uuidFile);
            fileWriter.write(generateUuid());
            fileWriter.flush();
            fileWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 随机生成一个不带"-"的UUID
     */
    public static String generateUuid() {
        // Gives 32 lowercase hex characters: the 36-character UUID string minus its four hyphens.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
