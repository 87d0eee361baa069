/*
 * Holds the app-wide xUtils DbManager for "doctor.db" behind a lazily created singleton, and
 * registers JSON column converters for File and Sort before the manager is opened. Callers go
 * through getMyDb and then getDB to reach the shared manager.
 */
package com.ixsarex.doctor.doctor.util;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.ixsarex.doctor.doctor.main.bean.File;
import com.ixsarex.doctor.doctor.main.bean.Sort;

import org.xutils.DbManager;
import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.db.sqlite.ColumnDbType;
import org.xutils.x;

/**
 * 本地数据库（xUtils），整个应用一个库
 */
public class MyDb {

    private static MyDb myDb;
    private DbManager db;

    /**
     * Converter registration is a static call on ColumnConverterFactory, so it runs once, on the
     * first getMyDb call, ahead of opening the database.
     */
    private MyDb() {
        //缓存的Carousel、Goods里有File、Sort类型的列，存为JSON文本
        ColumnConverterFactory.registerColumnConverter(File.class, new JsonConverter<>(File.class));
        ColumnConverterFactory.registerColumnConverter(Sort.class, new JsonConverter<>(Sort.class));
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("doctor.db")
                .setDbVersion(1)
                .setAllowTransaction(true)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        //缓存数据，升级时直接清空
                        try {
                            // Any version bump drops every table, so rows are lost on upgrade
                            // rather than migrated.
                            db.dropDb();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        db = x.getDb(daoConfig);
    }

    /**
     * synchronized keeps two threads from each constructing a MyDb and registering converters
     * twice.
     */
    public static synchronized MyDb getMyDb() {
        if (myDb == null) {
            myDb = new MyDb();
        }
        return myDb;
    }

    public DbManager getDB() {
        return db;
    }

    /**
     * 对象列与JSON文本互转
     */
    private static class JsonConverter<T> implements ColumnConverter<T> {
        /**
         * type is the class fastjson parses the stored text into.
         */
        private final Class<T> type;

        JsonConverter(Class<T> type) {
            this.type = type;
        }

        @Override
        public T getFieldValue(Cursor cursor, int index) {
            // A SQL NULL maps back to a null field, matching fieldValue2DbValue, which stores a
            // null field as NULL rather than JSON text.
            return cursor.isNull(index) ? null : JSON.parseObject(cursor.getString(index), type);
        }

        @Override
        public Object fieldValue2DbValue(T fieldValue) {
            return fieldValue == null ? null : JSON.toJSONString(fieldValue);
        }

        @Override
        public ColumnDbType getColumnDbType() {
            return ColumnDbType.TEXT;
        }
    }
}
