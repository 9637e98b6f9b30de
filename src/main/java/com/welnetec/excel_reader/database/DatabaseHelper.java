/*
 * Stores two lists of files in an SQLite database, recently opened files and favourite files, and
 * hands them back as ModelFile objects. Both tables have the same shape and are keyed in practice
 * by the file's URI string: inserts, lookups and deletes all match on that string. The two read
 * methods check whether each stored URI still points at an existing file. Rows whose file is gone
 * are deleted from both tables, so a missing file disappears from recents and favourites together.
 * Each method opens its own database handle through SQLiteOpenHelper, so callers can use them in
 * any order.
 */
package com.welnetec.excel_reader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.welnetec.excel_reader.model.ModelFile;
import com.welnetec.excel_reader.utiliy.Utility;

import java.io.File;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 6;

    // Database Name
    private static final String DATABASE_NAME = "excelReaderDB";

    // Table Names
    private static final String TABLE_RECENT_FILES = "tbl_recent_files";
    /**
     * The favourite table repeats the recent table's columns under its own column names, so each
     * query below must use the constants of the table it reads.
     */
    private static final String TABLE_FAVOURITE_FILES = "tbl_favourite_files";

    // Recent file column names
    private static final String KEY_FILE_ID = "fileId";
    private static final String KEY_FILE_NAME = "fileName";
    private static final String KEY_FILE_PATH = "filePath";
    private static final String KEY_FILE_SIZE = "fileSize";
    private static final String KEY_FILE_LAST_UPDATED_TIME = "fileLastUpdatedTime";
    /**
     * Holds System.currentTimeMillis() as text; both read methods sort on it in descending order,
     * so the most recently written row comes first.
     */
    private static final String KEY_FILE_CREATED_ON = "fileCreatedOn";

    private static final String KEY_FAVOURITE_FILE_ID = "favouriteFileId";
    private static final String KEY_FAVOURITE_FILE_NAME = "favouriteFileName";
    private static final String KEY_FAVOURITE_FILE_PATH = "favouriteFilePath";
    private static final String KEY_FAVOURITE_FILE_SIZE = "favouriteFileSize";
    private static final String KEY_FAVOURITE_FILE_LAST_UPDATED_TIME = "favouriteFileLastUpdatedTime";
    private static final String KEY_FAVOURITE_FILE_CREATED_ON = "favouriteFileCreatedOn";

    // Table Create Statements
    private static final String CREATE_TABLE_RECENT_FILE = "CREATE TABLE " + TABLE_RECENT_FILES
            + "(" + KEY_FILE_ID + " INTEGER PRIMARY KEY ,"
            + KEY_FILE_NAME + " TEXT,"
            + KEY_FILE_PATH + " TEXT,"
            + KEY_FILE_SIZE + " TEXT,"
            + KEY_FILE_LAST_UPDATED_TIME + " TEXT," +
            KEY_FILE_CREATED_ON + " TEXT" + ")";
    /**
     * Every column except the id is TEXT, including size and time, so those values are stored and
     * returned exactly as the model's strings or the millisecond string.
     */
    private static final String CREATE_TABLE_FAVOURITE_FILE = "CREATE TABLE " + TABLE_FAVOURITE_FILES
            + "(" + KEY_FAVOURITE_FILE_ID + " INTEGER PRIMARY KEY ,"
            + KEY_FAVOURITE_FILE_NAME + " TEXT,"
            + KEY_FAVOURITE_FILE_PATH + " TEXT,"
            + KEY_FAVOURITE_FILE_SIZE + " TEXT,"
            + KEY_FAVOURITE_FILE_LAST_UPDATED_TIME + " TEXT," +
            KEY_FAVOURITE_FILE_CREATED_ON + " TEXT" + ")";

    /**
     * Opening is lazy: the database file and its tables are created on the first
     * getReadableDatabase or getWritableDatabase call, not here.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        db.execSQL(CREATE_TABLE_RECENT_FILE);
        db.execSQL(CREATE_TABLE_FAVOURITE_FILE);
    }

    /**
     * There is no migration. Any version change, up or down from 6, discards all recent and
     * favourite entries and recreates empty tables through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Utility.logCatMsg("on Upgrade...");
            // on upgrade drop older tables
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_FILES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE_FILES);

            // create new tables
            onCreate(db);
    }

    /**
     * Upserts a recent-file row, matched by the exact URI string. Opening the same URI twice
     * returns true on the first call, which inserts, and false on the second, which updates that
     * row in place.
     */
    public boolean updateOrInsertRecentFilesValue(ModelFile modelFile){

        boolean isInserted=false;
        // The match is on the whole string, so one file reached through two differently written
        // URIs is stored as two rows.
        String selectQuery = "SELECT  * FROM " + TABLE_RECENT_FILES+" WHERE "+KEY_FILE_PATH+" = ?";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[] {modelFile.getUriFilePath().toString()});

        if (c.moveToFirst()) {
                // The found id is copied into the caller's model so the update below targets that
                // row and the caller sees the stored id.
                modelFile.setId(c.getInt(c.getColumnIndex(KEY_FILE_ID)));
                ContentValues values = new ContentValues();
                values.put(KEY_FILE_NAME,  modelFile.getFileName());
                values.put(KEY_FILE_PATH, modelFile.getUriFilePath().toString());
                values.put(KEY_FILE_SIZE,  modelFile.getFileSize());
                values.put(KEY_FILE_LAST_UPDATED_TIME,  modelFile.getFileLastUpdateTime());
                // Writing the current time again moves a reopened file back to the top of
                // getRecentFiles.
                values.put(KEY_FILE_CREATED_ON,System.currentTimeMillis()+"");
                // update row
                db.update(TABLE_RECENT_FILES, values, KEY_FILE_ID + " = ?",
                        new String[] {modelFile.getId()+""});
        }else{


            ContentValues values = new ContentValues();
            values.put(KEY_FILE_NAME,  modelFile.getFileName());
            values.put(KEY_FILE_PATH, modelFile.getUriFilePath().toString());
            values.put(KEY_FILE_SIZE,  modelFile.getFileSize());
            values.put(KEY_FILE_LAST_UPDATED_TIME,  modelFile.getFileLastUpdateTime());
            values.put(KEY_FILE_CREATED_ON,System.currentTimeMillis()+"");
            // insert row
            db.insert(TABLE_RECENT_FILES, null, values);
            // Only a new row yields true; the id of an inserted row is not written back to
            // modelFile.
            isInserted=true;
        }
        c.close();


        return isInserted;
    }

    /**
     * Returns recent files, newest first, as ModelFile items in an Object list. A row is kept only
     * if its file still exists; otherwise its URI is removed from both tables during the same
     * pass.
     */
    public ArrayList<Object> getRecentFiles(Context context) {

        ArrayList<Object> allFiles = new ArrayList<>();
        Cursor c = null;
        try {

            String selectQuery = "SELECT  * FROM " + TABLE_RECENT_FILES +" ORDER BY "+KEY_FILE_CREATED_ON +" DESC";
            Utility.logCatMsg("DataBase " + selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            c = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (c.moveToFirst()) {
                do {
                    ModelFile modelFile = new ModelFile();

                    modelFile.setId(c.getInt(c.getColumnIndex(KEY_FILE_ID)));
                    modelFile.setFileName(c.getString(c.getColumnIndex(KEY_FILE_NAME)));

                    String path=c.getString(c.getColumnIndex(KEY_FILE_PATH));
                    Uri uri = Uri.parse(path);
                    modelFile.setFileSize(c.getString(c.getColumnIndex(KEY_FILE_SIZE)));
                    modelFile.setFileLastUpdateTime(c.getString(c.getColumnIndex(KEY_FILE_LAST_UPDATED_TIME)));
                    modelFile.setUriFilePath(uri);

                    // The first check goes through DocumentFile, which covers content URIs.
                    DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
                    if(documentFile.exists()){
                        allFiles.add(modelFile);
                    }else{
                        // When DocumentFile reports false, a "file:" URI gets a second check on
                        // its plain path, so local files that still exist are kept.
                        if(path.contains("file:/")){
                            File file = new File(uri.getPath());
                            if (file.exists()) {
                                allFiles.add(modelFile);

                            }else {
                                // Deletes by URI string from both tables, so the file also leaves
                                // the favourites list.
                                removeRecentFile(modelFile.getUriFilePath().toString());
                                removeFavouriteFile(modelFile.getUriFilePath().toString());
                            }
                        }else {
                            removeRecentFile(modelFile.getUriFilePath().toString());
                            removeFavouriteFile(modelFile.getUriFilePath().toString());
                        }
                    }



                } while (c.moveToNext());
            }
        }catch (Exception e){
            // An exception ends the loop early; the method still returns the files gathered so
            // far, and the cursor is closed in finally.
            Utility.logCatMsg("Error "+e.getMessage());
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        Utility.logCatMsg("recent Files.. Size " + allFiles.size());
        return allFiles;
    }

    /**
     * Adds a row on every call without looking for an existing one; the INTEGER PRIMARY KEY column
     * gets a new id from SQLite. The bottom sheet only offers this when isFileIsFavourite is
     * false.
     */
    public void insertIntoTblFavouriteFile(ModelFile modelFile) {

        SQLiteDatabase db = this.getWritableDatabase();


        ContentValues values = new ContentValues();
        values.put(KEY_FAVOURITE_FILE_NAME,  modelFile.getFileName());
        values.put(KEY_FAVOURITE_FILE_PATH, modelFile.getUriFilePath().toString());
        values.put(KEY_FAVOURITE_FILE_SIZE,  modelFile.getFileSize());
        values.put(KEY_FAVOURITE_FILE_LAST_UPDATED_TIME,  modelFile.getFileLastUpdateTime());
        values.put(KEY_FAVOURITE_FILE_CREATED_ON,System.currentTimeMillis()+"");
        // insert row
        db.insert(TABLE_FAVOURITE_FILES, null, values);

    }

    /**
     * Works like getRecentFiles but reads the favourite table, newest first; a missing file is
     * removed from both tables here as well.
     */
    public ArrayList<Object> getFavouriteFiles(Context context) {
        
        ArrayList<Object> allFiles = new ArrayList<>();
        Cursor c = null;
        try {

            String selectQuery = "SELECT  * FROM " + TABLE_FAVOURITE_FILES+" ORDER BY "+KEY_FAVOURITE_FILE_CREATED_ON +" DESC";
            Utility.logCatMsg("DataBase " + selectQuery);
            SQLiteDatabase db = this.getReadableDatabase();
            c = db.rawQuery(selectQuery, null);
            int count = 0;
            // looping through all rows and adding to list
            if (c.moveToFirst()) {
                do {
                    count++;
                    Utility.logCatMsg("do while ..."+count);
                    ModelFile modelFile = new ModelFile();
                    modelFile.setId(c.getInt(c.getColumnIndex(KEY_FAVOURITE_FILE_ID)));
                    modelFile.setFileName(c.getString(c.getColumnIndex(KEY_FAVOURITE_FILE_NAME)));

                    String path=c.getString(c.getColumnIndex(KEY_FAVOURITE_FILE_PATH));
                    Uri uri = Uri.parse(path);
                    modelFile.setFileSize(c.getString(c.getColumnIndex(KEY_FAVOURITE_FILE_SIZE)));
                    modelFile.setFileLastUpdateTime(c.getString(c.getColumnIndex(KEY_FAVOURITE_FILE_LAST_UPDATED_TIME)));
                    modelFile.setUriFilePath(uri);

                    DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
                    if(documentFile.exists()){
                        allFiles.add(modelFile);
                    }else{
                        if(path.contains("file:/")){
                            File file = new File(uri.getPath());
                            if (file.exists()) {
                                allFiles.add(modelFile);

                            }else {
                                removeRecentFile(modelFile.getUriFilePath().toString());
                                removeFavouriteFile(modelFile.getUriFilePath().toString());
                            }
                        }else {
                            removeRecentFile(modelFile.getUriFilePath().toString());
                            removeFavouriteFile(modelFile.getUriFilePath().toString());
                        }
                    }


                } while (c.moveToNext());
            }
        }catch (Exception e){
            Utility.logCatMsg("Error "+e.getMessage());
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        Utility.logCatMsg("size "+allFiles.size());
        return allFiles;
    }

    /**
     * Deletes every recent row whose path equals mPath exactly; when nothing matches, the call
     * changes nothing.
     */
    public void removeRecentFile(String mPath){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_RECENT_FILES, KEY_FILE_PATH + " = ?",
                new String[] { String.valueOf(mPath) });
        Utility.logCatMsg("remove recent Files...");
    }

    public void removeFavouriteFile(String mPath){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FAVOURITE_FILES, KEY_FAVOURITE_FILE_PATH + " = ?",
                new String[] { String.valueOf(mPath) });
    }

    /**
     * True when at least one favourite row has this model's URI string; duplicate rows give the
     * same answer.
     */
    public boolean isFileIsFavourite(ModelFile modelFile) {

        Boolean isFavourite=false;
        String selectQuery = "SELECT  * FROM " + TABLE_FAVOURITE_FILES+" WHERE "+KEY_FAVOURITE_FILE_PATH+" = ?";
        Utility.logCatMsg("DataBase " + selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[] {modelFile.getUriFilePath().toString()});

        if (c.moveToFirst()) {
            isFavourite=true;
        }
        c.close();
        return isFavourite;
    }

    /**
     * Empties the table but keeps its schema, so later inserts work without recreating it.
     */
    public void clearAllRecentFiles(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_RECENT_FILES);
        Utility.logCatMsg("clear recent files..");
    }

    public void clearAllFavoriteFiles(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_FAVOURITE_FILES);
    }
}
