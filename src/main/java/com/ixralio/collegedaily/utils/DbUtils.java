/*
 * Keeps one process-wide xUtils database configuration and opens databases from it. init only
 * takes effect on its first call, so names, versions or listeners passed later are ignored. Call
 * init before getDb, which passes whatever config it holds to x.getDb.
 */
package com.ixralio.collegedaily.utils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbUtils {
    private static DbManager.DaoConfig config;
    public static void init(String dbName,int dbVersion,DbManager.DbUpgradeListener listener){
        if(config == null){
            config = new DbManager.DaoConfig();
            config.setDbName(dbName);
            config.setDbVersion(dbVersion);
            config.setDbUpgradeListener(listener);
        }
    }

    public static DbManager getDb() throws DbException {
        return x.getDb(config);
    }
}
