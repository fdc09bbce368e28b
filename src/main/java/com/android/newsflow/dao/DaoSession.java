package com.android.newsflow.dao;

import com.android.newsflow.dao.bean.AdEntity;
import com.android.newsflow.dao.bean.HomeTopic;
import com.android.newsflow.dao.bean.ReadArticalRewardCoin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of the feed's database, as greenDAO's generator lays them out.
 */
public class DaoSession extends AbstractDaoSession {
    private final AdEntityDao adEntityDao;
    private final HomeTopicDao homeTopicDao;
    private final ReadArticalRewardCoinDao readArticalRewardCoinDao;

    public DaoSession(Database db) {
        super(db);
        adEntityDao = new AdEntityDao(config(db, AdEntityDao.class), this);
        homeTopicDao = new HomeTopicDao(config(db, HomeTopicDao.class), this);
        readArticalRewardCoinDao = new ReadArticalRewardCoinDao(config(db, ReadArticalRewardCoinDao.class), this);
        registerDao(AdEntity.class, adEntityDao);
        registerDao(HomeTopic.class, homeTopicDao);
        registerDao(ReadArticalRewardCoin.class, readArticalRewardCoinDao);
    }

    private static DaoConfig config(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        config.initIdentityScope(IdentityScopeType.Session);
        return config;
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        AdEntityDao.createTable(db, ifNotExists);
        HomeTopicDao.createTable(db, ifNotExists);
        ReadArticalRewardCoinDao.createTable(db, ifNotExists);
    }

    public AdEntityDao getAdEntityDao() {
        return adEntityDao;
    }

    public HomeTopicDao getHomeTopicDao() {
        return homeTopicDao;
    }

    public ReadArticalRewardCoinDao getReadArticalRewardCoinDao() {
        return readArticalRewardCoinDao;
    }
}
