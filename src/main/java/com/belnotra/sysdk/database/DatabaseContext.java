/*
 * Context wrapper that decides where database files live and opens them there. When external
 * storage reports mounted, database files resolve to an mwzs folder under the app's internal files
 * directory. Both openOrCreateDatabase overrides go through getDatabasePath, so any database
 * opened through this wrapper uses the same location.
 */
package com.belnotra.sysdk.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

/**
 * 账号数据库放到应用私有目录的 mwzs 目录下，其他应用读不到
 */
public class DatabaseContext extends ContextWrapper {

    private static final String DB_DIR = "/mwzs/";

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // Any state other than MEDIA_MOUNTED falls back to the wrapped context's default database
        // path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return super.getDatabasePath(name);
        }
        File dir = new File(getFilesDir().getPath() + DB_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode argument is ignored; SQLiteDatabase opens or creates the file at the redirected
        // path.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
