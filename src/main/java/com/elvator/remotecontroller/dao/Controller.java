/*
 * Models a remote controller as a database entity and sends its infrared signals. Its vendor and
 * keys load lazily through the DaoSession set by __setDaoSession, which must be set before
 * getVendor, getKeys, delete, update or refresh. A key's stored pulse list becomes a byte wave,
 * framed before and after by a cached head, and is sent through VoiceRaid. Air-conditioner types
 * instead get an AirCondition built by class name, whose wave sendAirCondition sends. saveToFile
 * and loadFromFile exchange a gzip-compressed, Java-serialized JSON string. Both file readers
 * resolve classes through openObjectStream, which accepts only the classes each caller allows.
 */
package com.elvator.remotecontroller.dao;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.elvator.common.SessionManager;
import com.elvator.remotecontroller.ControllerLayoutActivity;
import com.elvator.remotecontroller.R;
import com.elvator.remotecontroller.RemoteControllerApplication;
import com.elvator.remotecontroller.air.AirCondition;
import com.elvator.remotecontroller.listui.FavoriteOtherKeyListPage;
import com.elvator.support.CommonListActivity;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.voice.Infrared;
import com.elvator.voice.VoiceRaid;
import com.elvator.voice.VoiceRaidCommand;
import com.elvator.voice.VoiceRaidEmuCommand;

import de.greenrobot.dao.DaoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Controller extends DaoItem {
	
	private static final long serialVersionUID = 4780346740411254521L;

	//General Properties
	private Long id;
	private long vendorId;
	private Long serverId;
	private String name;
	private String note;  
	private Boolean favourite;
	private String model;
	private String author;
	private Date lastUpdateDate;
	
	private Boolean air;
	private Integer typeCode;

	//For Infra Raw Data
	private Integer noiseBase;
	private Integer silentZero;
	private Integer silentOne;

	//Air Conditional Controller
	private String airLastStatus;
	
	/**
	 * Property names written when a controller is serialized to JSON. The filter joins this list
	 * with Key.AllowedKeys, so only these fields and the listed key fields reach toJSONString and
	 * saveToFile.
	 */
	public static List<String> AllowedKeys = new ArrayList<String>() {
		{
			this.add("name");
			this.add("model");
			this.add("author");
			this.add("typeCode");
			this.add("air");
			this.add("keys");
			this.add("note");
		}
	};
	
	/**
	 * The filter runs for every serialized object, nested keys included. A property is kept when
	 * either list contains its name, whichever class it belongs to.
	 */
	private PropertyFilter filter = new PropertyFilter() {

    	public boolean apply(Object object, String name, Object value ) {
    		return AllowedKeys.contains(name) || Key.AllowedKeys.contains(name);
    	}
    };

    public Boolean getAir() {
		return air;
	}

	public void setAir(Boolean air) {
		this.air = air;
	}

	public String getAirLastStatus() {
		return airLastStatus;
	}

	public void setAirLastStatus(String airLastStatus) {
		this.airLastStatus = airLastStatus;
	}
	
	public AirCondition getLastAirCondition() {
		return lastAirCondition;
	}

	/**
	 * A null air flag counts as false, so controllers stored without the flag are treated as
	 * ordinary ones.
	 */
	public boolean isAirContidition() {
		return air!=null && air;
	}
	 /** To-one relationship, resolved on first access. */
    private Vendor vendor;
    /**
     * Holds the vendorId that the cached vendor was loaded for. When it no longer equals vendorId,
     * for example after setVendorId, getVendor loads the vendor again.
     */
    private Long vendor__resolvedKey;

    private List<Key> keys;

    
    private String mkey;
    private String pkey;
    /**
     * These parsed keys are transient, so Java serialization leaves them out. They are filled only
     * by setMatchKey and setPowerKey.
     */
    private transient Key mMatchKey;
    private transient Key mPowerKey;
    
    public Key getPowerKey() {
    	return mPowerKey;
	}

    public Key getMatchKey() {
    	return mMatchKey;
	}

	public String getMkey() {
		return mkey;
	}
	public void setMkey(String mkey) {
		this.mkey = mkey;
	}
	public String getPkey() {
		return pkey;
	}

	public void setPkey(String pkey) {
		this.pkey = pkey;
	}
	
	/** To-one relationship, resolved on first access. */
	
    public Vendor getVendor() {
        // The load runs outside the lock, and both fields are then assigned together under it. A
        // reader therefore never sees a vendor paired with the wrong resolved key.
        long __key = this.vendorId;
        if (vendor__resolvedKey == null || !vendor__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VendorDao targetDao = daoSession.getVendorDao();
            Vendor vendorNew = targetDao.load(__key);
            synchronized (this) {
                vendor = vendorNew;
            	vendor__resolvedKey = __key;
            }
        }
        return vendor;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setVendor(Vendor vendor) {
        if (vendor == null) {
            throw new DaoException("To-one property 'vendorId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.vendor = vendor;
            // Copying the id keeps vendorId and the cache key in step, so the next getVendor call
            // returns this vendor without querying.
            vendorId = vendor.getId();
            vendor__resolvedKey = vendorId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Key> getKeys() {
        // A list is queried by this controller's id only when none is cached. The second null
        // check under the lock lets the first assigned list win if two threads load at once.
        // setKeys replaces this cache without persisting anything.
        if (keys == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            KeyDao targetDao = daoSession.getKeyDao();
            List<Key> keysNew = targetDao._queryController_Keys(id);
            synchronized (this) {
                if(keys == null) {
                    keys = keysNew;
                }
            }
        }
        return keys;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetKeys() {
        keys = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }
    
    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

    private transient DaoSession daoSession;

    private AirCondition lastAirCondition;
	private boolean inRemote;

	/**
	 * Starts at "A". getNextKey flips it whenever it finds a key whose remark matches the other
	 * mode.
	 */
	private transient String keyMode = "A";
    
    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, update and refresh throw until a session is
        // attached again.
        myDao = daoSession != null ? daoSession.getControllerDao() : null;
    }

    private transient ControllerDao myDao;

    

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getVendorId() {
        return vendorId;
    }

    public void setVendorId(long vendorId) {
        this.vendorId = vendorId;
    }
    
    public Controller() {
	}
    
    public Controller(final Long id) {
		this.id = id;
	}
    
    public Controller(Long id, long vendorId, Long serverId,String name,
			String note, Boolean favourite, String model,String author, Date lastUpdateDate,
			Boolean air, Integer typeCode, Integer noiseBase, Integer silentZero,
			Integer silentOne, String airLastStatus) {
		super();
		this.id = id;
		this.vendorId = vendorId;
		this.serverId =serverId; 
		this.name = name;
		this.note = note;
		this.favourite =favourite;
		this.model = model;
		this.author = author;
		this.lastUpdateDate = lastUpdateDate;
		this.air = air;
		this.typeCode = typeCode;
		this.noiseBase = noiseBase;
		this.silentZero = silentZero;
		this.silentOne = silentOne;
		this.airLastStatus = airLastStatus;
	}

	@Override
	public Drawable getCommonIcon(Context context){
		// Items shown in remote-listing mode get no icon. Otherwise a mark is layered onto the
		// product icon: ic_preset when serverId is positive, ic_user otherwise.
		if(inRemote){
			return null;
		}
		int resId = getIconResourceId();
		Drawable iconDrawable = context.getResources().getDrawable(resId);
		if(iconDrawable == null) return null;
		Long sid = getServerId();
		int height = iconDrawable.getIntrinsicHeight();
		int width = iconDrawable.getIntrinsicWidth();
		Drawable[] drawables = new Drawable[2];
		drawables[0] = iconDrawable;
		if (sid != null && sid > 0) {
			drawables[1] = context.getResources().getDrawable(R.drawable.ic_preset);
		} else {
			drawables[1] = context.getResources().getDrawable(R.drawable.ic_user);
		}
		if(drawables[1] == null) return null;
		int markWidth = drawables[1].getIntrinsicWidth();
		int markHeight = drawables[1].getIntrinsicHeight();
		LayerDrawable layerDrawable = new LayerDrawable(drawables);
		// The inset pushes the mark to the bottom-right corner. For a 48x48 icon with a 16x16
		// mark, the left and top insets are both 32, so the mark covers the lower-right 16x16
		// area.
		layerDrawable.setLayerInset(1, width - markWidth, height - markHeight, 0, 0);
		return layerDrawable;
	}

	@Override
	protected String getDescription() {
		// In remote-listing mode the author is shown. Otherwise the note is shown, or a fixed text
		// when the note is empty.
		if (inRemote) {
			return "作者:" + getAuthor();
		}
		if (!Fusion.isEmpty(note)) {
			return getNote();
		}
		return "没有提供说明";
	}

	@Override
	protected String getItem() {
		return getName() + getSuffix();
	}

	@Override
	protected int getIconResourceId(){
		if(inRemote){
			return R.drawable.ic_preset;
		}else{
			// Any failure in the vendor-to-product chain falls back to ic_user. This includes a
			// detached session or a missing vendor.
			try {
				return getVendor().getProduct().getIconResourceId();
			} catch (Exception e) {
				return R.drawable.ic_user;
			}
		}
	}
	
	public Integer getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(Integer typeCode) {
		this.typeCode = typeCode;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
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

	public Integer getNoiseBase() {
		return noiseBase;
	}

	public void setNoiseBase(Integer noiseBase) {
		this.noiseBase = noiseBase;
	}

	public Integer getSilentZero() {
		return silentZero;
	}

	public void setSilentZero(Integer silentZero) {
		this.silentZero = silentZero;
	}

	public Integer getSilentOne() {
		return silentOne;
	}

	public void setSilentOne(Integer silentOne) {
		this.silentOne = silentOne;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setKeys(List<Key> keys) {
		this.keys = keys;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public Boolean getFavourite() {
		return favourite;
	}

	public void setFavourite(Boolean favourite) {
		this.favourite = favourite;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
	
	/**
	 * Creates the air-conditioner model by class name, e.g. typeCode 300 loads
	 * com.elvator.remotecontroller.air.Air300, which needs a public no-argument constructor. The
	 * result is cached. A failed lookup leaves null and is retried on the next call.
	 */
	public AirCondition getAirInstance() {
		if (lastAirCondition != null) {
			return lastAirCondition;
		}
		// A null typeCode produces the name ending in "Airnull". That class lookup fails, the
		// catch keeps the result null, and the lookup is tried again on the next call.
		String fullClassName = "com.elvator.remotecontroller.air.Air" + typeCode;
		Log.d("采用空调   " + fullClassName);
	    try {
			Class<?> cls = Class.forName(fullClassName);
			lastAirCondition = (AirCondition) cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return lastAirCondition;
	}
	
	/**
	 * Returns null both for non-air controllers and when the model class cannot be created.
	 */
	public KeyFunction[] getAirKeys() {
		if (!isAirContidition()) {
			 return null;
		}
		AirCondition air = getAirInstance();
		if (air == null) {
			Log.d("无法创建空调实例");
			return null;
		}
		return air.getSupportKeys();
	}
	
	/**
	 * Returns an empty string for non-air controllers but null when the model cannot be created,
	 * so callers must handle both.
	 */
	public String getAirState(KeyFunction keyFunction) {
		if (!isAirContidition()) {
			 return "";
		}
		AirCondition air = getAirInstance();
		if (air == null) {
			Log.d("无法创建空调实例");
			return null;
		}
		return air.function(keyFunction);
	}
	
	public String getAirState(int keyFunctionType) {
		return getAirState(KeyFunction.getKeyType(keyFunctionType));
	}

	/**
	 * Collects the streamlined infrared value of every key in list order and hands them all to the
	 * air model's traversal.
	 */
	public void testAirController() {
		List<Key> keys = getKeys();
		List<String> lstValues = new ArrayList<String>();
		for (Key key:keys) {
			lstValues.add(Fusion.streamliningBinary(key.getInfraredValue()));
		}
		lastAirCondition = getAirInstance();
		if (lastAirCondition == null) {
			Log.d("无法创建空调实例");
			return;
		}
		lastAirCondition.traversal(lstValues);
	}

	@Override
	public String toString() {
		return "KooController [id=" + id + ", vendorId=" + vendorId + ", name="
				+ name + ", note=" + note + ", model=" + model
				+ ", author=" + author + ", air=" + air + ", mkey=" + mkey
				+ ", typeCode=" + typeCode + "]";
	}

	private byte[] getTestData() {
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/DMRC/00000.raw");
		byte[] data = new byte[(int) file.length()];
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			while (is.read(data) != -1) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}
	
	/**
	 * Builds the head once and caches it statically for all controllers. Its length is the sum of
	 * SEGMENTS times two bytes: 4 segments of 1760 plus 21 of 88 give 8888 samples, or 17776
	 * bytes. Even-index segments stay zero. The 12 odd-index segments of 88 samples are filled
	 * with noise of 176 bytes each.
	 */
	private byte[] getHead() {
		if (headCache == null) {
			int length = 0;
			for (int i = 0; i < SEGMENTS.length; i++) {
				length += SEGMENTS[i];
			}
			headCache = new byte[length * 2];
			Arrays.fill(headCache, (byte)0);
			int index = 0;
			for (int i = 0; i < SEGMENTS.length; i++) {
				if (i % 2 == 0) {
					index += SEGMENTS[i] * 2;
				} else {
					System.arraycopy(Infrared.getNoiseArray(SEGMENTS[i] * 2), 0, headCache, index, 
							SEGMENTS[i] * 2);
					index += SEGMENTS[i] * 2;
				}
			}
		}
		return headCache;
	}
	/**
	 * Each count in lstWave becomes count*2 bytes, alternating noise and silence, with the head
	 * copied at both ends. For [9000, 4500, 560] the total is 14060 samples, or 28120 bytes, plus
	 * 2*17776 for the heads, giving 63672. With noise true, the even indices (9000 and 560) are
	 * noise and 4500 is silence; false swaps the roles.
	 */
	private byte[] getWaveFromInteger(List<Integer> lstWave,boolean noise) {
		
		int totalSample = 0;
		for (int i = 0; i < lstWave.size(); i++) {
			totalSample += lstWave.get(i).intValue();
		}
		byte[] head = getHead();
		byte[] allWave = new byte[totalSample * 2 + ((head!=null)?head.length:0) * 2];
		int index = 0;
		if (head != null) {
			System.arraycopy(head, 0, allWave, index, head.length);
			index += head.length;
		}
		for (int i = 0; i < lstWave.size(); i++) {
			int len = lstWave.get(i).intValue();
			if (i % 2 == (noise?0:1)) {
				byte[] tempWave = Infrared.getNoiseArray(len * 2);
				System.arraycopy(tempWave, 0, allWave, index, len * 2);
				index += len * 2;
			} else {
				byte[] tempWave = Infrared.getSilentArray(len * 2);//silent
				System.arraycopy(tempWave, 0, allWave, index, len * 2);
				index += len * 2;
			}
		}
		
		// The index now equals head.length plus totalSample*2, so this copy fills the buffer
		// exactly to its end.
		if (head != null) {
			System.arraycopy(head, 0, allWave, index, head.length);
		}

		return allWave;
	}
	
	/**
	 * Segment lengths in samples for getHead. Even indices become zero bytes and odd indices
	 * become noise.
	 */
	private static final int SEGMENTS[] = new int[] {
		1760,88,88,88,88,88,88,88,1760,88,88,88,88,88,88,88,1760,88,88,88,88,88,88,88,1760
	};
	
	private static final boolean zazaHead = true;
	private static final byte[] headNoise = new byte[] {
		80, 4, -80, -5, 46, -8, -46, 7, -32, 9, 
		32, -10, -25, -11, 25, 10, 113, 8, -113, -9, 
		-55, -6, 55, 5, 5, 1, -5, -2, 93, 3, -93, -4, 
		-32, -8, 32, 7, -113, 9, 113, -10, -55, -11, 
		55, 10, -6, 8, 6, -9, -17, -7, 17, 6, 7, 2, 
		-7, -3, 99, 2, -99, -3, -91, -7, 91, 6, 37, 
		9, -37, -10, -60, -11, 60, 10, 108, 9, -108, 
		-10, 37, -7, -37, 6, 5, 3, -5, -4, 98, 1, 
		-98, -2, 122, -6, -122, 5, -92, 8, 92, -9, 
		-39, -11, 39, 10, -58, 9, 58, -10, 107, -8, 
		-107, 7, -6, 3, 6, -4, 93, 0, -93, -1, 92, 
		-5, -92, 4, 13, 8, -13, -9, 9, -10, -9, 9, 
			8, 10, -8, -11, -58, -9, 58, 8, -26, 4, 26, 
		-5, 88, -1, -88, 0, 75, -4, -75, 3, 98, 7, 
		-98, -8, 81, -10, -81, 9, 47, 10, -47, -11, 
		53, -9, -53, 8, -59, 5, 59, -6, 84, -2, -84, 
		1, 67, -3, -67, 2 
	};
	
	private static byte[] headCache = null;

	public String getKeyMode() {
		return keyMode;
	}

	public void setKeyMode(String keyMode) {
		this.keyMode = keyMode;
	}
	

	/**
	 * Returns false when the key is null, has no wave text, or parses to an empty list. When
	 * Fusion.mode is above zero, the raw pulse list goes straight to sendCIRWave without head
	 * framing.
	 */
	public boolean sendKey(Key key,boolean noise) {
		if (key == null) {
			return false;
		}
		String infraRaw = key.getInfraredWav();
		if (Fusion.isEmpty(infraRaw)) {
			return false;
						
		}
		List<Integer> lstWave = JSONArray.parseArray(infraRaw,Integer.class);
		if (Fusion.isEmpty(lstWave)) {
			return false;
		}
		if (Fusion.mode > 0) {
			VoiceRaid.getInstance().sendCIRWave(lstWave);
			return true;
		}
		
		// Here noise only chooses a blocking send or an asynchronous command. The wave itself is
		// always built with noise on the even indices.
		byte[] wave = getWaveFromInteger(lstWave,true);
		if (wave != null) {
			Log.d("发送" + typeCode+ "型数据");
			VoiceRaidEmuCommand command = new VoiceRaidEmuCommand(wave);
			if (noise) {
				VoiceRaid.getInstance().sendIRWaveBlock(command);
			} else {
				// On ICE_CREAM_SANDWICH and later, each send runs on a newly created cached thread
				// pool. Older platforms use execute().
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					command.executeOnExecutor(Executors
							.newCachedThreadPool());
				} else {
					command.execute();
				} 
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Requires lastAirCondition, which getAirInstance, testAirController or sendAirConditionFile
	 * create, and sends that model's current wave. The tone is spoken only in BLINK_MODE and only
	 * when it is not empty.
	 */
	public boolean sendAirCondition(final String tone,boolean noise) {
		if (lastAirCondition == null) {
			return false;
		}
		List<Integer> lstWaves = lastAirCondition.getRealWave();
		if (Fusion.isEmpty(lstWaves)) {
			return false;
		}
		
		if (Fusion.mode > 0) {
			VoiceRaid.getInstance().sendCIRWave(lstWaves);
			if (Fusion.BLINK_MODE && !Fusion.isEmpty(tone)) {
				Fusion.syncTTS(tone);
			}
			return true;
		} 
		
		byte[] wave = getWaveFromInteger(lstWaves,true);
		if (wave != null) {
			VoiceRaidEmuCommand command = new VoiceRaidEmuCommand(wave);
			if (noise) {
				VoiceRaid.getInstance().sendIRWaveBlock(command);
				if (Fusion.BLINK_MODE && !Fusion.isEmpty(tone)) {
					Fusion.syncTTS(tone);
				}
			} else {
				// In the asynchronous path the tone is spoken from the command's execute callback
				// rather than right away.
				command.setOnExecuteListener(new VoiceRaidCommand.OnExecuteListener() {
				@Override
				public void onExecute(VoiceRaidCommand command) {
					if (Fusion.BLINK_MODE && !Fusion.isEmpty(tone)) {
						Fusion.syncTTS(tone);
					}
				}
				});
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					command.executeOnExecutor(Executors
							.newCachedThreadPool());
				} else {
					command.execute();
				}
			}
			return true;
		}
		return false;
	}
	
	public boolean sendMatchedKey() {
		if (AirCondition.isAirCondition(getTypeCode())) {
			// When the air flag is set, this call also creates lastAirCondition; without it
			// sendAirCondition returns false. The returned text is discarded.
			getAirState(KeyFunction.temp_up); //先调用默认的方法
			return sendAirCondition("", true);
		} else {
			return sendKey(getMatchKey(), true);
		}
	}
	
	/**
	 * Keys matching a positive type are preferred. Only when none match does the method fall back
	 * to keys with exactly this name. For example, type 3 with no keys of type 3 returns every key
	 * named name.
	 */
	private List<Key> getKeys(String name,int type) {
		List<Key> lstKeys = getKeys();
		List<Key> resultKeys = new ArrayList<Key>();
		if (type > 0) {
			for (Key k:lstKeys) {
				if (k.getType() != null && k.getType().intValue() == type) {
					resultKeys.add(k);
				}
			}
		}
		
		if (Fusion.isEmpty(resultKeys)) {
			for (Key key:lstKeys) {
				if (!Fusion.isEmpty(key.getName()) && key.getName().equals(name)) {
					resultKeys.add(key);
				}
			}
		}
		return resultKeys;
	}
	
	public Key getNextKey(String name,int type) {
		
		// The Custom type is mapped to -1, which skips the type match and selects keys by name
		// only.
		List<Key> lstKeys = getKeys(name,type == KeyFunction.Custom.value() ? -1:type);
		Key result = null;
		
		if (!Fusion.isEmpty(lstKeys)) {
			String waitingKeyMode = null;;
			// Alternates between key variants by remark. In mode "A" it looks for a key marked "B"
			// and switches the mode to "B", so a name with both variants is sent as B, A, B and so
			// on. If no key carries the other mark, the first key is returned and the mode stays
			// as it was.
			if (keyMode.equals("A")) {
				waitingKeyMode = "B";
			} else {
				waitingKeyMode = "A";
			}
			for (Key key:lstKeys){
				if (key.getRemark() != null && key.getRemark().equals(waitingKeyMode)) {
					result = key;
					keyMode = waitingKeyMode;
					break;
				}
			}
			if (result == null) {
				result = lstKeys.get(0);
			}
		}
		return result;
	}
	
	public String toJSONString() {
		return JSONArray.toJSONString(this,filter,SerializerFeature.PrettyFormat);
	}
	
	/**
	 * resetKeys forces a fresh query before grouping. The cached list is then sorted in place by
	 * Key's natural order. Grouping by name into a LinkedHashMap keeps each group in its first
	 * appearance in that sorted order.
	 */
	public LinkedHashMap<String, List<Key>> reloadKeysByGroup() {
		LinkedHashMap<String, List<Key>> lstResultKeys = new LinkedHashMap<String, List<Key>>();
		resetKeys();
		List<Key> lstKeys = getKeys();
		if (lstKeys != null) {
			Collections.sort(lstKeys);
			for (int i = 0;i < lstKeys.size(); i++) {
				Key key = lstKeys.get(i);
				List<Key> lstObj = lstResultKeys.get(key.getName());
				if (lstObj == null) {
					lstObj = new ArrayList<Key>();
					lstResultKeys.put(key.getName(),lstObj);
				}
				lstObj.add(key);
			}
		}
		return lstResultKeys;
	}
	
	/**
	 * The value is parsed as a JSON Key. A parse exception leaves mMatchKey null.
	 */
	public void setMatchKey(String matchString) {
		Key result = null;
		try {
			result = JSONArray.parseObject(matchString,Key.class);
			mMatchKey = result;
		} catch (Exception e) {
			mMatchKey = null;
		}
	}
	
	/**
	 * Same parsing rule as setMatchKey; a parse exception leaves mPowerKey null.
	 */
	public void setPowerKey(String powerString) {
		Key result = null;
		try {
			result = JSONArray.parseObject(powerString,Key.class);
			mPowerKey = result;
		} catch (Exception e) {
			mPowerKey = null;
		}
	}
	
	public void enterLayoutUI(final CommonListActivity activity){
		if(isAirContidition()){
			// An air type code above 255 needs a matching model class. If that class cannot be
			// created, a dialog offers to open the market and the layout is not entered. Air
			// controllers with a lower or null code only hear a spoken warning and continue.
			if(typeCode != null && typeCode > 255){
				if(getAirInstance() == null){
					ConfirmDialog.open(activity, "您使用的应用版本无法使用此遥控器,需要对应用进行更新,您可以在点明市场中下载到最新的遥控器应用,是否现在进入点明市场", new FullScreenDialog.onResultListener() {
						@Override
						public void onResult(boolean isAffirm) {
							if(isAffirm){
								if(!Fusion.openMarket(activity)){
									Fusion.toast(activity, "您尚没有没有安装点明市场");
								}
							}
						}
					});
					return ;
				}
			}else{
				SessionManager.getInstance().speakNowToEnd("注意: 学习的空调类遥控器通常无法正常使用,您需要将此遥控器上传,待工作人员整理后方可使用");
			}
		}
		
		// With no layout, the key list page opens. Otherwise ControllerLayoutActivity receives
		// this controller's id as "cid".
		if(Fusion.isEmpty(getLayouts(activity))){
			activity.enter(new FavoriteOtherKeyListPage(activity,this));
		}else{
			Intent intent = new Intent(activity,ControllerLayoutActivity.class);
			intent.putExtra("cid", getId());
			activity.startActivity(intent);
		}
	}
	
	public List<LayoutElement> getLayouts(Context context){
		// typeCode must be non-null here because it is unboxed to int.
		int tc = getTypeCode();
		List<LayoutElement> elements = null;
		try {
			// Tries the asset layout/<typeCode>.layout first. If it fails to open or parse, or
			// yields nothing, the product's layouts are reloaded after resetLayouts and used
			// instead.
			String layoutStr = Fusion.getContent(context.getAssets().open("layout/" + tc + ".layout"));
			elements = JSONArray.parseArray(layoutStr,LayoutElement.class);
			Log.d(layoutStr + "   " + elements);
		} catch (Exception e) {
			Log.d("使用通用的layout");
		}
		if(Fusion.isEmpty(elements)){
			Product product = getVendor().getProduct();
			product.resetLayouts();
			elements = product.getLayouts();
		}
		return elements;
	}

	/**
	 * Lists the air model's supported functions that no layout element places. These are the keys
	 * the layout leaves out.
	 */
	public List<KeyFunction> getExtraKey(Context context){
		List<KeyFunction> keyFunctionList = new ArrayList<KeyFunction>();
		List<LayoutElement> elements = getLayouts(context);
		KeyFunction[] allKeyFunction = getAirKeys();
		if(Fusion.isEmpty(allKeyFunction)) return keyFunctionList;
		for(KeyFunction key : allKeyFunction){
			if(!LayoutElement.inLayout(elements, key)){
				keyFunctionList.add(key);
			}
		}
		return keyFunctionList;
	}

	/**
	 * loadFromFile copies this controller's id onto the loaded one, so insertOrReplace overwrites
	 * this row. Keys of type 9999 are skipped, and the rest are bound to that id before their own
	 * separate transaction.
	 */
	public boolean importToDatabase(File file) {
		Controller importController = loadFromFile(file);
		if (importController != null) {
			DaoSession session = RemoteControllerApplication.getDaoSession();
			ControllerDao controllerDao = session.getControllerDao();
			KeyDao keyDao = session.getKeyDao();
			controllerDao.insertOrReplaceInTx(importController);
			List<Key> keys = importController.getKeys();
			List<Key> lstKeys = new ArrayList<Key>();
			for (Key viewKey:keys) {
				if (viewKey.getType()!=null && viewKey.getType() == 9999) {
					continue;
				} else {
					viewKey.setControllerId(importController.getId());
					lstKeys.add(viewKey);
				}
			}
			keyDao.insertOrReplaceInTx(lstKeys);
			return true;
		}
		return false;
	}
    
	/**
	 * Expects a gzip stream holding a single Java-serialized String of controller JSON, as
	 * saveToFile writes it; the stream resolves only String. Identity fields come from this
	 * object, and serverId is set to this object's id. The file's typeCode is kept unless this
	 * controller's typeCode exceeds 255, and that typeCode must be non-null for the comparison.
	 * Any failure returns null.
	 */
	public Controller loadFromFile(File file) {

		ObjectInputStream ois = null;
		FileInputStream fis = null;
		GZIPInputStream gis = null;
		
		try {
			fis = new FileInputStream(file);
			gis = new GZIPInputStream(fis);
			ois = openObjectStream(gis, String.class.getName());
			String resultString = ((String) ois.readObject());
			Log.d("[网络] 遥控器获取成功"+resultString);
			Controller controller = JSONArray.parseObject(resultString,Controller.class); 
			controller.setId(getId());
			controller.setName(getName());
			controller.setServerId(getId());
			controller.setVendorId(getVendorId());
			controller.setNote(getNote());
			controller.setModel(getModel());
			if (getTypeCode() > 255) {
				controller.setTypeCode(getTypeCode());
			}
			controller.setFavourite(true);
			Log.d("[网络] 遥控器下载成功 "+controller.getId());
			
			JSONObject object = JSONArray.parseObject(resultString);
			
			// Keys are rebuilt field by field from the raw JSON, taking only name, remark, type,
			// infraredValue and infraredWav.
			JSONArray array = object.getJSONArray("keys");
			List<Key> lstKeys = new ArrayList<Key>();
			for (int i = 0; i < array.size(); i++) {
				JSONObject object2 = array.getJSONObject(i);
				Key key = new Key();
				key.setName(object2.getString("name"));
				key.setRemark(object2.getString("remark"));
				key.setType(object2.getInteger("type"));
				key.setInfraredValue(object2.getString("infraredValue"));
				key.setInfraredWav(object2.getString("infraredWav"));
				lstKeys.add(key);
			}
			controller.setKeys(lstKeys);
			return controller;
		} catch (IOException e) {
			Log.d("[网络] 遥控器无法下载");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			Log.d("[网络] 遥控器文件格式错误");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (gis != null) {
					gis.close();
				}
				if (fis != null) {
					fis.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public File saveToFile(Context context) {

		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		GZIPOutputStream gos = null;
		
		// Controllers without keys produce no file and return null.
		if (getKeys() == null || getKeys().size() == 0) {
			return null;
		}
		
		try {
			
			// Any "/" in the name is replaced with "_" because the name becomes part of the temp
			// file's name in the app's files directory.
			File file = File.createTempFile("tmp" + getName().replace("/", "_"), ".bkf",
					context.getFilesDir());
			fos = new FileOutputStream(file);
			gos = new GZIPOutputStream(fos);
			oos = new ObjectOutputStream(gos);
			// The JSON is written through the same filter as toJSONString. The finally block
			// closes the streams, which completes the gzip output, before the caller receives the
			// file.
			String resultString = JSONArray.toJSONString(this,filter,SerializerFeature.PrettyFormat);
			oos.writeObject(resultString);
			oos.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
				if (gos != null) {
					gos.close();
				}
				if (fos != null) {
					fos.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads a plain, not gzipped, serialized AirCondition. The allowed classes are those directly
	 * in the air model package, java.lang or java.util. The model's power is set, temp_down and
	 * then temp_up are applied, and its wave is sent asynchronously. Any exception returns false.
	 */
	public boolean sendAirConditionFile(File file,boolean on) {
		
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			String airName = AirCondition.class.getName();
			// The prefix keeps its trailing dot, e.g. "com.elvator.remotecontroller.air.", so the
			// package rule applies.
			ois = openObjectStream(fis, airName.substring(0, airName.lastIndexOf('.') + 1),
					"java.lang.", "java.util.");
			lastAirCondition = (AirCondition) ois.readObject();
			lastAirCondition.setPower(on);
			lastAirCondition.function(KeyFunction.temp_down);
			lastAirCondition.function(KeyFunction.temp_up);
			ois.close();
			return sendAirCondition("",false);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fis != null) fis.close();
			} catch (IOException ignored) {
			}
		} 
		return false;
	}

	/**
	 * Restricts deserialization to the listed names. An entry ending in "." admits classes
	 * directly in that package but not in subpackages: "java.util.ArrayList" passes "java.util.",
	 * while "java.util.concurrent.X" fails because another dot follows the prefix. Any other entry
	 * must match exactly. Everything else, and every proxy class, raises InvalidClassException.
	 */
	private static ObjectInputStream openObjectStream(InputStream in, final String... allowed)
			throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				int dims = 0;
				while (dims < name.length() && name.charAt(dims) == '[') {
					dims++;
				}
				String element = name.substring(dims);
				// Primitive arrays such as "[I" leave a one-letter element name and are always
				// accepted.
				if (dims > 0 && element.length() == 1) {
					return super.resolveClass(desc);
				}
				// Object arrays such as "[Ljava.lang.String;" are unwrapped to the element class
				// name, which must then pass the same list.
				if (dims > 0 && element.startsWith("L") && element.endsWith(";")) {
					element = element.substring(1, element.length() - 1);
				}
				for (String entry : allowed) {
					if (entry.endsWith(".")) {
						if (element.startsWith(entry)
								&& element.indexOf('.', entry.length()) < 0) {
							return super.resolveClass(desc);
						}
					} else if (element.equals(entry)) {
						return super.resolveClass(desc);
					}
				}
				throw new InvalidClassException(name, "Unsupported class");
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces)
					throws IOException, ClassNotFoundException {
				throw new InvalidClassException("Unsupported proxy class");
			}
		};
	}

	/**
	 * When set, the icon, description and icon resource switch to remote-listing mode.
	 */
	public boolean isInRemote() {
		return inRemote;
	}

	public void setInRemote(boolean inRemote) {
		this.inRemote = inRemote;
	}
	
}
