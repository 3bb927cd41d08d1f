/*
 * Keeps the list of saved login accounts in a single SQLite table, through an
 * AccountDatabaseHelper created with that table's schema at version 2. Reads return Account
 * objects built from the name, token and type columns, newest row first by _id. saveAccount keeps
 * at most one row per name by deleting any existing row before inserting. This also moves that
 * account to the newest position. Each query or write is followed by a close call.
 */
package storage.account;

import sdk.internal.core.util.LogHelper;
import app.sdk.core.model.Account;
import app.sdk.core.util.PreferenceHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import support.app.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountStore {
    public Context context;
    public AccountDatabaseHelper dbHelper;

    public static AccountStore instance;
    /**
     * Built lazily from AppHelper's application context, so AppHelper.init must run first.
     */
    public static AccountStore getInstance(){
        if (instance==null){
            instance = new AccountStore(AppHelper.getAppContext());
        }
        return instance;
    }

    public AccountStore(Context context) {
        this.context = context;
        dbHelper = new AccountDatabaseHelper(context, "AYUserInfo.db",
                "create table account(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT," +
                        "type TEXT,token varchar)", null, 2);
    }

    /**
     * 获取存储的平台账号（最多20个）
     *
     * @return 从存储获得的账号列表
     */
    public List<Account> getAccounts() {

        SQLiteDatabase db = dbHelper.getDatabase();
        // Only rows of type platform are listed. limit 0,20 skips none and caps the result at 20,
        // newest first.
        Cursor cursor = db.rawQuery(
                "select * from account where type='platform' order by _id desc limit 0,20",
                null);

        List<Account> list = new ArrayList<>();
        while (cursor.moveToNext()) {

            String name = cursor.getString(cursor.getColumnIndex("name"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));

            Account account = new Account(type, name, token);

            list.add(account);
        }
        cursor.close();
        dbHelper.close();


        return list;
    }


    /**
     * 取最后的账号
     *
     * @return 一个账号
     */
    public Account getLastAccount() {

        SQLiteDatabase db = dbHelper.getDatabase();
        // Unlike getLastPlatformAccount, any type qualifies. Only the first row of the
        // newest-first order is read, and null comes back for an empty table.
        Cursor cursor = db.rawQuery(
                "select * from account order by _id desc",
                null);
        Account account = null;

        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            account = new Account(type, name, token);
        }

        cursor.close();
        dbHelper.close();

        return account;
    }

    /**
     * 获取最后一次平台登录账号
     */
    public Account getLastPlatformAccount() {
        String sql = "select * from account where type='platform' order by _id desc";
        // Logs the query text; the query run below is the same string written out again.
        LogHelper.log(sql);
        SQLiteDatabase db = dbHelper.getDatabase();
        Cursor cursor = db.rawQuery(
                "select * from account where type='platform' order by _id desc",
                null);
        Account account = null;


        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String token = cursor.getString(cursor.getColumnIndex("token"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            account = new Account(type, name, token);
        }

        cursor.close();
        dbHelper.close();

        return account;

    }

    /**
     * 把要登录的账号存储起来 如果已有 则删除后重新写入 如果没有则写入
     *
     * @param account 被存储的账号
     */
    public void saveAccount(Account account) {

        if (account == null) {
            return;
        }

        String name = account.getName();

        // Deleting and then inserting gives the account a new, higher _id, so it becomes the
        // newest row for the getLast methods.
        if (hasAccount(name)) {
            deleteAccount(name);
        }
        insertAccount(account);
    }

    /**
     * 判断数据库中是否已有该帐号
     *
     * @param name 用户名
     * @return true 有 ；false 没有
     */
    public boolean hasAccount(String name) {
        SQLiteDatabase db = dbHelper.getDatabase();
        Cursor cursor = db.rawQuery("select * from account where name = ?",
                new String[]{name});
        // Any row with this exact name counts, whatever its type.
        boolean res = cursor.getCount() > 0;
        cursor.close();
        dbHelper.close();
        return res;
    }

    /**
     * 写入账号
     *
     * @param account 被写入的账号
     */
    public void insertAccount(Account account) {
        // The saved-accounts preference flag is set before the row is written.
        new PreferenceHelper(context).setAccountSaved(true);

        SQLiteDatabase db =  dbHelper.getDatabase();
        ContentValues values = new ContentValues();
        values.put("name", account.getName());
        values.put("token", account.getToken());
        values.put("type", account.getType());
        db.insert("account", null, values);
        dbHelper.close();
    }

    public void deleteAccount(String name) {
        SQLiteDatabase db = dbHelper.getDatabase();
        db.delete("account", "name = ?", new String[]{name});
        // Closes the returned handle directly. Below Android 10, the helper sees the handle is
        // closed on its next call and opens a new one.
        db.close();
    }
}
