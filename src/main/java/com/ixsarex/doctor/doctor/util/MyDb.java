package com.ixsarex.doctor.doctor.util;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 本地数据库（xUtils），整个应用一个库
 */
public class MyDb {

    private static MyDb myDb;
    private DbManager db;

    private MyDb() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("doctor.db")
                .setDbVersion(1)
                .setAllowTransaction(true)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        //缓存数据，升级时直接清空
                        try {
                            db.dropDb();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        db = x.getDb(daoConfig);
    }

    public static synchronized MyDb getMyDb() {
        if (myDb == null) {
            myDb = new MyDb();
        }
        return myDb;
    }

    public DbManager getDB() {
        return db;
    }
}
