package com.elvator.remotecontroller.dao;

import com.alibaba.fastjson.JSON;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entity mapped to table "KEY": a key of a controller. infraredWav is the key's IR signal as a JSON
 * list of mark/space lengths in emulation units (one unit is 1/88200 s).
 */
public class Key extends DaoItem {
    private static final long serialVersionUID = 3817286613468102071L;

    /** The key properties a controller file carries. */
    public static final List<String> AllowedKeys = Arrays.asList("name", "remark", "type", "infraredValue", "infraredWav");

    /** Offset of the IR timings in a learn reply: id, two length bytes, twenty 4-byte records. */
    private static final int LEARNED_TIMINGS = 3 + 20 * 4;

    private Long id;
    private String name;
    private String remark;
    private Integer frequency;
    private Integer type;
    private String infraredValue;
    private String infraredWav;
    private String note;
    private long controllerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    private transient KeyDao myDao;
    private transient boolean learnMode;

    public Key() {
    }

    public Key(Long id) {
        this.id = id;
    }

    public Key(Long id, String name, String remark, Integer frequency, Integer type, String infraredValue, String infraredWav, String note, long controllerId) {
        this.id = id;
        this.name = name;
        this.remark = remark;
        this.frequency = frequency;
        this.type = type;
        this.infraredValue = infraredValue;
        this.infraredWav = infraredWav;
        this.note = note;
        this.controllerId = controllerId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getKeyDao() : null;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getInfraredValue() {
        return infraredValue;
    }

    public void setInfraredValue(String infraredValue) {
        this.infraredValue = infraredValue;
    }

    public String getInfraredWav() {
        return infraredWav;
    }

    public void setInfraredWav(String infraredWav) {
        this.infraredWav = infraredWav;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getControllerId() {
        return controllerId;
    }

    public void setControllerId(long controllerId) {
        this.controllerId = controllerId;
    }

    /** Shown with the key: whether it holds a learned signal. */
    public void setLearnMode(boolean learnMode) {
        this.learnMode = learnMode;
    }

    /**
     * The mark/space lengths of a learn reply in emulation units: the reply's IR timings are
     * 16-bit little-endian microseconds after the 20 records, up to the check sum.
     */
    public static List<Integer> convertRawToWav(byte[] learned) {
        List<Integer> wav = new ArrayList<Integer>();
        for (int i = LEARNED_TIMINGS; i + 1 < learned.length - 1; i += 2) {
            int micros = (learned[i] & 0xff) | (learned[i + 1] & 0xff) << 8;
            wav.add(Math.round(micros * 0.0882f));
        }
        return wav;
    }

    /** Keeps a learn reply as this key's signal. */
    public void converToSampleCount(byte[] learned) {
        setInfraredWav(JSON.toJSONString(convertRawToWav(learned)));
    }

    @Override
    protected String getItem() {
        return name;
    }

    @Override
    protected String getDescription() {
        if (learnMode) {
            return infraredWav == null || infraredWav.isEmpty() ? "未学习" : "已学习";
        }
        return remark;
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
}
