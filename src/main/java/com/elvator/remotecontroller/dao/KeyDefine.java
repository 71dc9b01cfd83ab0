/*
 * Holds a key definition of a product: its id, name, remark and frequency, the owning product's
 * id, and an optional Product object kept beside the id.
 */
package com.elvator.remotecontroller.dao;

/**
 * Entity mapped to table "KEY_DEFINE": a key a product's remotes have.
 */
public class KeyDefine {

    private Long id;
    private String name;
    private String remark;
    private Integer frequency;
    private long productId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /**
     * Set only through setProduct; getProduct returns it as stored and does not load it from the
     * database.
     */
    private Product product;

    public KeyDefine() {
    }

    /**
     * productId is a primitive, so a definition always has a product id, which is 0 when none was
     * given.
     */
    public KeyDefine(Long id, String name, String remark, Integer frequency, long productId) {
        this.id = id;
        this.name = name;
        this.remark = remark;
        this.frequency = frequency;
        this.productId = productId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
        // Copies the id only when the product has one; a null or unsaved product leaves productId
        // as it was, so the two can disagree.
        if (product != null && product.getId() != null) {
            productId = product.getId();
        }
    }
}
