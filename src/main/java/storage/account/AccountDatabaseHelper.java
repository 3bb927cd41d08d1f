/*
 * Opens the SQLite database that holds saved accounts. It creates the single table from the SQL
 * given at construction and rebuilds it when the version rises. Below Android 10, the writable
 * database is opened by hand in the SDK directory from AppHelper and kept open for reuse.
 * Versioning is handled inside a transaction. On Android 10 and above, or when the by-hand path
 * throws, the standard SQLiteOpenHelper location is used.
 */
package storage.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import support.app.AppHelper;

import java.io.File;

public class AccountDatabaseHelper extends SQLiteOpenHelper {
    public String createSql;
    /**
     * dbVersion and dbName are static and overwritten by each constructor. The values from the
     * most recently built helper are the ones used when opening by hand.
     */
    public static int dbVersion;
    public static String dbName;
    public SQLiteDatabase database;


    /**
     * 带参数的构造函数
     *
     * @param context   上下文环境
     * @param name      数据库名称
     * @param createSql 创建table的sql
     * @param factory   游标工厂
     * @param version   数据库版本
     */
    public AccountDatabaseHelper(Context context, String name, String createSql,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        dbName = name;
        this.createSql = createSql;
        dbVersion = version;

    }

    /**
     * 创建表或者修改表之后执行必须调用相应的创建表sql语句
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    /**
     * 更新数据库执行的方法
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the account table, so saved accounts are lost, and then recreates it
        // with createSql.
        db.execSQL("drop table if exists account");
        onCreate(db);
    }

    /**
     * Android 10 及以上使用默认位置，否则把数据库放在 SDK 文件目录下，出错时退回默认位置
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            return super.getWritableDatabase();
        }

        synchronized (this) {
            try {

                // A cached handle that a caller has closed is dropped, so a fresh one is opened.
                if (database != null && !database.isOpen()) {
                    database = null;
                }
                if (database != null) {
                    return database;
                }


                //判断存储是否可用
                String path = AppHelper.getSdkDirectory();
                // Falls back to the default location only when external storage is not mounted and
                // the path is null.
                if (!(isExternalStorageMounted() || path != null)) {
                    return super.getWritableDatabase();
                }

                //得到SD卡目录
                // 判断文件目录是否存在
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                database = SQLiteDatabase.openOrCreateDatabase(path + File.separator
                        + dbName, null);

                //得到当前的版本号
                int oldVer = database.getVersion();
                database.beginTransaction();
                try {
                    // Version 0 means a new file, so the table is created. Otherwise onUpgrade or
                    // onDowngrade runs only if dbVersion differs; for example, a stored 1 with
                    // dbVersion 2 upgrades.
                    if (oldVer == 0) {
                        System.out.println("oldVer == 0");
                        onCreate(database);
                    } else {
                        if (dbVersion > oldVer) {
                            System.out.println("mVersion > oldVer");
                            onUpgrade(database, oldVer, dbVersion);
                        } else if (dbVersion < oldVer) {
                            System.out.println("mVersion < oldVer");
                            onDowngrade(database, oldVer, dbVersion);
                        }
                    }
                    //设置数据库版本号
                    database.setVersion(dbVersion);
                    // This is reached only when the steps above succeed. If one throws,
                    // endTransaction rolls the work back and the outer catch returns the
                    // default-location database.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return super.getWritableDatabase();
            }

        }
        return database;
    }


    /**
     * 判断存储设备是否挂载
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }
}
