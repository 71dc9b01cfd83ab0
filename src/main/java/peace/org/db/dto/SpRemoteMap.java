/*
 * Holds a remote mapping of brand, code, name and remoteCode strings plus an int type. Several
 * getters read shared fields under other names: getRemoteId and getCode both return code,
 * getAreaId returns remoteCode, and getRank and getType both return type. getCodeInt and
 * getRemoteCodeInt decode code and remoteCode through StringCodec on read, while the plain getters
 * return the raw strings. equals and hashCode cover all five fields.
 */
package peace.org.db.dto;

import app.util.StringCodec;

import java.io.Serializable;

public class SpRemoteMap implements Serializable, Cloneable
{

	// 遥控器品牌名称
	protected String brand;

	// 数字境外机器码
	protected String code;

	// 机器遥控器编码
	protected String name;

	// 类型
	protected int type;

	// 遥控器匹配码
	protected String remoteCode;

	public String getRemoteCode()
	{
		return remoteCode;
	}

	public void setBrand(String brand)
	{
		this.brand = brand;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Passes on any exception from StringCodec.decodeInt and leaves the stored code string
	 * unchanged.
	 */
	public int getCodeInt() throws Exception
	{
		return StringCodec.decodeInt(code);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj != null)
		{
			Class<?> objClass = obj.getClass();
			// Requires the exact class, so subclasses never compare equal.
			if (SpRemoteMap.class == objClass)
			{
				SpRemoteMap other = (SpRemoteMap) obj;
				if (this.type != other.type)
				{
					return false;
				}
				else if (this.name == null ? other.name != null
						: !this.name.equals(other.name))
				{
					return false;
				}
				else if (this.brand == null ? other.brand != null
						: !this.brand.equals(other.brand))
				{
					return false;
				}
				else if (this.remoteCode == null ? other.remoteCode != null
						: !this.remoteCode.equals(other.remoteCode))
				{
					return false;
				}
				else if (this.code == null ? other.code != null
						: !this.code.equals(other.code))
				{
					return false;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		int hashCode = 0;
		// The order differs from equals, but the set of fields is the same; with only type 4 set,
		// the steps give 0, 0, 0, 0, then 4.
		hashCode = 31 * hashCode + (this.name == null ? 0 : this.name.hashCode());
		hashCode = 31 * hashCode + (this.brand == null ? 0 : this.brand.hashCode());
		hashCode = 31 * hashCode + (this.remoteCode == null ? 0 : this.remoteCode.hashCode());
		hashCode = 31 * hashCode + (this.code == null ? 0 : this.code.hashCode());
		hashCode = 31 * hashCode + this.type;
		return hashCode;
	}

	public void setRemoteCode(String remoteCode)
	{
		this.remoteCode = remoteCode;
	}

	public int getRemoteCodeInt() throws Exception
	{
		return StringCodec.decodeInt(remoteCode);
	}

	public String getRemoteId()
	{
		return code;
	}

	public String getAreaId()
	{
		return remoteCode;
	}

	public int getRank()
	{
		return type;
	}

	public int getType()
	{
		return type;
	}

	public String getCode()
	{
		return code;
	}

	public void setType(int type)
	{
		this.type = type;
	}

}
