/*
 * Holds a function id and name. setFunctionId and setFunctionName write the same fields as setId
 * and setName, and getKey returns the name. equals and hashCode compare both fields.
 */
package peace.org.db.dto;

import java.io.Serializable;

public class RcFunctions implements Serializable, Cloneable
{

	// ID
	protected int id;

	// 功能
	protected String name;

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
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
			// Requires the exact class, so subclasses never match.
			if (RcFunctions.class == objClass)
			{
				RcFunctions other = (RcFunctions) obj;
				if (this.id != other.id)
				{
					return false;
				}
				else if (this.name == null ? other.name != null
						: !this.name.equals(other.name))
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
		// For example, id 3 with a null name yields 3, then 93.
		hashCode = 31 * hashCode + this.id;
		hashCode = 31 * hashCode + (this.name == null ? 0 : this.name.hashCode());
		return hashCode;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setFunctionId(int functionId)
	{
		this.id = functionId;
	}

	public void setFunctionName(String functionName)
	{
		this.name = functionName;
	}

	/**
	 * Returns the stored name as it is, with no decoding.
	 */
	public String getKey()
	{
		return getName();
	}
}
