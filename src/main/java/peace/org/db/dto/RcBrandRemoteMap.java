/*
 * Links a brand name to a remote code string, together with an int id, an int type and an extra
 * string; remoteCode is decoded to an int through StringCodec only on read. Many setters write
 * shared fields: setDeviceTypeId writes id, setBrandId writes brandName, setRemoteId writes
 * remoteCode, setRank writes type and setCountry writes extra. equals and hashCode cover all five
 * fields, so any setter changes both.
 */
package peace.org.db.dto;

import app.util.StringCodec;

import java.io.Serializable;

public class RcBrandRemoteMap implements Serializable, Cloneable
{

	// ID
	protected int id;

	// 遥控器品牌名称
	protected String brandName;

	// 遥控器匹配码
	protected String remoteCode;

	// 遥控器类型
	protected int type;

	// 扩展字段
	protected String extra;

	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Passes on any exception from StringCodec.decodeInt; getRemoteId returns this same value.
	 */
	public int getRemoteCodeInt() throws Exception
	{
		return StringCodec.decodeInt(remoteCode);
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
			if (RcBrandRemoteMap.class == objClass)
			{
				RcBrandRemoteMap other = (RcBrandRemoteMap) obj;
				// Compares the cheap int first, then the nullable strings, treating two nulls as
				// equal.
				if (this.id != other.id)
				{
					return false;
				}
				else if (this.brandName == null ? other.brandName != null
						: !this.brandName.equals(other.brandName))
				{
					return false;
				}
				else if (this.remoteCode == null ? other.remoteCode != null
						: !this.remoteCode.equals(other.remoteCode))
				{
					return false;
				}
				else if (this.type != other.type)
				{
					return false;
				}
				else if (this.extra == null ? other.extra != null
						: !this.extra.equals(other.extra))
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
		// Ints are added as they are and null strings contribute 0; with only id 2 and type 1 set,
		// the steps give 2, 62, 1922, 59583, then 1847073.
		hashCode = 31 * hashCode + this.id;
		hashCode = 31 * hashCode + (this.brandName == null ? 0 : this.brandName.hashCode());
		hashCode = 31 * hashCode + (this.remoteCode == null ? 0 : this.remoteCode.hashCode());
		hashCode = 31 * hashCode + this.type;
		hashCode = 31 * hashCode + (this.extra == null ? 0 : this.extra.hashCode());
		return hashCode;
	}

	public void setBrandName(String brandName)
	{
		this.brandName = brandName;
	}

	public void setRemoteCode(String remoteCode)
	{
		this.remoteCode = remoteCode;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public void setExtra(String extra)
	{
		this.extra = extra;
	}

	public void setDeviceTypeId(int deviceTypeId)
	{
		this.id = deviceTypeId;
	}

	public void setBrandId(String brandId)
	{
		this.brandName = brandId;
	}

	public void setRemoteId(String remoteId)
	{
		this.remoteCode = remoteId;
	}

	public int getRemoteId() throws Exception
	{
		return getRemoteCodeInt();
	}

	public void setRank(int rank)
	{
		this.type = rank;
	}

	public void setCountry(String country)
	{
		this.extra = country;
	}
}
