package com.mirelix.tianying.MyClass;

import com.mirelix.tianying.Base.BaseApplication;
import com.mirelix.tianying.http.Constants;

/**
 * The app's one DaoSession, on the database Constants.DB_NAME, opened on first use.
 */
public class DaoSingleTon {
    private static DaoSession daoSession;

    public static synchronized DaoSession getInstance() {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(BaseApplication.getContext(), Constants.DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }
}
