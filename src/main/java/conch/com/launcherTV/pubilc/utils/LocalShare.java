/*
 * Stores launcher data in three places: a private SharedPreferences file named "data", PNG images
 * under an "ad" folder in the app's files directory, and text files in a folder on external
 * storage named by the strKey string resource. Strings, ints and booleans go straight into
 * preferences; any other object is serialized with ObjectOutputStream and kept as Base64 text.
 * Call getInstance before any instance method, because that call sets the static preferences and
 * editor that every preference reader and writer shares. The static file helpers write ".data",
 * ".rank" and ".datas" into the external folder and read them back with spaces stripped.
 */
package conch.com.launcherTV.pubilc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;
import conch.com.launcherTV.pubilc.sysapp.SysAppService;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class LocalShare {
    /**
     * Static and assigned only inside getInstance, so all instance methods read and write the same
     * preference file.
     */
    private static SharedPreferences preferences;
    /**
     * One Editor reused by every writer; each writer commits its own change before returning.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static LocalShare instance = null;
    private static final String TAG = "FunTVMain/LocalShare";

    // 保存广告图片的路径
    private static final String ALBUM_PATH = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath() + "/ad/";
    //应用管理保存key
    private static  String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);
    public static LocalShare getInstance() {
        if (instance == null) {
            instance = new LocalShare();

            // From API 24 the platform rejects MODE_WORLD_READABLE with a SecurityException, so
            // only older releases open the file world-readable.
            if (Build.VERSION.SDK_INT >= 24) {
                preferences = DesktopMainApp.getAppCtx().getSharedPreferences("data", Context.MODE_PRIVATE);
            } else {
                preferences = DesktopMainApp.getAppCtx().getSharedPreferences("data", Context.MODE_WORLD_READABLE);
            }

            // The editor is created only when a preference object was returned.
            if (preferences != null) {
                editor = preferences.edit();
            }
        }
        return instance;
    }

    /**
     * Stores any Serializable object under the caller's key; a null or empty key stores nothing,
     * and a non-serializable object makes writeObject throw, which is logged and leaves the old
     * value in place.
     */
    public void saveObject(String pref_key, Object data) {
        if (pref_key == null || pref_key.equals("")) {
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(data);
            // Base64.DEFAULT wraps lines, so a 100-byte serialized payload becomes 136 characters
            // split over two lines; getObject decodes with the same flag.
            String saccount = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            oos.close();
            bos.close();
            // Within one editor the later putString replaces the pending removal, so after commit
            // the key holds the new text.
            editor.remove(pref_key);
            editor.putString(pref_key, saccount);
            // commit writes synchronously; its boolean result is ignored.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "saveObject " + e.toString());
        }
    }

    /**
     * Returns null for a null or empty key, for a missing key, or when decoding or deserializing
     * fails, since any exception leaves data as null.
     */
    public Object getObject(String pref_key) {
        Log.d(TAG, "getObject " + pref_key);
        if (pref_key == null || pref_key.equals("")) {
            return null;
        }
        Object data = null;
        try {
            // The lookup is inside the try, so a non-string value stored under this key is caught
            // and logged instead of reaching the caller.
            String saccount = preferences.getString(pref_key, null);
            if (saccount == null) {
                return null;
            }
            byte[] account = Base64.decode(saccount, Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(account);
            ObjectInputStream ois = new ObjectInputStream(bis);
            data = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getObject " + e.toString());
        }
        return data;
    }

    //应用
    public void saveAppObject( Object data) {

        // Writes to the fixed key "app_save_app" read by getAppObject(). There is no null check,
        // so a null argument is stored as a serialized null that later reads back as null.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(data);
            String saccount = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            oos.close();
            bos.close();
            editor.remove("app_save_app");
            editor.putString("app_save_app", saccount);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "saveObject " + e.toString());
        }
    }
    /**
     * Same as saveObject but with no key guard, so an empty key is written as is.
     */
    public void saveAppObject(String key, Object data) {

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(data);
            String saccount = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            oos.close();
            bos.close();
            editor.remove(key);
            editor.putString(key, saccount);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "saveObject " + e.toString());
        }
    }
    /**
     * Unlike getObject, the getString call sits before the try, so a non-string value under this
     * key throws ClassCastException to the caller.
     */
    public Object getAppObject( String pref_key) {
        String saccount = preferences.getString(pref_key, null);
        if (saccount == null) {
            return null;
        }
        Object data = null;
        try {
            byte[] account = Base64.decode(saccount, Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(account);
            ObjectInputStream ois = new ObjectInputStream(bis);
            data = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getObject " + e.toString());
        }
        return data;
    }

    /**
     * Reads the fixed key written by saveAppObject(Object); returns null when it was never written
     * or fails to deserialize.
     */
    public Object getAppObject() {
        String saccount = preferences.getString("app_save_app", null);
        if (saccount == null) {
            return null;
        }
        Object data = null;
        try {
            byte[] account = Base64.decode(saccount, Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(account);
            ObjectInputStream ois = new ObjectInputStream(bis);
            data = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getObject " + e.toString());
        }
        return data;
    }
    //系统
    public void saveSysObject( Object data) {

        // A null argument returns early, so the previously stored "system_save_app" value stays.
        if(data == null) return;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(data);
            String saccount = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            oos.close();
            bos.close();
            editor.remove("system_save_app");
            editor.putString("system_save_app", saccount);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "saveObject " + e.toString());
        }
    }

    /**
     * Counterpart of saveSysObject, reading "system_save_app" the same way getAppObject() reads
     * its key.
     */
    public Object getSysObject() {
        String saccount = preferences.getString("system_save_app", null);
        if (saccount == null) {
            return null;
        }
        Object data = null;
        try {
            byte[] account = Base64.decode(saccount, Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(account);
            ObjectInputStream ois = new ObjectInputStream(bis);
            data = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getObject " + e.toString());
        }
        return data;
    }
    //默认的
    public void saveDefObject( Object data) {

        // As in saveSysObject, null is ignored and the old "def_save_app" value is kept.
        if(data == null) return;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(data);
            String saccount = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            oos.close();
            bos.close();
            editor.remove("def_save_app");
            editor.putString("def_save_app", saccount);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "saveDefObject " + e.toString());
        }
    }
    /**
     * Reads what saveDefObject last stored, or null.
     */
    public Object getDefObject() {
        String saccount = preferences.getString("def_save_app", null);
        if (saccount == null) {
            return null;
        }
        Object data = null;
        try {
            byte[] account = Base64.decode(saccount, Base64.DEFAULT);
            ByteArrayInputStream bis = new ByteArrayInputStream(account);
            ObjectInputStream ois = new ObjectInputStream(bis);
            data = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getDefObject " + e.toString());
        }
        return data;
    }

    /**
     * Passing a null value to putString has the same effect as removing the key.
     */
    public void saveStr(String pref_key, String value) {
        if (pref_key == null || pref_key.equals("")) {
            return;
        }
        editor.remove(pref_key);
        editor.putString(pref_key, value);
        editor.commit();
    }

    public String getStr(String pre_Key) {
        if (pre_Key == null || pre_Key.equals("")) {
            return null;
        }
        return preferences.getString(pre_Key, null);
    }

    public void saveInt(String pref_key, int value) {
        if (pref_key == null || pref_key.equals("")) {
            return;
        }
        editor.remove(pref_key);
        editor.putInt(pref_key, value);
        editor.commit();
    }

    /**
     * Returns -1 both for an empty key and for a missing one, so a stored -1 cannot be told apart
     * from an absent value.
     */
    public int getInt(String pre_Key) {
        if (pre_Key == null || pre_Key.equals("")) {
            return -1;
        }
        return preferences.getInt(pre_Key, -1);
    }

    public void saveBoolean(String pref_key, boolean value) {
        if (pref_key == null || pref_key.equals("")) {
            return;
        }
        editor.remove(pref_key);
        editor.putBoolean(pref_key, value);
        editor.commit();
    }

    /**
     * Defaults to false for a bad or missing key.
     */
    public boolean getBoolean(String pre_Key) {
        if (pre_Key == null || pre_Key.equals("")) {
            return false;
        }
        return preferences.getBoolean(pre_Key, false);
    }

    public void removeKey(String key) {
        if (key == null || key.equals("")) {
            return;
        }
        editor.remove(key);
        editor.commit();
    }

    /**
     * decodeFile returns null for a missing or unreadable file, which leaves the view with no
     * image.
     */
    public void readImg(ImageView iv, String imgPath){
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        iv.setImageBitmap(bitmap);
    }

    /**
     * 保存图片
     */
    public void saveFile(Bitmap bm, String picName) {
        // 图片保存路径
        File ff = new File(ALBUM_PATH);
        // mkdir creates only the last level; the files directory itself already exists, so one
        // level is enough.
        if (!ff.exists()) {
            ff.mkdir();
        }

        // ALBUM_PATH ends with "/", so picName "a.png" gives ".../files/ad/a.png".
        File f = new File(ALBUM_PATH + picName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(f));
            // PNG is lossless, so the quality value 80 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 过滤文件目录中不是图片的文件，并按homeAD和verticalAD分组。
     */
    public List<List<String>> getImagePathFromSD() {
        // Always returns two lists: index 0 holds paths containing "homeAD", index 1 those
        // containing "verticalAD". A path containing both names appears in both.
        List<List<String>> iamgePathList = new ArrayList<List<String>>();
        List<String> img1 = new ArrayList<>();
        List<String> img2 = new ArrayList<>();
        String path = DesktopMainApp.getAppCtx().getFilesDir().getAbsolutePath();
        File mFile = new File(path + File.separator);
        mFile.exists();
        // Only the top level of the files directory is scanned, in the order listFiles returns.
        File[] files = mFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            File mChoose = files[i];
            if (checkIsImageFile(mChoose.getPath())) {
                if (mChoose.getPath().contains("homeAD")) {
                    img1.add(mChoose.getPath());
                }
                if (mChoose.getPath().contains("verticalAD")) {
                    img2.add(mChoose.getPath());
                }
            }
        }
        iamgePathList.add(img1);
        iamgePathList.add(img2);
        return iamgePathList;
    }

    /**
     * 判断是否是图片文件
     */
    private boolean checkIsImageFile(String path) {
        boolean isImageFile = false;
        // Takes the text after the last dot in lower case, so "x/Home.PNG" gives "png"; with no
        // dot, lastIndexOf is -1 and the whole path is compared.
        String FileEnd = path.substring(path.lastIndexOf(".") + 1,
                path.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("png")
                || FileEnd.equals("gif") || FileEnd.equals("jpeg")
                || FileEnd.equals("bmp")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }


    //保存application列表
    public static void saveData(String content) {
        try {
            // Builds the folder path from the external storage root plus strKey.
            File sdCardDir = new File(Environment.getExternalStorageDirectory(), strKey);
            LogDog.i(sdCardDir.toString());
            File sdFile = new File(sdCardDir.toString());
            if (sdFile.exists()) {
                // File.delete removes a directory only when it is empty, so files already inside
                // stay and mkdirs just ensures the folder exists.
                sdFile.delete();
            }
            sdFile.mkdirs();

            // Writes ".data"; getData reads ".datas", the file saveFileList writes.
            FileOutputStream outStream = new FileOutputStream(sdFile + File.separator + ".data");
            outStream.write(content.getBytes());
            outStream.close();

            // An IOException is swallowed with no log, so a failed write is silent.
            LogDog.i(" save sd");
        } catch (IOException e) {
        }

    }

    public static String getData() {

        // Returns null when the file cannot be opened or read.
        String apps = null;
        StringBuilder sb = null;
        try {
            File sdCardDir = new File(Environment.getExternalStorageDirectory(), strKey );
            File sdFile = new File(sdCardDir, ".datas");
            LogDog.i("sdfile=" + sdFile);

            FileInputStream inputStream = new FileInputStream(sdFile);
            sb = new StringBuilder();

            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            // Lines are joined without separators and every space is dropped, so the stored text
            // "a, b" comes back as "a,b".
            apps = sb.toString().replaceAll(" ", "");
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apps;
    }

    /**
     * Same reading as getData but for ".rank", and returns "" instead of null when reading fails.
     */
    public static String getRank() {

        String apps = "";
        StringBuilder sb = null;
        try {
            File sdCardDir = new File(Environment.getExternalStorageDirectory(), strKey);
            File sdFile = new File(sdCardDir, ".rank");
            LogDog.i("sdfile=" + sdFile);

            FileInputStream inputStream = new FileInputStream(sdFile);
            sb = new StringBuilder();

            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            apps = sb.toString().replaceAll(" ","");
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apps;
    }

    public static void saveRank(String content) {
        try {
            File sdCardDir = new File(Environment.getExternalStorageDirectory(), strKey);
            LogDog.i(sdCardDir.toString());
            File sdFile = new File(sdCardDir.toString());
            if (sdFile.exists()) {
                sdFile.delete();
            }
            sdFile.mkdirs();

            FileOutputStream outStream = new FileOutputStream(sdFile + File.separator + ".rank");
            // Leading and trailing whitespace is trimmed before writing.
            outStream.write(content.toString().trim().getBytes());
            outStream.close();

            LogDog.i(" save sd");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveFileList(List<String> filelist) {
        // Uses SysAppService.removeDuplicateWithOrder on the list before it is written.
        List strList = SysAppService.removeDuplicateWithOrder(filelist);

        try {
            File sdCardDir = new File(Environment.getExternalStorageDirectory(), strKey);
            LogDog.i(sdCardDir.toString());
            File sdFile = new File(sdCardDir.toString());
            if (sdFile.exists()) {
                sdFile.delete();
            }
            sdFile.mkdirs();

            FileOutputStream outStream = new FileOutputStream(sdFile + File.separator + ".datas");
            // The list's toString loses its brackets, so a list printing as "[a, b]" is stored as
            // "a, b".
            outStream.write(strList.toString().replace("[","").replace("]","").trim().getBytes());
            outStream.close();

            LogDog.i(" save sd");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Recurses through directories and deletes only files, never the directories themselves. With
     * a non-null path, only files whose full path contains it are removed; for example "homeAD"
     * deletes ".../homeAD1.png" and keeps ".../verticalAD.png".
     */
    public static void deleteFile(File file, String path) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i], path);
            }
        } else if (file.exists()) {
            if (path != null) {
                if (file.toString().contains(path)) {
                     file.delete();
                }
            } else {
                file.delete();
            }
        }
    }
}
