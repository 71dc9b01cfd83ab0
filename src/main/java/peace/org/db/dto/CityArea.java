/*
 * Carries a city-area record of code, name, owning cityCode and alias strings, and decodes code
 * and name through StringCodec only on read. Renamed setters share these fields: setAreaId and
 * setAreaName write code and name, setCityId writes cityCode, and setProvinceId writes alias.
 * equals and hashCode compare all four fields, so any setter changes both.
 */
package peace.org.db.dto;

import app.util.StringCodec;

import java.io.Serializable;

public class CityArea implements Serializable, Cloneable
{
	
	// 区域Code
	protected String code;
	
	// 区域名称
	protected String name;
	
	// 所属城市Code
	protected String cityCode;
	
	// 区域名称拼音简写
	protected String alias;
	
	/**
	 * Declares Exception because StringCodec.decodeInt may throw; getAreaId returns this same
	 * value.
	 */
	public int getCodeInt() throws Exception
	{
		return StringCodec.decodeInt(this.code);
	}
	
	public String getName() throws Exception
	{
		return StringCodec.decodeString(this.name);
	}
	
	public void setCityCode(String cityCode)
	{
		this.cityCode = cityCode;
	}
	
	public void setAlias(String alias)
	{
		this.alias = alias;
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
			// Requires the exact runtime class, so subclasses never compare equal.
			if (CityArea.class == objClass)
			{
				CityArea other = (CityArea) obj;
				if (this.code == null ? other.code != null
						: !this.code.equals(other.code))
				{
					return false;
				}
				else if (this.name == null ? other.name != null
						: !this.name.equals(other.name))
				{
					return false;
				}
				else if (this.alias == null ? other.alias != null
						: !this.alias.equals(other.alias))
				{
					return false;
				}
				else if (this.cityCode == null ? other.cityCode != null
						: !this.cityCode.equals(other.cityCode))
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
		// Fields enter in the order code, name, cityCode, alias, which differs from the order
		// equals checks them; the two stay consistent because they use the same set of fields.
		hashCode = 31
				* hashCode
				+ (this.code == null ? 0 : this.code.hashCode());
		hashCode = 31
				* hashCode
				+ (this.name == null ? 0 : this.name.hashCode());
		hashCode = 31
				* hashCode
				+ (this.cityCode == null ? 0 : this.cityCode.hashCode());
		hashCode = 31
				* hashCode
				+ (this.alias == null ? 0 : this.alias.hashCode());
		return hashCode;
	}
	
	public void setCode(String code)
	{
		this.code = code;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	

	public int getAreaId() throws Exception
	{
		return getCodeInt();
	}

	public void setAreaId(String areaId)
	{
		this.code = areaId;
	}

	/**
	 * Calls the same decoder as getName but declares no checked exception.
	 */
	public String getAreaName()
	{
		return StringCodec.decodeString(name);
	}

	public void setAreaName(String areaName)
	{
		this.name = areaName;
	}

	public void setProvinceId(String provinceId)
	{
		this.alias = provinceId;
	}

	public void setCityId(String cityId)
	{
		this.cityCode = cityId;
	}
}
