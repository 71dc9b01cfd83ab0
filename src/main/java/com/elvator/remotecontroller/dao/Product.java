package com.elvator.remotecontroller.dao;

import com.elvator.common.ListTouchFormActivity;
import com.elvator.remotecontroller.R;
import com.elvator.support.Fusion;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table "PRODUCT".
 */
public class Product extends DaoItem {

    private Long id;
    private Long serverId;
    private String name;
    private String allKeys;
    private List<KeyDefine> keyDefines;
    private List<Vendor> vendors;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

	private static final long serialVersionUID = -2457812016123483609L;
	private List<LayoutElement> layouts;

    /**
     * Both session references are transient, so a deserialized Product is detached until
     * __setDaoSession runs again. Until then, delete, update, refresh and the relation getters
     * throw DaoException.
     */
    private transient ProductDao myDao;

    private int count = 0;	

    public Product() {
    }

    public Product(Long id) {
        this.id = id;
    }

    public Product(Long id, Long serverId, String name, String allKeys) {
        this.id = id;
        this.serverId = serverId;
        this.name = name;
        this.allKeys = allKeys;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao as well and detaches the entity.
        myDao = daoSession != null ? daoSession.getProductDao() : null;
    }
    
    public void setCount(int count) {
    	this.count  = count;
    }
    
    public int getCount(){
    	return count;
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

    public String getAllKeys() {
        return allKeys;
    }

    public void setAllKeys(String allKeys) {
        this.allKeys = allKeys;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<KeyDefine> getKeyDefines() {
    	// The query runs outside the lock. If two threads race, the first stored list is kept, and
    	// both return it.
    	if (keyDefines == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<KeyDefine> keyDefinesNew = daoSession.getKeyDefineDao()._queryProduct_KeyDefines(id);
            synchronized (this) {
                if(keyDefines == null) {
                    keyDefines = keyDefinesNew;
                }
            }
        }
        return keyDefines;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetKeyDefines() {
        // Synchronized like the assignment in getKeyDefines, so a reset cannot interleave with
        // storing a result.
        keyDefines = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Vendor> getVendors() {
        if (vendors == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Vendor> vendorsNew = daoSession.getVendorDao()._queryProduct_Vendors(id);
            synchronized (this) {
                if(vendors == null) {
                    vendors = vendorsNew;
                }
            }
        }
        return vendors;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetVendors() {
        vendors = null;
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

    /** Reloads this entity through its DAO. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    @Override
    public String getItem() {
    	return getName();
    }

    @Override
    protected int getIconResourceId() {
    	// Only a serverId greater than zero selects a name-based icon; a null, zero or negative
    	// serverId gets the custom icon.
    	if(getServerId() != null && getServerId() > 0) {
    		return this.getResourceId();
    	}
    	return ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1 ?
    			R.drawable.icon_custom_black : R.drawable.icon_custom;
    }
    
    /**
     * Names must match exactly; any other name falls back to the custom icon, in the black variant
     * under LISTTOUCHFORMTHEME_1.
     */
    public int getResourceId() {
        if(name.equals("电视")) {
			return ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1 ?
	    			R.drawable.icon_tv_black : R.drawable.icon_tv;
        }
    	if(name.equals("机顶盒")) {
			return ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1 ?
	    			R.drawable.icon_stb_black : R.drawable.icon_stb;
        }
    	if(name.equals("DVD")) {
			return ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1 ?
	    			R.drawable.icon_dvd_black : R.drawable.icon_dvd;
        }
    	if(name.equals("风扇")) {
			return ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1 ?
	    			R.drawable.icon_fan_black : R.drawable.icon_fan;
        }
    	if(name.equals("空调")) {
			return ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1 ?
	    			R.drawable.icon_air_condition_black : R.drawable.icon_air_condition;
        }
    	if(name.equals("投影仪")) {
			return ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1 ?
	    			R.drawable.icon_lamp_black : R.drawable.icon_lamp;
        }
		if(name.equals("无障碍产品")) {
			return ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1 ?
	    			R.drawable.icon_blind_black : R.drawable.icon_blind;
        }
        if(name.equals("音箱")) {
        	return ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1 ?
	    			R.drawable.icon_sound_black : R.drawable.icon_sound;
        }
        if(name.equals("照相机单反")) {
        	return ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1 ?
	    			R.drawable.icon_camera_black : R.drawable.icon_camera;
        }
        return ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_1 ?
    			R.drawable.icon_custom_black : R.drawable.icon_custom;
    	
    }

    /**
     * A null name or a name with no entry here yields null.
     */
    public String getKeyDescription() {
    	if(getName()==null) {
    		return null;
    	}

    	if(getName().equals("音箱")) {
    		return "音量加";
    	}
    	if(getName().equals("电视")) {
    		return "音量加";
    	}
    	if(getName().equals("机顶盒")) {
    		return "频道加";
    	}	
    	if(getName().equals("DVD")) {
    		return "开仓";
    	}
    	if(getName().equals("风扇")) {
    		return "开关";
    	}
    	
    	return null;
    }
    
    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LayoutElement> getLayouts() {
        if (layouts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<LayoutElement> layoutsNew = daoSession.getLayoutElementDao()._queryProduct_Layouts(id);
            synchronized (this) {
                if(layouts == null) {
                    layouts = layoutsNew;
                }
            }
        }
        return layouts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLayouts() {
        layouts = null;
    }

    /**
     * Parses the "allKeys" string: entries separated by ';', each either a plain name or
     * "name:function", where function may be a range "a~b" or a list "x,y,...".
     */
    public List<KeyDefine> parseRemoteKeyDefines() {
    	// Example: "A;B:1~3;C:4,5;D:7" gives A with function "", B with "1", "2" and "3", C with
    	// "4" and "5", and D with "7". Each KeyDefine also gets its entry index j (0, 1, 1, 1, 2,
    	// 2, 3) and the serverId, so a non-empty allKeys requires serverId to be set.
    	List<KeyDefine> keyDefines = new ArrayList<KeyDefine>();
    	String sCustomKeys = getAllKeys();
    	if(Fusion.isEmpty(sCustomKeys)) {
    		return keyDefines;
    	}
    	
    	// split drops trailing empty entries, so a final ";" adds nothing, but "A;;B" yields an
    	// entry with an empty name.
    	String sEachBtn[] = sCustomKeys.split(";");
    	for( int j=0; j<sEachBtn.length; j++ ) {
    		String sBtnStr = sEachBtn[j];
    		String sBtnName = "";
    		String sFunName = null;

    		if( !sBtnStr.contains(":") ) {
				keyDefines.add(new KeyDefine(null, sBtnStr, "", j, getServerId().longValue()));
    			continue;
    		}

    		String sButFun[] = sBtnStr.split(":");
    		// "A:" splits to one part and "A:1:2" to three; either stops parsing and returns only
    		// the entries gathered before it.
    		if( sButFun.length != 2 ) {            		
    			return keyDefines;
    		}
    		sBtnName = sButFun[0];
    		sFunName = sButFun[1];

    		if( sFunName.contains("~") ) {
    			String sfname[] = sFunName.split("~");
    			if( sfname.length != 2 ) {
    				return keyDefines;
    			}

    			// Non-numeric bounds throw NumberFormatException. Both bounds are inclusive, and a
    			// reversed range such as "5~3" adds nothing.
    			int k = Integer.parseInt(sfname[0]);
    			int m = Integer.parseInt(sfname[1]);

    			for(; k<m+1; k++ ) {
					keyDefines.add(new KeyDefine(null, sBtnName, String.valueOf(k), j, getServerId().longValue()));
    			}
    			continue;
    		}
    		if( sFunName.contains(",") ) {
    			String sfname[] = sFunName.split(",");
    			// "4," splits to a single part because the trailing empty part is dropped, and it
    			// stops parsing.
    			if( sfname.length < 2 ) {
    				return keyDefines;
    			}

    			for( int k=0; k<sfname.length; k++ ) {
					keyDefines.add(new KeyDefine(null, sBtnName, sfname[k], j, getServerId().longValue()));
    			}
    			continue;
    		}
			keyDefines.add(new KeyDefine(null, sBtnName, sFunName, j, getServerId().longValue()));
    	}
    	return keyDefines;
    }

}
