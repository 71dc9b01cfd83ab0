/*
 * Represents a LAYOUT_ELEMENT row: one element of a grid layout, with a name, key function code,
 * action, row and column position and span, level fields, loop flag, suffix and product id. The
 * note text (empty by default) and a screen Rect are set only through setters. When a DAO attaches
 * a DaoSession, the element can lazily load its Product and run its own delete, refresh and
 * update. Without a session, those calls throw DaoException. Static inLayout helpers check whether
 * a key or key function appears in a list of elements, and getSpeakString builds a spoken label
 * from the name, suffix and note.
 */
package com.elvator.remotecontroller.dao;

import android.graphics.Rect;

import com.elvator.support.Fusion;

import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.AbstractDao;

import java.util.List;

/**
 * Entity mapped to table "LAYOUT_ELEMENT".
 */
public class LayoutElement extends DaoItem {
	private static final long serialVersionUID = -4775812083740007811L;

    private Long id;
    private String name;
    private Integer keyFunction;
    private Integer action;
    private Integer row;
    private Integer rowSize;
    private Integer column;
    private Integer columnSize;
    private Integer level;
    private Integer dstLevel;
    private Boolean loop;
    private String suffix;
    /**
     * Starts empty rather than null; the full constructor does not set it.
     */
    private String note = "";
    private Long productId;

    /**
     * Not set by any constructor; it holds whatever setRect last stored.
     */
    private Rect mRect;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LayoutElementDao myDao;

    private Product product;
    /**
     * The productId that the cached product was loaded for; getProduct reloads whenever productId
     * no longer equals it.
     */
    private Long product__resolvedKey;

    public LayoutElement() {
    }

    public LayoutElement(Long id) {
        this.id = id;
    }

    /**
     * note keeps its empty default and the Rect stays null here.
     */
    public LayoutElement(Long id, String name, Integer keyFunction, Integer action, Integer row, Integer rowSize, Integer column, Integer columnSize, Integer level,
            Integer dstLevel, Boolean loop, String suffix, Long productId) {
        this.id = id;
        this.name = name;
        this.keyFunction = keyFunction;
        this.action = action;
        this.row = row;
        this.rowSize = rowSize;
        this.column = column;
        this.columnSize = columnSize;
        this.level = level;
        this.dstLevel = dstLevel;
        this.loop = loop;
        this.suffix = suffix;
        this.productId = productId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, which detaches the entity.
        myDao = daoSession != null ? daoSession.getLayoutElementDao() : null;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public Integer getAction() {
        return action;
    }

    public Integer getColumn() {
        return column;
    }

    public Integer getColumnSize() {
        return columnSize;
    }

    public String getDisplayText() {
        // A null suffix is replaced by a single space, so name "Up" with no suffix gives "Up ".
        return name + (suffix == null ? " " : suffix);
    }

    public Integer getDstLevel() {
        return dstLevel;
    }

    public Long getId() {
        return id;
    }

    public Integer getKeyFunction() {
        return keyFunction;
    }

    public Integer getLevel() {
        return level;
    }

    public Boolean getLoop() {
        return loop;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public Product getProduct() {
        // Example: productId 3 with nothing resolved loads product 3 and caches it; after
        // setProductId(4), the next call sees 4 ≠ 3 and loads again.
        Long __key = this.productId;
        if (product__resolvedKey == null || !product__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductDao targetDao = daoSession.getProductDao();
            // The load runs outside the lock; only the pair of assignments is synchronized so that
            // product and product__resolvedKey always change together.
            Product productNew = targetDao.load(__key);
            synchronized (this) {
                product = productNew;
            	product__resolvedKey = __key;
            }
        }
        return product;
    }

    public Long getProductId() {
        return productId;
    }

    public Rect getRect() {
        return mRect;
    }

    public Integer getRow() {
        return row;
    }

    public Integer getRowSize() {
        return rowSize;
    }

    /**
     * 判断是否在布局内
     */
    public static boolean inLayout(List<LayoutElement> elements, Key key) {
    	if(Fusion.isEmpty(elements)) {
    		return false;
    	}
    	if (key == null || key.getName() == null) {
    		return false;
    	}
    	// When the key has no type, keyCode stays -1, so only a name match or an element whose
    	// keyFunction is -1 can match.
    	int keyCode = -1;
    	if (key.getType() != null) {
    		keyCode = key.getType();
    	}
		
    	for (LayoutElement ele : elements) {
    		// Only elements with action 0 are considered, and a match on either name or key
    		// function code is enough.
    		if (ele.getAction() == 0 && (ele.getName().equals(key.getName()) || ele.getKeyFunction() == keyCode)) {// 在按键布局中
    			return true;
    		}
    	}
		return false;
    }
    
    /**
     * 判断是否在布局内
     */
    public static boolean inLayout(List<LayoutElement> elements, KeyFunction key) {
    	if(Fusion.isEmpty(elements)) {
    		return false;
    	}

    	// Unlike the Key overload, this checks every element's keyFunction whatever its action.
    	int keyCode = key.value();
		
    	for (LayoutElement ele : elements) {
    		if (ele.getKeyFunction() == keyCode) {// 在按键布局中
    			return true;
    		}
    	}
		return false;
    }
    
    @Override
	public String getSpeakString() {
		// Elements named "_STATE_" speak only their note.
		if ("_STATE_".equals(getName())) {
			return note;
		}
		// Otherwise the display text is followed by a space when Fusion.isEmpty treats the note as
		// empty, else by ", " and the note; name "Up", suffix "+" and note "fast" give "Up+,
		// fast".
		return getDisplayText() + (Fusion.isEmpty(note) ? " " : ", " + note);
	}

    @Override
	public String getSuffix() {
		return suffix;
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. */
    public void refresh() {
        // Reloads this element's fields from its database row through the attached DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public void setColumn(Integer column) {
        this.column = column;
    }

    public void setColumnSize(Integer columnSize) {
        this.columnSize = columnSize;
    }

    public void setDstLevel(Integer dstLevel) {
        this.dstLevel = dstLevel;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKeyFunction(Integer keyFunction) {
        this.keyFunction = keyFunction;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setLoop(Boolean loop) {
        this.loop = loop;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setProduct(Product product) {
        synchronized (this) {
            // Setting the product also sets productId and marks it resolved, so getProduct returns
            // it without a query; null clears both.
            this.product = product;
            productId = product == null ? null : product.getId();
            product__resolvedKey = productId;
        }
    }

    public void setProductId(Long productId) {
        // The cached product is not changed here; the key mismatch makes the next getProduct call
        // reload.
        this.productId = productId;
    }

    public void setRect(Rect rect) {
        this.mRect = rect;
    }

    public void setRow(Integer row) {
        this.row = row;
    }

    public void setRowSize(Integer rowSize) {
        this.rowSize = rowSize;
    }

    @Override
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	@Override
    public String toString() {
        return "KooLayoutElement [id=" + id + ", name=" + name + ", action=" + action + ", row=" + row + ", rowSize=" + rowSize + ", column=" + column +
                ", columnSize=" + columnSize + ", level=" + level + ", dstLevel=" + dstLevel + ", loop=" + loop + ", suffix=" + suffix + ", productId=" + productId + "]";
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. */
    public void update() {
        // Writes the current field values back to this element's row through the attached DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
