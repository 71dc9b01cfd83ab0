/*
 * Plain serializable bean for an operator row, with a getter and setter for each field. Some
 * fields also have a second getter under another name: getSpId returns id, getProviderName returns
 * name and getInitial returns letter.
 */
package peace.org.db.dto;

import java.io.Serializable;

/**
 * A TV operator (table SpServiceProvider); type 0 is a normal operator, 1 an IPTV one.
 */
public class SpServiceProvider implements Serializable {
	protected String id;
	protected short type;
	protected String name;
	protected String letter;
	protected String pinyin;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpId() {
		return id;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProviderName() {
		return name;
	}

	/**
	 * The initial is kept in letter and set only through setLetter.
	 */
	public String getInitial() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
