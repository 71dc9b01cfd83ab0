/*
 * Struct describing a user, whose four fields are all optional, with descriptors, a field enum and
 * registered metadata that all share ids 1 to 4. Object fields count as set when non-null. The
 * primitive age cannot be null, so its set state is tracked in the setBits byte instead. toString
 * prints only the fields that report as set, separated by commas.
 */
package u.protocol;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class UserInfo implements Serializable, Cloneable, Struct<UserInfo, UserInfo.UserInfoField> {

  private static final StructMeta STRUCT_DESC = new StructMeta("UserInfo");

  /**
   * The type bytes here match those in metaDataMap: 8 for age, 11 for the two String fields and
   * gender's 8 alongside an EnumDescriptor of 16.
   */
  private static final FieldMeta GENDER_FIELD_DESC = new FieldMeta("gender", (byte)8, (short)1);
  private static final FieldMeta AGE_FIELD_DESC = new FieldMeta("age", (byte)8, (short)2);
  private static final FieldMeta ID_FIELD_DESC = new FieldMeta("id", (byte)11, (short)3);
  private static final FieldMeta SOURCE_FIELD_DESC = new FieldMeta("source", (byte)11, (short)4);

  /**
   * Maps each scheme base class to its factory, filled in the static block below.
   */
  private static final Map<Class<? extends Scheme>, SchemeFactory> factoriesByScheme = new HashMap();
  public Gender gender; // optional
  /**
   * A default of 0 cannot mean unset, so isSetAge reads bit __AGE_ISSET_ID of setBits rather than
   * the value.
   */
  public int age; // optional
  public String id; // optional
  public String source; // optional

  /**
   * The fields of this struct, with a lookup of each field by its name.
   */
  public static enum UserInfoField implements FieldId {
    /**
     * Declaration order follows ids 1 to 4, which is also the iteration order of metaDataMap.
     */
    GENDER((short)1, "gender"),
    AGE((short)2, "age"),
    ID((short)3, "id"),
    SOURCE((short)4, "source");

    /**
     * Name-to-constant lookup, filled once when the enum class initializes; the names are
     * distinct, so no entry overwrites another.
     */
    private static final Map<String, UserInfoField> byName = new HashMap<String, UserInfoField>();

    static {
      for (UserInfoField field : EnumSet.allOf(UserInfoField.class)) {
        byName.put(field.getName(), field);}}

    private final String name;

    private UserInfoField(short fieldId, String name) {
      this.name = name;}

    /**
     * Get the name of this field.
     */
    public String getName() {
      return this.name;
    }
  }

  /**
   * Bit position in setBits that records whether age has been assigned.
   */
  private static final int __AGE_ISSET_ID = 0;
  private byte setBits = 0;
  /**
   * setBits starts at 0, so a new instance reports age as unset along with the three null fields.
   */
  public UserInfo() {
    UserInfoField[] optionals = {UserInfoField.GENDER, UserInfoField.AGE, UserInfoField.ID, UserInfoField.SOURCE};
  }

  public boolean isSetGender() {
    return this.gender != null;
  }

  public boolean isSetAge() {
    return BitSetUtil.get(setBits, __AGE_ISSET_ID);
  }

  public boolean isSetId() {
    return this.id != null;
  }

  public boolean isSetSource() {
    return this.source != null;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("UserInfo(");
    boolean first = true;

    if (this.isSetGender()) {
      sb.append("gender:");
      if (this.gender == null) {
        sb.append("null");
      } else {
        sb.append(this.gender);
      }
      first = false;
    }
    if (this.isSetAge()) {
      if (!first) sb.append(", ");
      sb.append("age:");
      // Age is appended directly because it is a primitive and has no null case.
      sb.append(this.age);
      first = false;
    }
    if (this.isSetId()) {
      if (!first) sb.append(", ");
      sb.append("id:");
      if (this.id == null) {
        sb.append("null");
      } else {
        sb.append(this.id);
      }
      first = false;
    }
    if (this.isSetSource()) {
      if (!first) sb.append(", ");
      sb.append("source:");
      if (this.source == null) {
        sb.append("null");
      } else {
        sb.append(this.source);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  private static class DenseSchemeFactory implements SchemeFactory {}

  private static class SparseSchemeFactory implements SchemeFactory {}


  public static final Map<UserInfoField, FieldMetaData> metaDataMap;

  static {
    factoriesByScheme.put(StandardSchemeBase.class, new DenseSchemeFactory());
    factoriesByScheme.put(TupleSchemeBase.class, new SparseSchemeFactory());
    Map<UserInfoField, FieldMetaData> tmpMap = new EnumMap<UserInfoField, FieldMetaData>(UserInfoField.class);
    // Requiredness byte 2 is used for all four fields, matching their optional markers.
    tmpMap.put(UserInfoField.GENDER, new FieldMetaData("gender", (byte)2, 
        new EnumDescriptor((byte)16, Gender.class)));
    tmpMap.put(UserInfoField.AGE, new FieldMetaData("age", (byte)2, 
        new TypeDescriptor((byte)8)));
    tmpMap.put(UserInfoField.ID, new FieldMetaData("id", (byte)2, 
        new TypeDescriptor((byte)11)));
    tmpMap.put(UserInfoField.SOURCE, new FieldMetaData("source", (byte)2, 
        new TypeDescriptor((byte)11)));
    // The metadata is made unmodifiable before it is published and registered, so later code
    // cannot alter the entries.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.register(UserInfo.class, metaDataMap);
  }
}
