/*
 * Keeps market items in the app_table table of the app_db SQLite database, with icons stored as
 * PNG bytes in a BLOB column and decoded back into Bitmaps on read. The columns depend on strKey:
 * launcheranbo adds a tmp text column. Bulk saves always insert. saveIconToTable looks up a
 * package and then updates or inserts it through the three package-level helpers, which use the
 * caller's open handle and do not close it. queryAll rebuilds APPItem objects, and clearTable and
 * onUpgrade both drop the table and recreate it through onCreate.
 */
package conch.com.launcherTV.market;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import conch.com.launcherTV.R;
import conch.com.launcherTV.pubilc.DesktopMainApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite cache of market items in a single table. Rows have no key. saveData and HKE360saveData
 * insert without checking packagename, so repeated saves add duplicate rows.
 * Each public operation opens and closes the one shared database, so they are synchronized: the
 * screens' icon threads save at the same time.
 */
public class DBHelper extends SQLiteOpenHelper {

    //apk信息数据库
    private static String DB_NAME="app_db";

    //表
    private static String TABLE_NAME ="app_table";

    //数据库版本
    public static int DB_VERSION = 1;

    private static final String TAG = "AppMarket/DBHelper";

    private Context ctx;


    /**
     * Read when each helper is created. The table keeps the columns it had when onCreate last ran,
     * so tmp exists only if launcheranbo was the key at that time.
     */
    String strKey = DesktopMainApp.getAppCtx().getResources().getString(R.string.strKey);


    public DBHelper(Context ctx) {

        super(ctx,DB_NAME,null, DB_VERSION);
        this.ctx = ctx;
    }

    public DBHelper(Context ctx, int oldVersion){

        super(ctx,DB_NAME,null, oldVersion);
        this.ctx = ctx;
    }

    /**
     * Passes name, factory and version straight through, and ctx stays null.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);
    }

    /**
     * No primary key, unique constraint or index, so the same package can appear in many rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //该渠道的表额外增加tmp字段
        if (strKey.equals("launcheranbo")) {

            String SqlSentence = "Create table " + TABLE_NAME + " (name text, packagename text, issys integer, status integer, " +
                    "netver integer, oldver integer, kind text, netsize text, oldsize text, " +
                    "url text, logourl text, des text, icon BLOB,tmp text)";

            db.execSQL(SqlSentence);

        } else {

            String SqlSentence = "Create table " + TABLE_NAME + " (name text, packagename text, issys integer, status integer, " +
                    "netver integer, oldver integer, kind text, netsize text, oldsize text, " +
                    "url text, logourl text, des text, icon BLOB)";

            db.execSQL(SqlSentence);
        }


    }

    /**
     * Any version change discards the cached data instead of migrating it, and the next save fills
     * the table again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String SqlSentence = "drop table if exists " + TABLE_NAME;

        db.execSQL(SqlSentence);

        onCreate(db);
    }

    /**
     * 查询所有的app信息
     * @return     返回结果集
     */
    public synchronized List<APPItem> queryAll(){

        SQLiteDatabase db = null;

        try {

            db = this.getReadableDatabase();

        } catch (SQLiteException e) {

            e.printStackTrace();
            Log.e(TAG, "queryAll " + e.toString());
            return null;
        }

        if(db == null){

            return null;
        }

        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

        if (cursor == null) {

            return null;
        }

        List<APPItem> resultList = new ArrayList<APPItem>();

        if (cursor.moveToFirst()) {

            do {

                String resName      = cursor.getString(cursor.getColumnIndex("name"));
                String resPackage   = cursor.getString(cursor.getColumnIndex("packagename"));
                int    resIsSys     = cursor.getInt(cursor.getColumnIndex("issys"));
                int    resStatus    = cursor.getInt(cursor.getColumnIndex("status"));
                int    resNetVer    = cursor.getInt(cursor.getColumnIndex("netver"));
                int    resOldVer     = cursor.getInt(cursor.getColumnIndex("oldver"));
                String resKind      = cursor.getString(cursor.getColumnIndex("kind"));
                String resUrl       = cursor.getString(cursor.getColumnIndex("url"));
                String logoUrl      = cursor.getString(cursor.getColumnIndex("logourl"));
                String des          = cursor.getString(cursor.getColumnIndex("des"));
                String resNewSize   = cursor.getString(cursor.getColumnIndex("netsize"));
                String resOldSize   = cursor.getString(cursor.getColumnIndex("oldsize"));
                byte[] blob         = cursor.getBlob(cursor.getColumnIndex("icon"));

                // Rows with no name, package or kind are skipped. In a do-while, continue jumps to
                // the moveToNext condition, so the cursor still advances and the loop ends.
                if (resName == null || resPackage == null || resKind == null) {

                    continue;
                }

                Bitmap bitMap = null;

                if (blob != null) {

                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // item without an icon.
                    bitMap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
                }

                APPItem record = new APPItem(resName, resPackage, bitMap, resIsSys, resStatus, resUrl,
                        resNetVer, resOldVer, logoUrl, des, resKind, resNewSize, resOldSize);

                resultList.add(record);

            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();

        return resultList;
    }

    /**
     * 保存应用列表数据到本地数据库中
     * @param saveList
     */
    public synchronized void saveData(List<APPItem> saveList){

        if(saveList == null || saveList.size() <= 0){

            return;
        }

        SQLiteDatabase db = null;

        try {

            db = this.getWritableDatabase();

        } catch (SQLiteException e) {

            e.printStackTrace();
            Log.e(TAG, "saveData " + e.toString());
            return;
        }

        if(db == null){

            return;
        }

        // One ContentValues is reused and cleared after each insert. Without the clear, an item
        // with no icon would get the previous item's icon bytes.
        ContentValues cv = new ContentValues();

        for (APPItem item : saveList) {

            cv.put("name", item.title);
            cv.put("packagename", item.packageName);
            cv.put("issys", item.isSys);
            cv.put("status", item.newStatus);
            cv.put("netver", item.netVer);
            cv.put("oldver", item.oldVer);
            cv.put("kind", item.kind);
            cv.put("url", item.url);
            cv.put("logourl", item.logoUrl);
            cv.put("des", item.des);
            cv.put("netsize", item.netSize);
            cv.put("oldsize", item.oldSize);

            Bitmap cons = item.icon;

            if (cons != null) {

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect.
                cons.compress(Bitmap.CompressFormat.PNG, 100, out);
                byte[] resIconBytes = out.toByteArray();

                cv.put("icon", resIconBytes);
            }

            // insert returns -1 on a failed row, and the loop moves on to the next item.
            db.insert(TABLE_NAME, null, cv);

            cv.clear();
        }

        db.close();

    }

    /**
     * Same as saveData plus the tmp column, written only under launcheranbo, matching the schema
     * onCreate built.
     */
    public synchronized void HKE360saveData(List<APPItem> saveList){

        if(saveList == null || saveList.size() <= 0){

            return;
        }

        SQLiteDatabase db = null;

        try {

            db = this.getWritableDatabase();

        } catch (SQLiteException e) {

            e.printStackTrace();
            Log.e(TAG, "saveData " + e.toString());
            return;
        }

        if(db == null){

            return;
        }

        ContentValues cv = new ContentValues();

        for (APPItem item : saveList) {

            cv.put("name", item.title);
            cv.put("packagename", item.packageName);
            cv.put("issys", item.isSys);
            cv.put("status", item.newStatus);
            cv.put("netver", item.netVer);
            cv.put("oldver", item.oldVer);
            cv.put("kind", item.kind);
            cv.put("url", item.url);
            cv.put("logourl", item.logoUrl);
            cv.put("des", item.des);
            cv.put("netsize", item.netSize);
            cv.put("oldsize", item.oldSize);
            if (strKey.equals("launcheranbo")) {

                cv.put("tmp", item.tmp);
            }

            Bitmap cons = item.icon;

            if (cons != null) {

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                cons.compress(Bitmap.CompressFormat.PNG, 100, out);
                byte[] resIconBytes = out.toByteArray();

                cv.put("icon", resIconBytes);
            }

            db.insert(TABLE_NAME, null, cv);

            cv.clear();
        }

        db.close();

    }

    /**
     * True when at least one row has this package name. The cursor is closed here, but the
     * caller's handle stays open.
     */
    public boolean queryItemFromPackage(SQLiteDatabase db, String packageName){

        String selection = "packagename=?";

        Cursor cursor = db.query(TABLE_NAME, null, selection, new String[]{packageName}, null, null, null);

        boolean isExit = false;

        if(cursor != null && cursor.moveToFirst()){

            isExit = true;
        }

        cursor.close();

        return isExit;
    }


    /**
     * Compresses the icon without a null check, so itmap.icon must be set.
     */
    public void insertItem(SQLiteDatabase db, APPItem itmap){

        Bitmap cons = itmap.icon;

        ContentValues cv = new ContentValues();

        cv.put("name", itmap.title);
        cv.put("packagename", itmap.packageName);
        cv.put("issys", itmap.isSys);
        cv.put("status", itmap.newStatus);
        cv.put("netver", itmap.netVer);
        cv.put("oldver", itmap.oldVer);
        cv.put("kind", itmap.kind);
        cv.put("url", itmap.url);
        cv.put("logourl", itmap.logoUrl);
        cv.put("des", itmap.des);
        cv.put("netsize", itmap.netSize);
        cv.put("oldsize", itmap.oldSize);
        if (strKey.equals("launcheranbo")) {

            cv.put("tmp", itmap.tmp);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cons.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] resIconBytes = out.toByteArray();

        cv.put("icon", resIconBytes);

        db.insert(TABLE_NAME, null, cv);

        cv.clear();

        try {

            out.close();

        } catch (IOException e) {

            e.printStackTrace();
            Log.e(TAG, "updateItemFromPackage err");
        }

    }

    /**
     * Updates every row whose package matches, so duplicate rows from the bulk saves all receive
     * the same values. The packagename column itself is not rewritten, and a non-null icon is
     * required here too.
     */
    public void updateItemFromPackage(SQLiteDatabase db, APPItem itmap, String oldItemName){

        Bitmap cons = itmap.icon;

        ContentValues cv = new ContentValues();

        cv.put("name", itmap.title);
        cv.put("issys", itmap.isSys);
        cv.put("status", itmap.newStatus);
        cv.put("netver", itmap.netVer);
        cv.put("oldver", itmap.oldVer);
        cv.put("kind", itmap.kind);
        cv.put("url", itmap.url);
        cv.put("logourl", itmap.logoUrl);
        cv.put("des", itmap.des);
        cv.put("netsize", itmap.netSize);
        cv.put("oldsize", itmap.oldSize);
        if (strKey.equals("launcheranbo")) {

            cv.put("tmp", itmap.tmp);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cons.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] resIconBytes = out.toByteArray();

        cv.put("icon", resIconBytes);

        String where = "packagename=?";

        db.update(TABLE_NAME, cv, where, new String[]{oldItemName});


        cv.clear();

        try {

            out.close();

        } catch (IOException e) {

            e.printStackTrace();
            Log.e(TAG, "updateItemFromPackage err");
        }

    }

    /**
     * 按包名保存或更新单个应用信息到缓存表
     */
    public synchronized void saveIconToTable(APPItem updateps){

        if(updateps == null){

            return;
        }

        String oldPackage = updateps.packageName;

        if(oldPackage == null){

            return;
        }

        SQLiteDatabase db = null;

        try {

            db = this.getWritableDatabase();

        } catch (SQLiteException e) {

            e.printStackTrace();
            Log.e(TAG, "saveData " + e.toString());
        }

        if(db == null){

            return;
        }

        // The lookup and the write run on one handle inside this synchronized method, so another
        // save on this helper cannot insert the same package in between.
        boolean isExit = queryItemFromPackage(db, oldPackage);

        if(isExit){
            updateItemFromPackage(db, updateps, oldPackage);

        }else{
            insertItem(db, updateps);
        }

        db.close();
    }

    /**
     * Drops the table instead of deleting rows, so onCreate rebuilds the columns for the current
     * strKey.
     */
    public synchronized void clearTable(){

        SQLiteDatabase db = null;

        try {

            db = this.getWritableDatabase();

        } catch (SQLiteException e) {

            e.printStackTrace();
            Log.e(TAG, "saveData " + e.toString());
        }

        if(db == null){

            return;
        }

        String SqlSentence = "drop table if exists " + TABLE_NAME;

        db.execSQL(SqlSentence);

        onCreate(db);

        db.close();
    }
}
