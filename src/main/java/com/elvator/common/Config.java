/*
 * Keeps one process-wide Hashtable of settings that is read from and written to a file with Java
 * serialization. getInstance loads the file named by setConfigFilePath the first time it is
 * needed, and falls back to an empty table when reading fails. setConfigFilePath saves the current
 * instance to the old path before switching, then clears it so the next getInstance reads the new
 * file. The typed G* getters go through iget, which returns a default for missing keys, and the P*
 * setters go through iput, which refuses nulls. Changes reach disk only through PWrite or
 * saveToFile.
 */
package com.elvator.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Singleton key-value configuration, persisted to the config file through Java serialization.
 */
public class Config extends Hashtable<String, Object> {

    private static final long serialVersionUID = 1L;

    /**
     * The cached singleton; null means the next getInstance call reads the file again.
     */
    private static Config mInstance = null;

    /**
     * Guards only setConfigFilePath; getInstance and reinit do not take this lock.
     */
    private static final Object mLock = new Object();

    /**
     * One path serves both reading and writing, and only setConfigFilePath changes it.
     */
    private static String mConfigFile = null;

    /**
     * Turns the config file back into a Config, returning null on any exception (missing file,
     * unreadable stream, wrong root type) so getInstance can start with an empty table.
     */
    private static Config initConfig() {
        FileInputStream fiStream = null;
        ObjectInputStream oiStream = null;
        try {
            fiStream = new FileInputStream(getConfigFilePath());
            oiStream = new ObjectInputStream(fiStream) {

                // The first descriptor in the stream is always mapped to Config.
                private boolean isFirstClass = true;

                // Use the local class descriptor when the stored serialVersionUID differs,
                // so files written by older versions can still be read.
                @Override
                protected java.io.ObjectStreamClass readClassDescriptor()
                        throws IOException, ClassNotFoundException {
                    ObjectStreamClass osc = super.readClassDescriptor();
                    String name = osc.getName();
                    // The outermost stored class is resolved as Config whatever name it was stored
                    // under, while later descriptors, such as the value types inside the table,
                    // load by their own names.
                    Class cl = isFirstClass ? Config.class : Class.forName(name);
                    isFirstClass = false;
                    ObjectStreamClass c = ObjectStreamClass.lookup(cl);
                    // Handing back the local descriptor lets the stream accept a mismatched
                    // serialVersionUID instead of rejecting the class.
                    if (c != null && c.getSerialVersionUID() != osc.getSerialVersionUID()) {
                        return c;
                    }
                    return osc;
                };
            };

            Object object = oiStream.readObject();

            // A root object that is not a Config throws ClassCastException here, which the catch
            // turns into null.
            return (Config) object;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                fiStream.close();
            } catch (Exception e1) {
            }

            try {
                oiStream.close();
            } catch (Exception e1) {
            }
        }
    }

    public static String getConfigFilePath() {
        return mConfigFile;
    }

    /**
     * If getInstance runs before a path is set, the null path makes the file open throw, so an
     * empty instance is cached.
     */
    public static Config getInstance() {
        if (mInstance != null) {
            return mInstance;
        }

        Config tmp = Config.initConfig();

        if (tmp == null) {
            mInstance = new Config();
        } else {
            mInstance = tmp;
            // mInstance and tmp are the same object here, so this puts each loaded entry back
            // under its own key.
            mInstance.loadConfig(tmp);
        }

        return mInstance;
    }

    /**
     * Setting the same path again does nothing and keeps the cached instance; a different path
     * first writes the current instance to the old file.
     */
    public static void setConfigFilePath(String path) {
        synchronized (mLock) {
            if (mConfigFile != null) {
                if (mConfigFile.equals(path)) {
                    return;
                } else {
                    if (mInstance != null) {
                        mInstance.saveToFile();
                    }
                }
            }

            mConfigFile = path;
            mInstance = null;
        }
    }

    private Config() {
        super();
    }

    /**
     * The typed getters cast whatever is stored, so a value of another type throws
     * ClassCastException; for example GInt("k", 5) returns 5 when "k" is absent.
     */
    public ArrayList<Object> GArray(String key) {
        return (ArrayList<Object>) iget(key, null);
    }

    public boolean GBool(String key, Boolean ret) {
        return (Boolean) iget(key, ret);
    }

    public Hashtable<String, Object> GDictionary(String key) {
        return (Hashtable<String, Object>) iget(key, null);
    }

    public float GFloat(String key, Float ret) {
        return (Float) iget(key, ret);
    }

    public Integer GInt(String key, Integer ret) {
        return (Integer) iget(key, ret);
    }

    public String GString(String key, String ret) {
        return (String) iget(key, ret);
    }

    /**
     * The typed setters only narrow the accepted value type and return iput's result.
     */
    public boolean PArray(String key, ArrayList<Object> value) {
        return iput(key, value);
    }

    public boolean PBool(String key, Boolean value) {
        return iput(key, value);
    }

    public boolean PDictionary(String key, Hashtable<String, Object> value) {
        return iput(key, value);
    }

    public boolean PFloat(String key, Float value) {
        return iput(key, value);
    }

    public boolean PInt(String key, Integer value) {
        return iput(key, value);
    }

    public boolean PString(String key, String value) {
        return iput(key, value);
    }

    /**
     * Serializes the whole table to the current path, replacing the file's contents; stream
     * failures propagate to the caller.
     */
    public void PWrite() throws java.io.FileNotFoundException, java.io.IOException {
        try (FileOutputStream fos = new FileOutputStream(getConfigFilePath())) {
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            oos.writeObject(this);
            oos.close();
        }
    }

    public void dump() {
        Util.Log("UtilConfig", "Enter into dump");
        Object[] keys = keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            String key = (String) keys[i];
            Object value = get(key);
            Util.Log("UtilConfig", "Key:" + key + ",Value:" + value + ",ClassName:"
                    + value.getClass().getName());
        }
    }

    /**
     * Hashtable.get throws NullPointerException for a null key, so a null key yields the default
     * ret just like an absent one.
     */
    public Object iget(String key, Object ret) {
        Object retObj = null;

        try {
            retObj = get(key);
        } catch (java.lang.NullPointerException e) {
            retObj = null;
        }

        if (retObj == null) {
            return ret;
        }

        return retObj;
    }

    /**
     * Returns false without storing when the key or value is null, or when the very same object is
     * already stored; an equal but distinct object is still stored and returns true.
     */
    public boolean iput(String key, Object value) {
        if ((key == null) || (value == null)) {
            return false;
        }

        Object oldValue = null;

        try {
            oldValue = this.get(key);
        } catch (java.lang.NullPointerException e) {
            oldValue = null;
        }

        if (oldValue == value) {
            return false;
        }

        put(key, value);

        return true;
    }

    /**
     * Copies every entry of config into this table, overwriting matching keys; returns false only
     * for a null argument.
     */
    public boolean loadConfig(Config config) {
        if (config == null) {
            return false;
        }

        Set<Map.Entry<String, Object>> entrySet = config.entrySet();

        Iterator<Entry<String, Object>> it = entrySet.iterator();
        while (it.hasNext()) {
            Entry<String, Object> entry = it.next();
            this.put(entry.getKey(), entry.getValue());
        }

        return true;
    }

    /**
     * Drops the singleton without saving, so the next getInstance reads from the file and earlier
     * unsaved puts are not in the new instance.
     */
    public void reinit() {
        mInstance = null;
    }

    /**
     * Writes the current singleton, which need not be this object, through PWrite and only prints
     * any failure.
     */
    public void saveToFile() {
        try {
            Config.getInstance().PWrite();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
