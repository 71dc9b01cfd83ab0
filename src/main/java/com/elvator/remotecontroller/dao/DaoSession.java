package com.elvator.remotecontroller.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.c;
import de.greenrobot.dao.g.a_2;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * Knows all DAOs.
 */
public class DaoSession extends c {

    private final a_2 productDaoConfig;
    private final a_2 vendorDaoConfig;
    private final a_2 controllerDaoConfig;
    private final a_2 layoutElementDaoConfig;
    private final a_2 keyDefineDaoConfig;
    private final a_2 keyDaoConfig;

    private final ProductDao productDao;
    private final VendorDao vendorDao;
    private final ControllerDao controllerDao;
    private final LayoutElementDao layoutElementDao;
    private final KeyDefineDao keyDefineDao;
    private final KeyDao keyDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends de.greenrobot.dao.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        // Each DAO's config comes from the map entry keyed by its DAO class; if an entry is
        // missing, get returns null and the constructor fails with a NullPointerException.
        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.a(type);

        vendorDaoConfig = daoConfigMap.get(VendorDao.class).clone();
        vendorDaoConfig.a(type);

        controllerDaoConfig = daoConfigMap.get(ControllerDao.class).clone();
        controllerDaoConfig.a(type);

        layoutElementDaoConfig = daoConfigMap.get(LayoutElementDao.class).clone();
        layoutElementDaoConfig.a(type);

        keyDefineDaoConfig = daoConfigMap.get(KeyDefineDao.class).clone();
        keyDefineDaoConfig.a(type);

        keyDaoConfig = daoConfigMap.get(KeyDao.class).clone();
        keyDaoConfig.a(type);

        // The DAOs are built only after all six configs are prepared, and each DAO receives this
        // session so it can reach the other DAOs through the getters.
        productDao = new ProductDao(productDaoConfig, this);
        vendorDao = new VendorDao(vendorDaoConfig, this);
        controllerDao = new ControllerDao(controllerDaoConfig, this);
        layoutElementDao = new LayoutElementDao(layoutElementDaoConfig, this);
        keyDefineDao = new KeyDefineDao(keyDefineDaoConfig, this);
        keyDao = new KeyDao(keyDaoConfig, this);

        // Registration is keyed by entity class, so each entity class maps to exactly one DAO in
        // this session.
        registerDao(Product.class, productDao);
        registerDao(Vendor.class, vendorDao);
        registerDao(Controller.class, controllerDao);
        registerDao(LayoutElement.class, layoutElementDao);
        registerDao(KeyDefine.class, keyDefineDao);
        registerDao(Key.class, keyDao);
    }
    
    /**
     * This covers all six configs; a DAO added to the session must also be added here, or its
     * config is left untouched by clear().
     */
    public void clear() {
        productDaoConfig.a().clear();
        vendorDaoConfig.a().clear();
        controllerDaoConfig.a().clear();
        layoutElementDaoConfig.a().clear();
        keyDefineDaoConfig.a().clear();
        keyDaoConfig.a().clear();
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
