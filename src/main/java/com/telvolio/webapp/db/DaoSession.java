/*
 * Builds the session that hands out its single IpModelDao. The DAO gets a private copy of the
 * shared DAO configuration, set up for the requested identity-scope type, and is registered for
 * IpModel entities.
 */
package com.telvolio.webapp.db;

import com.telvolio.webapp.db.model.IpModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig ipModelDaoConfig;

    private final IpModelDao ipModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps identity-scope state inside this session. The map must hold an entry for
        // IpModelDao, or clone is called on null and throws.
        ipModelDaoConfig = daoConfigMap.get(IpModelDao.class).clone();
        ipModelDaoConfig.initIdentityScope(type);

        ipModelDao = new IpModelDao(ipModelDaoConfig, this);

        registerDao(IpModel.class, ipModelDao);
    }
    
    /**
     * Empties the cached IpModel entities in this session's identity scope; rows in the database
     * are untouched.
     */
    public void clear() {
        ipModelDaoConfig.clearIdentityScope();
    }

    public IpModelDao getIpModelDao() {
        return ipModelDao;
    }

}
