/*
 * Holds one DAO instance per entity for a single session, each backed by its own copy of the
 * DaoConfig that DaoMaster registered. For each DAO the constructor clones the shared config, sets
 * the identity scope type on the copy, builds the DAO from it and registers it under its entity
 * class. clear empties those per-session caches.
 */
package com.fenvato.smarthome.entity.db;

import com.fenvato.smarthome.entity.EReport;
import com.fenvato.smarthome.entity.EReportDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dHwMessageDaoConfig;
    private final DaoConfig dHwMessageTypeRecordDaoConfig;
    private final DaoConfig eReportDaoConfig;

    private final DHwMessageDao dHwMessageDao;
    private final DHwMessageTypeRecordDao dHwMessageTypeRecordDao;
    private final EReportDao eReportDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope apart from other sessions made by the same
        // DaoMaster; get returns null, and the clone call then throws, if the DAO class was never
        // registered.
        dHwMessageDaoConfig = daoConfigMap.get(DHwMessageDao.class).clone();
        dHwMessageDaoConfig.initIdentityScope(type);

        dHwMessageTypeRecordDaoConfig = daoConfigMap.get(DHwMessageTypeRecordDao.class).clone();
        dHwMessageTypeRecordDaoConfig.initIdentityScope(type);

        eReportDaoConfig = daoConfigMap.get(EReportDao.class).clone();
        eReportDaoConfig.initIdentityScope(type);

        dHwMessageDao = new DHwMessageDao(dHwMessageDaoConfig, this);
        dHwMessageTypeRecordDao = new DHwMessageTypeRecordDao(dHwMessageTypeRecordDaoConfig, this);
        eReportDao = new EReportDao(eReportDaoConfig, this);

        registerDao(DHwMessage.class, dHwMessageDao);
        registerDao(DHwMessageTypeRecord.class, dHwMessageTypeRecordDao);
        registerDao(EReport.class, eReportDao);
    }
    
    /**
     * Only cached entities are dropped; database rows and the DAO objects stay as they are.
     */
    public void clear() {
        dHwMessageDaoConfig.clearIdentityScope();
        dHwMessageTypeRecordDaoConfig.clearIdentityScope();
        eReportDaoConfig.clearIdentityScope();
    }

    public DHwMessageDao getDHwMessageDao() {
        return dHwMessageDao;
    }

    public DHwMessageTypeRecordDao getDHwMessageTypeRecordDao() {
        return dHwMessageTypeRecordDao;
    }

    public EReportDao getEReportDao() {
        return eReportDao;
    }

}
