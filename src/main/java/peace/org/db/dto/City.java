/*
 * Carries a city record whose code, name and alias strings are stored as given; name and code are
 * decoded through StringCodec only when read via getName, getCityName, getCodeInt or getAreaId.
 * Several setters write the same fields under other names: setCityId and getCityId use code,
 * setCityName uses name, and setProvinceId uses alias. equals and hashCode both cover all three
 * fields, so they stay consistent.
 */
package peace.org.db.dto;

import app.util.StringCodec;

import java.io.Serializable;

public class City implements Serializable, Cloneable
{

	// 城市Code
	protected String code;

	// 城市名称
	protected String name;

	// 城市名称拼音简写
	protected String alias;

	public String getCode()
	{
		return code;
	}

	/**
	 * Passes on any exception from StringCodec.decodeInt; getAreaId returns this same value.
	 */
	public int getCodeInt() throws Exception
	{
		return StringCodec.decodeInt(code);
	}

	public String getName() throws Exception
	{
		return StringCodec.decodeString(name);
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
			// Requires the exact class, so a subclass instance is never equal to a City.
			if (City.class == objClass)
			{
				City other = (City) obj;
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
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		int hashCode = 0;
		// Folds code, name and alias in that order with multiplier 31; e.g. code "A" (hash 65)
		// with null name and alias gives 65, then 2015, then 62465.
		hashCode = 31 * hashCode + (this.code == null ? 0 : this.code.hashCode());
		hashCode = 31 * hashCode + (this.name == null ? 0 : this.name.hashCode());
		hashCode = 31 * hashCode + (this.alias == null ? 0 : this.alias.hashCode());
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

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public String getCityId()
	{
		return code;
	}

	public void setCityId(String cityId)
	{
		this.code = cityId;
	}

	public String getCityName()
	{
		return StringCodec.decodeString(name);
	}

	public void setCityName(String cityName)
	{
		this.name = cityName;
	}

	public void setProvinceId(String provinceId)
	{
		this.alias = provinceId;
	}

	public int getAreaId() throws Exception
	{
		return getCodeInt();
	}
}
