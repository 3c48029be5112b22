package com.melnetro.utils;

import android.content.Context;

import com.melnetro.dao.DaoSession;

/**
 * 数据库适配器：DaoUtil2 的 "app-db" 上的一个长期会话，所有调用共用
 */
public class DaoUtil extends DaoUtil2 {

    private static DaoUtil instance;

    private DaoSession daoSession;

    /** Stores the context; a session opened before (on an older context) is dropped. */
    public static synchronized void init(Context context) {
        DaoUtil2.init(context);
        instance = null;
    }

    public static synchronized DaoUtil getInstance() {
        if (instance == null) {
            instance = new DaoUtil();
        }
        return instance;
    }

    /** The session is opened on first use and kept. */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = newSession();
        }
        return daoSession;
    }

}
