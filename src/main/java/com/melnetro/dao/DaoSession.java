/*
 * Gives one session its own DAO for each of the seven entities. The constructor clones each DAO
 * config from the master's map, sets the clone's identity scope type, builds the DAO on that clone
 * with this session, and then registers the DAO under its entity class. clear empties all seven
 * identity scopes, and the getters return the DAOs built here.
 */
package com.melnetro.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so that clear can reach each DAO's identity scope.
     */
    private final DaoConfig relationPanDaoConfig;
    private final DaoConfig userPanDaoConfig;
    private final DaoConfig appDaoConfig;
    private final DaoConfig zanDaoConfig;
    private final DaoConfig secretDaoConfig;
    private final DaoConfig secretFindDaoConfig;
    private final DaoConfig secretCardDaoConfig;

    private final RelationPanDao relationPanDao;

    private final UserPanDao userPanDao;
    private final AppDao appDao;
    private final ZanDao zanDao;
    private final SecretDao secretDao;
    private final SecretFindDao secretFindDao;
    private final SecretCardDao secretCardDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Map.get returns null for a DAO class missing from daoConfigMap, so the map must hold all
        // seven classes; the scope type is set on the clone, not on the map's entry.
        relationPanDaoConfig = daoConfigMap.get(RelationPanDao.class).clone();
        relationPanDaoConfig.initIdentityScope(type);

        userPanDaoConfig = daoConfigMap.get(UserPanDao.class).clone();
        userPanDaoConfig.initIdentityScope(type);

        appDaoConfig = daoConfigMap.get(AppDao.class).clone();
        appDaoConfig.initIdentityScope(type);

        zanDaoConfig = daoConfigMap.get(ZanDao.class).clone();
        zanDaoConfig.initIdentityScope(type);

        secretDaoConfig = daoConfigMap.get(SecretDao.class).clone();
        secretDaoConfig.initIdentityScope(type);

        secretFindDaoConfig = daoConfigMap.get(SecretFindDao.class).clone();
        secretFindDaoConfig.initIdentityScope(type);

        secretCardDaoConfig = daoConfigMap.get(SecretCardDao.class).clone();
        secretCardDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope set, and each one
        // receives its configured clone and this session.
        relationPanDao = new RelationPanDao(relationPanDaoConfig, this);
        userPanDao = new UserPanDao(userPanDaoConfig, this);
        appDao = new AppDao(appDaoConfig, this);
        zanDao = new ZanDao(zanDaoConfig, this);
        secretDao = new SecretDao(secretDaoConfig, this);
        secretFindDao = new SecretFindDao(secretFindDaoConfig, this);
        secretCardDao = new SecretCardDao(secretCardDaoConfig, this);

        // registerDao maps each entity class to its DAO so the session's generic entity operations
        // can find the right one.
        registerDao(RelationPan.class, relationPanDao);

        registerDao(UserPan.class, userPanDao);
        registerDao(App.class, appDao);
        registerDao(Zan.class, zanDao);
        registerDao(Secret.class, secretDao);
        registerDao(SecretFind.class, secretFindDao);
        registerDao(SecretCard.class, secretCardDao);
    }
    
    /**
     * Empties the identity scope of every DAO, so later loads build fresh objects instead of
     * returning cached ones.
     */
    public void clear() {
        relationPanDaoConfig.getIdentityScope().clear();

        userPanDaoConfig.getIdentityScope().clear();
        appDaoConfig.getIdentityScope().clear();
        zanDaoConfig.getIdentityScope().clear();
        secretDaoConfig.getIdentityScope().clear();
        secretFindDaoConfig.getIdentityScope().clear();
        secretCardDaoConfig.getIdentityScope().clear();
    }

    public RelationPanDao getRelationPanDao() {
        return relationPanDao;
    }

    public UserPanDao getUserPanDao() {
        return userPanDao;
    }

    public AppDao getAppDao() {
        return appDao;
    }

    public ZanDao getZanDao() {
        return zanDao;
    }

    public SecretDao getSecretDao() {
        return secretDao;
    }

    public SecretFindDao getSecretFindDao() {
        return secretFindDao;
    }

    public SecretCardDao getSecretCardDao() {
        return secretCardDao;
    }

}
