package com.elvator.remotecontroller.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "VENDOR": a brand of a product, from the server (serverId) or made by the
 * user.
 */
public class Vendor extends DaoItem {
    private static final long serialVersionUID = 5920153391042087365L;

    private Long id;
    private Long serverId;
    private String name;
    private long productId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    private transient VendorDao myDao;

    private Product product;
    private Long product__resolvedKey;
    private List<Controller> controllers;
    private int count = 0;

    public Vendor() {
    }

    public Vendor(Long id) {
        this.id = id;
    }

    public Vendor(Long id, Long serverId, String name, long productId) {
        this.id = id;
        this.serverId = serverId;
        this.name = name;
        this.productId = productId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getVendorDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    /** How many controllers the server lists for this vendor; not stored. */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** To-one relationship, resolved on first access. */
    public Product getProduct() {
        long __key = this.productId;
        if (product__resolvedKey == null || !product__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Product productNew = daoSession.getProductDao().load(__key);
            synchronized (this) {
                product = productNew;
                product__resolvedKey = __key;
            }
        }
        return product;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Controller> getControllers() {
        if (controllers == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Controller> controllersNew = daoSession.getControllerDao()._queryVendor_Controllers(id);
            synchronized (this) {
                if (controllers == null) {
                    controllers = controllersNew;
                }
            }
        }
        return controllers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetControllers() {
        controllers = null;
    }

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    protected String getItem() {
        return name;
    }

    @Override
    protected String getDescription() {
        return count > 0 ? count + "个遥控器" : null;
    }
}
