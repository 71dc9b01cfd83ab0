/*
 * Struct for one log entry, holding four required parts and eight optional ones, with descriptors,
 * a field enum and a metadata map that all use the same ids 1 to 12. Static initialization fills
 * the scheme-factory map, builds the per-field metadata and registers it with FieldMetaData, so
 * the metadata is available once the class is loaded. The isSet methods treat a non-null reference
 * as set. toString relies on them to print required fields always and optional fields only when
 * set.
 */
package u.protocol;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogEntry implements Serializable, Cloneable, Struct<LogEntry, LogEntry.LogEntryField> {

  /**
   * The name given here matches the literal prefix that toString writes.
   */
  private static final StructMeta STRUCT_DESC = new StructMeta("UALogEntry");

  /**
   * Each descriptor pairs a field name with a type byte and a field id; the ids equal those in
   * LogEntryField, and the type bytes match the outer descriptor used for the same field in
   * metaDataMap, for example 15 with ListType and 13 with MapType.
   */
  private static final FieldMeta CLIENT_STATS_FIELD_DESC = new FieldMeta("client_stats", (byte)12, (short)1);
  private static final FieldMeta APP_INFO_FIELD_DESC = new FieldMeta("app_info", (byte)12, (short)2);
  private static final FieldMeta DEVICE_INFO_FIELD_DESC = new FieldMeta("device_info", (byte)12, (short)3);
  private static final FieldMeta MISC_INFO_FIELD_DESC = new FieldMeta("misc_info", (byte)12, (short)4);
  private static final FieldMeta ACTIVATE_MSG_FIELD_DESC = new FieldMeta("activate_msg", (byte)12, (short)5);
  private static final FieldMeta INSTANT_MSGS_FIELD_DESC = new FieldMeta("instant_msgs", (byte)15, (short)6);
  private static final FieldMeta SESSIONS_FIELD_DESC = new FieldMeta("sessions", (byte)15, (short)7);
  private static final FieldMeta IMPRINT_FIELD_DESC = new FieldMeta("imprint", (byte)12, (short)8);
  private static final FieldMeta ID_TRACKING_FIELD_DESC = new FieldMeta("id_tracking", (byte)12, (short)9);
  private static final FieldMeta ACTIVE_USER_FIELD_DESC = new FieldMeta("active_user", (byte)12, (short)10);
  private static final FieldMeta CONTROL_POLICY_FIELD_DESC = new FieldMeta("control_policy", (byte)12, (short)11);
  private static final FieldMeta GROUP_INFO_FIELD_DESC = new FieldMeta("group_info", (byte)13, (short)12);

  /**
   * Maps a scheme base class to the factory for it; filled once in the static block below.
   */
  private static final Map<Class<? extends Scheme>, SchemeFactory> factoriesByScheme = new HashMap();
  /**
   * The required fields are plain public references, so nothing in the shown code stops them from
   * being null; toString prints them regardless and writes null when they are.
   */
  public ClientStats client_stats; // required
  public AppInfo app_info; // required
  public DeviceInfo device_info; // required
  public MiscInfo misc_info; // required
  public ActivateMsg activate_msg; // optional
  public List<InstantMessage> instant_msgs; // optional
  public List<Session> sessions; // optional
  public Imprint imprint; // optional
  public IdTracking id_tracking; // optional
  public ActiveUser active_user; // optional
  public ControlPolicy control_policy; // optional
  public Map<String,Integer> group_info; // optional

  /**
   * The fields of this struct, with a lookup of each field by its name.
   */
  public static enum LogEntryField implements FieldId {
    /**
     * Declaration order follows ids 1 to 12, which is also the order in which the EnumMap in
     * metaDataMap iterates.
     */
    CLIENT_STATS((short)1, "client_stats"),
    APP_INFO((short)2, "app_info"),
    DEVICE_INFO((short)3, "device_info"),
    MISC_INFO((short)4, "misc_info"),
    ACTIVATE_MSG((short)5, "activate_msg"),
    INSTANT_MSGS((short)6, "instant_msgs"),
    SESSIONS((short)7, "sessions"),
    IMPRINT((short)8, "imprint"),
    ID_TRACKING((short)9, "id_tracking"),
    ACTIVE_USER((short)10, "active_user"),
    CONTROL_POLICY((short)11, "control_policy"),
    GROUP_INFO((short)12, "group_info");

    /**
     * Name-to-constant lookup, filled once when the enum class initializes.
     */
    private static final Map<String, LogEntryField> byName = new HashMap<String, LogEntryField>();

    static {
      // Each name is distinct, so every put adds a new key and none is overwritten.
      for (LogEntryField field : EnumSet.allOf(LogEntryField.class)) {
        byName.put(field.getName(), field);}}

    private final String name;

    private LogEntryField(short fieldId, String name) {
      this.name = name;}

    /**
     * Get the name of this field.
     */
    public String getName() {
      return this.name;
    }
  }

  /**
   * All fields start as null, so a new entry reports every optional field as unset.
   */
  public LogEntry() {
    LogEntryField[] optionals = {LogEntryField.ACTIVATE_MSG, LogEntryField.INSTANT_MSGS, LogEntryField.SESSIONS,
        LogEntryField.IMPRINT, LogEntryField.ID_TRACKING, LogEntryField.ACTIVE_USER, LogEntryField.CONTROL_POLICY,
        LogEntryField.GROUP_INFO};
  }

  /**
   * A field counts as set exactly when its reference is non-null; assigning null makes it unset
   * again.
   */
  public boolean isSetSessions() {
    return this.sessions != null;
  }

  public boolean isSetImprint() {
    return this.imprint != null;
  }

  public boolean isSetIdTracking() {
    return this.id_tracking != null;
  }

  public boolean isSetActiveUser() {
    return this.active_user != null;
  }

  public boolean isSetControlPolicy() {
    return this.control_policy != null;
  }

  public boolean isSetGroupInfo() {
    return this.group_info != null;
  }

  public boolean isSetActivateMsg() {
    return this.activate_msg != null;
  }

  public boolean isSetInstantMsgs() {
    return this.instant_msgs != null;
  }

  @Override
  public String toString() {
    // Builds the string field by field in id order: the four required fields are written
    // unconditionally, and each optional field is written only when its isSet method returns true;
    // a fresh entry gives UALogEntry(client_stats:null, app_info:null, device_info:null,
    // misc_info:null).
    StringBuilder sb = new StringBuilder("UALogEntry(");
    boolean first = true;

    sb.append("client_stats:");
    if (this.client_stats == null) {
      sb.append("null");
    } else {
      sb.append(this.client_stats);
    }
    // Once any field has been written, first stays false, so every later field is preceded by a
    // comma and space; only client_stats appears without a separator.
    first = false;
    if (!first) sb.append(", ");
    sb.append("app_info:");
    if (this.app_info == null) {
      sb.append("null");
    } else {
      sb.append(this.app_info);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("device_info:");
    if (this.device_info == null) {
      sb.append("null");
    } else {
      sb.append(this.device_info);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("misc_info:");
    if (this.misc_info == null) {
      sb.append("null");
    } else {
      sb.append(this.misc_info);
    }
    first = false;
    // Skipping unset optional fields keeps them out of the text entirely rather than printing them
    // as null.
    if (this.isSetActivateMsg()) {
      if (!first) sb.append(", ");
      sb.append("activate_msg:");
      if (this.activate_msg == null) {
        sb.append("null");
      } else {
        sb.append(this.activate_msg);
      }
      first = false;
    }
    if (this.isSetInstantMsgs()) {
      if (!first) sb.append(", ");
      sb.append("instant_msgs:");
      if (this.instant_msgs == null) {
        sb.append("null");
      } else {
        sb.append(this.instant_msgs);
      }
      first = false;
    }
    if (this.isSetSessions()) {
      if (!first) sb.append(", ");
      sb.append("sessions:");
      if (this.sessions == null) {
        sb.append("null");
      } else {
        sb.append(this.sessions);
      }
      first = false;
    }
    if (this.isSetImprint()) {
      if (!first) sb.append(", ");
      sb.append("imprint:");
      if (this.imprint == null) {
        sb.append("null");
      } else {
        sb.append(this.imprint);
      }
      first = false;
    }
    if (this.isSetIdTracking()) {
      if (!first) sb.append(", ");
      sb.append("id_tracking:");
      if (this.id_tracking == null) {
        sb.append("null");
      } else {
        sb.append(this.id_tracking);
      }
      first = false;
    }
    if (this.isSetActiveUser()) {
      if (!first) sb.append(", ");
      sb.append("active_user:");
      if (this.active_user == null) {
        sb.append("null");
      } else {
        sb.append(this.active_user);
      }
      first = false;
    }
    if (this.isSetControlPolicy()) {
      if (!first) sb.append(", ");
      sb.append("control_policy:");
      if (this.control_policy == null) {
        sb.append("null");
      } else {
        sb.append(this.control_policy);
      }
      first = false;
    }
    if (this.isSetGroupInfo()) {
      if (!first) sb.append(", ");
      sb.append("group_info:");
      if (this.group_info == null) {
        sb.append("null");
      } else {
        sb.append(this.group_info);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Registered in factoriesByScheme against StandardSchemeBase, while SparseSchemeFactory goes
   * against TupleSchemeBase.
   */
  private static class DenseSchemeFactory implements SchemeFactory {}

  private static class SparseSchemeFactory implements SchemeFactory {}


  /**
   * Field metadata keyed by LogEntryField; read-only and registered with FieldMetaData during
   * class initialization.
   */
  public static final Map<LogEntryField, FieldMetaData> metaDataMap;

  static {
    factoriesByScheme.put(StandardSchemeBase.class, new DenseSchemeFactory());
    factoriesByScheme.put(TupleSchemeBase.class, new SparseSchemeFactory());
    // EnumMap keeps entries in the enum's declaration order, which is therefore id order.
    Map<LogEntryField, FieldMetaData> tmpMap = new EnumMap<LogEntryField, FieldMetaData>(LogEntryField.class);
    // Requiredness byte 1 is used for the four fields marked required and 2 for the eight marked
    // optional.
    tmpMap.put(LogEntryField.CLIENT_STATS, new FieldMetaData("client_stats", (byte)1, 
        new StructDescriptor((byte)12, ClientStats.class)));
    tmpMap.put(LogEntryField.APP_INFO, new FieldMetaData("app_info", (byte)1, 
        new StructDescriptor((byte)12, AppInfo.class)));
    tmpMap.put(LogEntryField.DEVICE_INFO, new FieldMetaData("device_info", (byte)1, 
        new StructDescriptor((byte)12, DeviceInfo.class)));
    tmpMap.put(LogEntryField.MISC_INFO, new FieldMetaData("misc_info", (byte)1, 
        new StructDescriptor((byte)12, MiscInfo.class)));
    tmpMap.put(LogEntryField.ACTIVATE_MSG, new FieldMetaData("activate_msg", (byte)2, 
        new StructDescriptor((byte)12, ActivateMsg.class)));
    // List fields nest an element descriptor inside ListType, here one for the InstantMessage
    // struct.
    tmpMap.put(LogEntryField.INSTANT_MSGS, new FieldMetaData("instant_msgs", (byte)2, 
        new ListType((byte)15, 
            new StructDescriptor((byte)12, InstantMessage.class))));
    tmpMap.put(LogEntryField.SESSIONS, new FieldMetaData("sessions", (byte)2, 
        new ListType((byte)15, 
            new StructDescriptor((byte)12, Session.class))));
    tmpMap.put(LogEntryField.IMPRINT, new FieldMetaData("imprint", (byte)2, 
        new StructDescriptor((byte)12, Imprint.class)));
    tmpMap.put(LogEntryField.ID_TRACKING, new FieldMetaData("id_tracking", (byte)2, 
        new StructDescriptor((byte)12, IdTracking.class)));
    tmpMap.put(LogEntryField.ACTIVE_USER, new FieldMetaData("active_user", (byte)2, 
        new StructDescriptor((byte)12, ActiveUser.class)));
    tmpMap.put(LogEntryField.CONTROL_POLICY, new FieldMetaData("control_policy", (byte)2, 
        new StructDescriptor((byte)12, ControlPolicy.class)));
    // The key and value descriptors reuse type bytes 11 and 8, the same bytes that UserInfo uses
    // for its String id and int age fields, matching Map<String,Integer>.
    tmpMap.put(LogEntryField.GROUP_INFO, new FieldMetaData("group_info", (byte)2, 
        new MapType((byte)13, 
            new TypeDescriptor((byte)11), 
            new TypeDescriptor((byte)8))));
    // Wrapping the map before publishing it means neither callers nor the registry can change the
    // entries.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registration runs last, so FieldMetaData never sees a partly filled map.
    FieldMetaData.register(LogEntry.class, metaDataMap);
  }
}
