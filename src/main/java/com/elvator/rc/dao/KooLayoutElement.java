/*
 * Holds one element of a product layout, parsed by fastjson from the layout assets, with position,
 * size, level, action, help note and key function. Boxed types let fields missing from the JSON
 * stay null. inLayout checks whether a key function is placed as an action-0 element.
 * getDisplayText and getSpeakString build visible and spoken labels from name, suffix and note.
 */
package com.elvator.rc.dao;

import android.graphics.Rect;

import com.elvator.support.RCFusion;

import java.util.List;

public class KooLayoutElement {
    private Long id;
    private String name;
    /**
     * Boxed type, so getAction() is null when the layout JSON omits the field.
     */
    private Integer action;
    private Integer row;
    private Integer rowSize;
    private Integer column;
    private Integer columnSize;
    private Integer level;
    private Integer dstLevel;
    private Boolean loop;
    private String suffix;
    private Long productId;
    private String note; // 帮助信息
    private Integer keyFunction; // 按键类型
    /**
     * Not part of toString; it is available through getRect and setRect.
     */
    private Rect rect;

    public KooLayoutElement() {
    }

    /**
     * Returns false for an empty layout. Otherwise every element scanned must have non-null action
     * and keyFunction, since both are unboxed or called on. The int argument is boxed before
     * equals, so keyFunction 19 matches a stored Integer 19.
     */
    public static boolean inLayout(List<KooLayoutElement> elements, int keyFunction) {
        if (RCFusion.isEmpty(elements)) return false;

        for (KooLayoutElement e : elements) {
            if (e.getAction().intValue() == 0 && e.getKeyFunction().equals(keyFunction))
                return true;
        }
        return false;
    }

    public String getDisplayText() {
        // A null suffix becomes a single space, so name "Vol" gives "Vol ".
        return name + (suffix == null ? " " : suffix);
    }

    public String getSpeakString() {
        // An element named "_STATE_" speaks only its note. Otherwise name "Power", no suffix and
        // note "On/off" give "Power , On/off", and an empty note gives "Power  ".
        if ("_STATE_".equals(getName())) return note;
        return getDisplayText() + (RCFusion.isEmpty(note) ? " " : ", " + note);
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public Integer getColumn() {
        return column;
    }

    public void setColumn(Integer column) {
        this.column = column;
    }

    public Integer getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(Integer columnSize) {
        this.columnSize = columnSize;
    }

    public Integer getDstLevel() {
        return dstLevel;
    }

    public void setDstLevel(Integer dstLevel) {
        this.dstLevel = dstLevel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Boolean getLoop() {
        return loop;
    }

    public void setLoop(Boolean loop) {
        this.loop = loop;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getRow() {
        return row;
    }

    public void setRow(Integer row) {
        this.row = row;
    }

    public Integer getRowSize() {
        return rowSize;
    }

    public void setRowSize(Integer rowSize) {
        this.rowSize = rowSize;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String toString() {
        // Leaves out note, keyFunction and rect, so logs of these elements do not show the key
        // function.
        return "KooLayoutElement [id=" + id + ", name=" + name + ", action=" + action + ", row=" + row + ", rowSize=" + rowSize + ", column=" + column + ", columnSize=" + columnSize + ", level=" + level + ", dstLevel=" + dstLevel
                + ", loop=" + loop + ", suffix=" + suffix + ", productId=" + productId + "]";
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public Integer getKeyFunction() {
        return keyFunction;
    }

    public void setKeyFunction(Integer keyFunction) {
        this.keyFunction = keyFunction;
    }
}
