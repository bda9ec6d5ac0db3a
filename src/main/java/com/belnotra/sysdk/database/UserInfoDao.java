/*
 * Keeps a local SQLite table of saved user accounts, one row per username, and turns its rows into
 * UserInfoDaoEntity objects and back. The constructor picks how the shared MwDataBaseHelper is
 * built. Reads and writes then go through that helper, with rows matched by username or by
 * user_id. closeDataBase must come last, since it nulls the helper that every other method uses.
 */
package com.belnotra.sysdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.belnotra.sysdk.common.java.ContextProvider;
import com.belnotra.sysdk.entity.UserInfoDaoEntity;
import com.belnotra.sysdk.utils.LogUtils;
import com.belnotra.sysdk.utils.Logger;

import java.util.ArrayList;

/**
 * The username column is the key in practice: insert replaces by it, and getUserInfoByName and
 * deleteByName look rows up by it.
 */
public class UserInfoDao {
    /**
     * Set once in the constructor and nulled by closeDataBase; every method dereferences it
     * without a check.
     */
    private MwDataBaseHelper mDataBaseHelper;

    //基本数据
    private static final String TABLE_NAME = "mw_user_info";
    private static final String USER_ID = "user_id";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String NICKNAME = "nickname";
    private static final String AVATAR = "avatar";
    private static final String LAST_LOGIN_TIME = "last_login_time";
    private static final String MOBILE = "mobile";
    private static final String TOKEN = "token";
    private static final String CHANEL_ID = "chanel_id";
    private static final String CREATE_TIME = "crete_time";

    /**
     * The surrogate id autoincrements, while unique(username) lets each username appear in at most
     * one row, so a second plain insert of the same name would fail.
     */
    public static final String CREATE_TABLE_SQL = "create table if not exists " +
            TABLE_NAME + "(" +
            "id integer primary key autoincrement," +
            USERNAME + " text not null," +
            PASSWORD + " text ," +
            NICKNAME + " text," +
            USER_ID + " text," +
            MOBILE + " text," +
            TOKEN + " text," +
            CHANEL_ID + " text," +
            LAST_LOGIN_TIME + " text," +
            "unique(" + USERNAME + ")" + //多个列合成唯一性约束，用unique()括着
            ");";

    public UserInfoDao(Context context) {
        LogUtils.i("Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
        // On Android 10 (Q) and above the passed context is not used; the app-wide
        // ContextProvider.context builds the helper instead, while older versions wrap the given
        // context in DatabaseContext first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mDataBaseHelper = new MwDataBaseHelper(ContextProvider.context);
        } else {
            DatabaseContext databaseContext = new DatabaseContext(context);
            mDataBaseHelper = new MwDataBaseHelper(databaseContext);
        }
    }
    /**
     * Returns every row, newest login first, or an empty list when the table is empty; never null.
     */
    public ArrayList<UserInfoDaoEntity> getUserInfoList() {
        SQLiteDatabase db = mDataBaseHelper.getReadableDatabase();
        ArrayList<UserInfoDaoEntity> usernameList = new ArrayList<>();
        // The column is declared text, so DESC compares strings; equal-length timestamps such as
        // "20230105" and "20221231" sort correctly, while differing lengths compare character by
        // character.
        String orderBy = LAST_LOGIN_TIME + " DESC";
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, orderBy);
        while (cursor.moveToNext()) {
            UserInfoDaoEntity info = new UserInfoDaoEntity();
            info.setUserid(cursor.getString(cursor.getColumnIndex(USER_ID)));
            info.setUsername(cursor.getString(cursor.getColumnIndex(USERNAME)));
            info.setNickname(cursor.getString(cursor.getColumnIndex(NICKNAME)));
            info.setPwd(cursor.getString(cursor.getColumnIndex(PASSWORD)));
            info.setLastLoginTime(cursor.getString(cursor.getColumnIndex(LAST_LOGIN_TIME)));
            info.setMobile(cursor.getString(cursor.getColumnIndex(MOBILE)));
            info.setToken(cursor.getString(cursor.getColumnIndex(TOKEN)));
            info.setChannelId(cursor.getString(cursor.getColumnIndex(CHANEL_ID)));
            usernameList.add(info);
        }
        cursor.close();
        return usernameList;
    }

    /**
     * Takes the head of the DESC-ordered list, i.e. the row with the greatest last_login_time, or
     * null when no rows exist.
     */
    public UserInfoDaoEntity getLastLoginUserInfo(){
        ArrayList<UserInfoDaoEntity> list = getUserInfoList();
        if (list!=null && list.size()>0){
            return list.get(0);
        }
        return null;
    }

    /**
     * Entities that are null or lack a username are ignored, because the username is both the
     * delete key and a not-null column.
     */
    public void insert(UserInfoDaoEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getUsername())) {
            return;
        }
        SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Deleting any existing row with this username first makes the insert act as a replace, so
        // the unique(username) constraint is not hit; the new row gets a fresh autoincrement id.
        db.delete(TABLE_NAME, USERNAME + "=?", new String[]{entity.getUsername()});
        values.put(USERNAME, entity.getUsername());
        values.put(USER_ID, entity.getUserid());
        values.put(NICKNAME, entity.getNickname());
        values.put(MOBILE, entity.getMobile());
        values.put(PASSWORD, entity.getPwd());
        values.put(TOKEN, entity.getToken());
        values.put(LAST_LOGIN_TIME, entity.getLastLoginTime());
        values.put(CHANEL_ID, entity.getChannelId());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value is only
        // logged.
        long id = db.insert(TABLE_NAME, null, values);
        Logger.i("insert", "" + id);
        values.clear();
    }

    /**
     * Partial update keyed by username: only non-empty fields are written, so a null or "" field
     * keeps its stored value. Because the username is required, values always holds at least the
     * username, so the update never runs with an empty set.
     */
    public void update(UserInfoDaoEntity entity) {
        SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
        if (entity == null || TextUtils.isEmpty(entity.getUsername())) {
            return;
        }
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(entity.getPwd())) {
            values.put(PASSWORD, entity.getPwd());
        }
        if (!TextUtils.isEmpty(entity.getNickname())) {
            values.put(NICKNAME, entity.getNickname());
        }
        if (!TextUtils.isEmpty(entity.getMobile())) {
            values.put(MOBILE, entity.getMobile());
        }
        if (!TextUtils.isEmpty(entity.getUserid())) {
            values.put(USER_ID, entity.getUserid());
        }
        if (!TextUtils.isEmpty(entity.getToken())) {
            values.put(TOKEN, entity.getToken());
        }
        if (!TextUtils.isEmpty(entity.getLastLoginTime())) {
            values.put(LAST_LOGIN_TIME, entity.getLastLoginTime());
        }
        if (!TextUtils.isEmpty(entity.getUsername())){
            values.put(USERNAME,entity.getUsername());
        }
        if (!TextUtils.isEmpty(entity.getChannelId())){
            values.put(CHANEL_ID,entity.getChannelId());
        }
        db.update(TABLE_NAME, values, USERNAME + "=?", new String[]{entity.getUsername()});
        values.clear();
    }

    /**
     * Matches by user_id, which is not unique in the schema, so every row with that id receives
     * the password; an empty password string passes the check and is stored, only null is
     * rejected.
     */
    public void updatePwd(String uid, String password) {
        SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
        if (password == null || TextUtils.isEmpty(uid)) {
            return;
        }
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(uid)) {
            values.put(PASSWORD, password);
        }
        db.update(TABLE_NAME, values, USER_ID + "=?", new String[]{uid});
        values.clear();
    }

    /**
     * Same shape as updatePwd: rows matched by user_id, null mobile rejected, empty string written
     * as given.
     */
    public void updateMobile(String uid, String mobile){
        SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
        if (mobile == null || TextUtils.isEmpty(uid)) {
            return;
        }
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(uid)) {
            values.put(MOBILE, mobile);
        }
        db.update(TABLE_NAME, values, USER_ID + "=?", new String[]{uid});
        values.clear();
    }


    /**
     * Builds an entity from the first row with this user_id, or returns null for an empty id or no
     * match; the cursor is closed on both paths before returning.
     */
    public UserInfoDaoEntity queryByUserId(String uid) {
        if (TextUtils.isEmpty(uid)){
            return null;
        }
        SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME,null,USER_ID + "=?",new String[]{uid},null,null,null);
        if (cursor.moveToFirst()){
            UserInfoDaoEntity info = new UserInfoDaoEntity();
            info.setUserid(cursor.getString(cursor.getColumnIndex(USER_ID)));
            info.setUsername(cursor.getString(cursor.getColumnIndex(USERNAME)));
            info.setNickname(cursor.getString(cursor.getColumnIndex(NICKNAME)));
            info.setPwd(cursor.getString(cursor.getColumnIndex(PASSWORD)));
            info.setLastLoginTime(cursor.getString(cursor.getColumnIndex(LAST_LOGIN_TIME)));
            info.setMobile(cursor.getString(cursor.getColumnIndex(MOBILE)));
            info.setToken(cursor.getString(cursor.getColumnIndex(TOKEN)));
            info.setChannelId(cursor.getString(cursor.getColumnIndex(CHANEL_ID)));
            if (!cursor.isClosed()){
                cursor.close();
            }
            return info;
        }
        if (!cursor.isClosed()){
            cursor.close();
        }
        return null;
    }

    public void deleteByName(String username) {
        SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
        db.delete(TABLE_NAME, USERNAME + "=?", new String[]{username});
    }

    /**
     * Since usernames are unique, at most one row matches. This method copies every column except
     * the password into the entity. With no match it returns a new blank entity rather than null,
     * so callers must check fields, not null.
     */
    public UserInfoDaoEntity getUserInfoByName(String username) {
        SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
        ArrayList<UserInfoDaoEntity> usernameList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, null, USERNAME + "=?", new String[]{username}, null, null, null);
        while (cursor.moveToNext()) {
            UserInfoDaoEntity info = new UserInfoDaoEntity();
            info.setUserid(cursor.getString(cursor.getColumnIndex(USER_ID)));
            info.setUsername(cursor.getString(cursor.getColumnIndex(USERNAME)));
            info.setNickname(cursor.getString(cursor.getColumnIndex(NICKNAME)));
            info.setLastLoginTime(cursor.getString(cursor.getColumnIndex(LAST_LOGIN_TIME)));
            info.setMobile(cursor.getString(cursor.getColumnIndex(MOBILE)));
            info.setToken(cursor.getString(cursor.getColumnIndex(TOKEN)));
            info.setChannelId(cursor.getString(cursor.getColumnIndex(CHANEL_ID)));
            usernameList.add(info);
        }
        cursor.close();
        if (usernameList.size() > 0) {
            return usernameList.get(0);
        }
        return new UserInfoDaoEntity();
    }


    /**
     * Keeps only the row for the given username. moveToLast succeeds only when the table has rows,
     * so on an empty table nothing is deleted. Example: rows "a", "b", "c" with username "b"
     * leaves only "b"; a name with no row deletes all rows.
     */
    public void removeToOnlyOne(String username){
        SQLiteDatabase db = mDataBaseHelper.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME,null,null,null,null,null,null);
        if(cursor.moveToLast()){
            db.delete(TABLE_NAME,USERNAME + "!=?",new String[]{username});
        }
        cursor.close();
    }

    /**
     * Closes the database instances and then the helper, and sets the helper to null, so any later
     * call on this object throws NullPointerException.
     */
    public void closeDataBase(){
        SQLiteDatabase dbR = mDataBaseHelper.getReadableDatabase();
        SQLiteDatabase dbW = mDataBaseHelper.getWritableDatabase();
        if (dbR.isOpen()){
            dbR.close();
        }
        if (dbW.isOpen()){
            dbW.close();
        }
        mDataBaseHelper.close();
        mDataBaseHelper = null;
    }

}
