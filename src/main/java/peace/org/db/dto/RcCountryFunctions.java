/*
 * Holds a function record of an int id and name and code strings. setFunctionId writes id,
 * setLangCode writes name and setDisplayName writes code, so these setters change the same state
 * as setId, setName and setCode. equals and hashCode cover id, name and code in the same order.
 */
package peace.org.db.dto;

import java.io.Serializable;

public class RcCountryFunctions implements Serializable, Cloneable
{

	// ID
	protected int id;

	// 功能
	protected String name;

	// 功能code
	protected String code;

	public void setId(int id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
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
			// Requires the exact class, so a subclass is never equal.
			if (RcCountryFunctions.class == objClass)
			{
				RcCountryFunctions other = (RcCountryFunctions) obj;
				if (this.id != other.id)
				{
					return false;
				}
				else if (this.name == null ? other.name != null
						: !this.name.equals(other.name))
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
		// For example, id 1 with both strings null gives 1, 31, then 961.
		hashCode = 31 * hashCode + this.id;
		hashCode = 31 * hashCode + (this.name == null ? 0 : this.name.hashCode());
		hashCode = 31 * hashCode + (this.code == null ? 0 : this.code.hashCode());
		return hashCode;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setFunctionId(int functionId)
	{
		this.id = functionId;
	}

	public void setLangCode(String langCode)
	{
		this.name = langCode;
	}

	public void setDisplayName(String displayName)
	{
		this.code = displayName;
	}
}
