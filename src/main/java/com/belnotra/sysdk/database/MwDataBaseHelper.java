/*
 * Opens the SDK's SQLite database file and creates the UserInfoDao table the first time the file
 * is made.
 */
package com.belnotra.sysdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

 public class MwDataBaseHelper extends SQLiteOpenHelper {
    private final static String DATABASE_NAME = "BELNOTRA_SDK.db";
    private final static int VERSION = 1;
    public MwDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper calls this only when the database file is first created, not on later
        // opens.
        sqLiteDatabase.execSQL(UserInfoDao.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
