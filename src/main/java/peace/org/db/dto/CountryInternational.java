/*
 * Holds a country record of id, name and code strings that are returned exactly as stored, with no
 * decoding. setLangCode writes id, setCountryCode and getCountryCode share code with setCode and
 * getCode, and setCountryName and getCountryName share name. equals and hashCode both cover id,
 * name and code in that order.
 */
package peace.org.db.dto;

import java.io.Serializable;

/* *
 * 类名：CountryInternational
 * 功能：国家代码处理
 */

public class CountryInternational implements Serializable, Cloneable
{
	// ID
	protected String id;
	
	// 国家名称
	protected String name;
	
	// 国家代码
	protected String code;
	
	public String getName()
	{
		return name;
	}
	public String getCode()
	{
		return code;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj) return true;
		if(obj != null)
		{
			Class<?> objClass = obj.getClass();
			// Requires the exact class, so subclass instances never match.
			if(CountryInternational.class == objClass)
			{
				CountryInternational other = (CountryInternational)obj;
				// Each field is compared null-safely: two nulls are equal, but a null and a
				// non-null are not.
				if(this.id == null)
				{
					if(other.id != null) return false;
				}
				else if(!this.id.equals(other.id)) return false;
				if(this.name == null)
				{
					if(other.name != null) return false;
				}
				else if(!this.name.equals(other.name)) return false;
				if(this.code == null)
				{
					if(other.code != null) return false;
				}
				else if(!this.code.equals(other.code)) return false;
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		int hashCode = 0;
		// Accumulates id, name and code with multiplier 31; all three null gives 0.
		hashCode = hashCode * 31 + (this.id == null ? 0 : this.id.hashCode());
		hashCode = hashCode * 31 + (this.name == null ? 0 : this.name.hashCode());
		hashCode = hashCode * 31 + (this.code == null ? 0 : this.code.hashCode());
		return hashCode;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setCode(String code)
	{
		this.code = code;
	}

	public void setLangCode(String langCode)
	{
		this.id = langCode;
	}

	public String getCountryCode()
	{
		return code;
	}

	public void setCountryCode(String countryCode)
	{
		this.code = countryCode;
	}

	public String getCountryName()
	{
		return name;
	}

	public void setCountryName(String countryName)
	{
		this.name = countryName;
	}
}
