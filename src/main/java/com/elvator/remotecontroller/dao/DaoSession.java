/*
 * Creates one database session over a SQLiteDatabase that holds six greenDAO DAOs: products,
 * vendors, controllers, layout elements, key defines and keys. The constructor gives each DAO its
 * own copy of the config from the map, with an identity scope of the requested type. It then
 * builds each DAO with that copy and this session, and registers the DAO under its entity class.
 * Entities those DAOs load can later reach their sibling DAOs through the session's getters.
 * clear() empties all six identity scopes so that later loads go back to the database.
 */
package com.elvator.remotecontroller.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * Knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the template configs; each one carries the identity scope that clear()
     * empties.
     */
    private final DaoConfig productDaoConfig;
    private final DaoConfig vendorDaoConfig;
    private final DaoConfig controllerDaoConfig;
    private final DaoConfig layoutElementDaoConfig;
    private final DaoConfig keyDefineDaoConfig;
    private final DaoConfig keyDaoConfig;

    private final ProductDao productDao;
    private final VendorDao vendorDao;
    private final ControllerDao controllerDao;
    private final LayoutElementDao layoutElementDao;
    private final KeyDefineDao keyDefineDao;
    private final KeyDao keyDao;

    /**
     * daoConfigMap must hold an entry for each of the six DAO classes; a missing entry makes get
     * return null and the following clone call throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope gives this session its own identity scope and leaves
        // the template in the map untouched, so two sessions built from one map keep separate
        // caches.
        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        vendorDaoConfig = daoConfigMap.get(VendorDao.class).clone();
        vendorDaoConfig.initIdentityScope(type);

        controllerDaoConfig = daoConfigMap.get(ControllerDao.class).clone();
        controllerDaoConfig.initIdentityScope(type);

        layoutElementDaoConfig = daoConfigMap.get(LayoutElementDao.class).clone();
        layoutElementDaoConfig.initIdentityScope(type);

        keyDefineDaoConfig = daoConfigMap.get(KeyDefineDao.class).clone();
        keyDefineDaoConfig.initIdentityScope(type);

        keyDaoConfig = daoConfigMap.get(KeyDao.class).clone();
        keyDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is ready, and each receives this session so
        // that its entities can resolve relations through it.
        productDao = new ProductDao(productDaoConfig, this);
        vendorDao = new VendorDao(vendorDaoConfig, this);
        controllerDao = new ControllerDao(controllerDaoConfig, this);
        layoutElementDao = new LayoutElementDao(layoutElementDaoConfig, this);
        keyDefineDao = new KeyDefineDao(keyDefineDaoConfig, this);
        keyDao = new KeyDao(keyDaoConfig, this);

        // Registration maps each entity class to its DAO, so the session's class-based operations
        // find the matching table.
        registerDao(Product.class, productDao);
        registerDao(Vendor.class, vendorDao);
        registerDao(Controller.class, controllerDao);
        registerDao(LayoutElement.class, layoutElementDao);
        registerDao(KeyDefine.class, keyDefineDao);
        registerDao(Key.class, keyDao);
    }
    
    /**
     * Entities already handed out keep their state; only the per-class caches are emptied, so the
     * next load of any id reads a fresh row.
     */
    public void clear() {
        productDaoConfig.getIdentityScope().clear();
        vendorDaoConfig.getIdentityScope().clear();
        controllerDaoConfig.getIdentityScope().clear();
        layoutElementDaoConfig.getIdentityScope().clear();
        keyDefineDaoConfig.getIdentityScope().clear();
        keyDaoConfig.getIdentityScope().clear();
    }

    public ControllerDao getControllerDao() {
        return controllerDao;
    }

    public KeyDao getKeyDao() {
        return keyDao;
    }

    public KeyDefineDao getKeyDefineDao() {
        return keyDefineDao;
    }

    public LayoutElementDao getLayoutElementDao() {
        return layoutElementDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public VendorDao getVendorDao() {
        return vendorDao;
    }

}
