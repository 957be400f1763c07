/*
 * Persists per-file download progress in one SQLite table keyed by file name, so an interrupted
 * download can resume from the stored byte offset. The open helper creates the table and index on
 * first open and drops and recreates them when the schema version rises; clearAll does the same
 * inside a transaction. findProgressByFileName reads one row through queryMap into a ProgressBean,
 * and insertOrReplace writes a whole bean back over any row with the same name. Each public call
 * opens the writable database itself, so callers need no separate open step.
 */
package com.beldano.sdk.util.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.beldano.sdk.bean.ProgressBean;

import java.util.HashMap;
import java.util.Map;

public class DownloadDbHelper extends SQLiteOpenHelper {
    /**
     * file_name is the primary key, so there is at most one row per file name, and the INSERT OR
     * REPLACE in insertOrReplace overwrites that row instead of adding a second one.
     */
    private static final String DOWNLOAD_INFO = "CREATE TABLE download_info("
            + "file_name TEXT PRIMARY KEY NOT NULL,"  // 文件名
            + "url TEXT,"                             // 下载路径
            + "path TEXT,"                            // 存储路径
            + "finished INTEGER,"                     // 完成情况
            + "progress INTEGER,"                     // 下载进度
            + "is_running INTEGER,"                   // 是否在下载
            + "size INTEGER)";                        // 大小
    /**
     * Same order as the table definition; findProgressByFileName passes this array both as the
     * query projection and as the keys queryMap reads.
     */
    private static final String[] DOWNLOAD_COLUMN = new String[]{"file_name", "url", "path", "finished", "progress", "is_running", "size"};

    public DownloadDbHelper(Context context) {
        // Schema version 2; raising this number makes onUpgrade discard all stored progress the
        // next time the database is opened.
        super(context, "download.db", null, 2);
    }

    private void createAllTable(SQLiteDatabase database) {
        database.execSQL(DOWNLOAD_INFO);
    }

    private void createIndex(SQLiteDatabase database) {
        database.execSQL("CREATE INDEX file_name ON " + "download_info" + "(" + "file_name" + ")");
    }

    private void dropAllTable(SQLiteDatabase database) {
        database.execSQL("DROP TABLE " + "download_info");
    }

    /**
     * Converts only the first row of the cursor into a map from column name to value and closes
     * the cursor on both paths. If columns is null, empty or longer than the cursor's own column
     * list, every cursor column is read instead. Returns null when the cursor has no rows.
     */
    private Map<String, Object> queryMap(Cursor cursor, String[] columns) {
        String[] columnNames = cursor.getColumnNames();
        if (columns == null || columns.length == 0 || columns.length > columnNames.length) {
            columns = columnNames;
        }

        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        } else {
            HashMap map = new HashMap();

            for (String name : columns) {
                int columnIndex = cursor.getColumnIndex(name);
                // INTEGER values are stored as Long, which is why findProgressByFileName casts
                // them to Long; BLOB values fall to default and leave no key at all.
                switch (cursor.getType(columnIndex)) {
                    case Cursor.FIELD_TYPE_NULL:
                        map.put(name, null);
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        map.put(name, cursor.getLong(columnIndex));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        map.put(name, cursor.getFloat(columnIndex));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        map.put(name, cursor.getString(columnIndex));
                        break;
                    default:
                        break;
                }
            }

            cursor.close();
            return map;
        }
    }

    /**
     * Drop, create and index run as one transaction: an exception is printed and rethrown, and
     * endTransaction in finally then rolls back, so the table is either fully rebuilt or left as
     * it was.
     */
    public void clearAll(SQLiteDatabase database) {
        database.beginTransaction();

        try {
            this.dropAllTable(database);
            this.createAllTable(database);
            this.createIndex(database);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            database.endTransaction();

        }

    }

    /**
     * Returns null both when no row matches and when any exception is thrown, so a caller cannot
     * tell a missing row from a failed read.
     */
    public ProgressBean findProgressByFileName(String fileName) {
        SQLiteDatabase database = this.getWritableDatabase();
        String[] selectionArgs = new String[]{fileName};

        try {
            String[] columns = DOWNLOAD_COLUMN;
            // The name is bound as a selection argument, so file names containing quotes need no
            // escaping.
            Map map = this.queryMap(database.query("download_info", columns, "file_name = ?", selectionArgs, null, null, null, null), columns);
            if (map != null) {
                ProgressBean bean = new ProgressBean();
                bean.setFileName((String) map.get("file_name"));
                bean.setPath((String) map.get("path"));
                bean.setUrl((String) map.get("url"));
                bean.setFinished((Long) map.get("finished"));
                bean.setProgress((Long) map.get("progress"));
                bean.setRunning((Long) map.get("is_running"));
                bean.setSize((Long) map.get("size"));
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void insertOrReplace(ProgressBean bean) {
        // Beans with a null or empty file name are skipped without error, since file_name is the
        // non-null key.
        if (!TextUtils.isEmpty(bean.getFileName())) {

            SQLiteDatabase database = this.getWritableDatabase();
            StringBuilder builder = new StringBuilder();
            builder.append("INSERT OR REPLACE INTO ");
            builder.append("download_info");
            builder.append(" (");
            builder.append("file_name");
            builder.append(",");
            builder.append("url");
            builder.append(",");
            builder.append("path");
            builder.append(",");
            builder.append("finished");
            builder.append(",");
            builder.append("progress");
            builder.append(",");
            builder.append("is_running");
            builder.append(",");
            builder.append("size");
            builder.append(")");
            builder.append("VALUES (?,?,?,?,?,?,?)");

            //拼装好SQL字符串
            String sql = builder.toString();

            // Values are bound in the same order as the column list built above.
            database.execSQL(sql, new Object[]{bean.getFileName(), bean.getUrl(), bean.getPath(),
                    bean.getFinished(), bean.getProgress(), bean.getIsRunning(), bean.getSize()});
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only when the database file does not exist yet.
        this.createAllTable(database);
        this.createIndex(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version increase throws away every row rather than migrating it.
        if (newVersion > oldVersion) {
            this.clearAll(database);
        }

    }
}
