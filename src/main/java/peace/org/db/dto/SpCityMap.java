/*
 * Maps an original city code to a mapped code with a short sort index, and defines only equality
 * and hashing over those three fields; two null codes count as equal.
 */
package peace.org.db.dto;

import java.io.Serializable;

public class SpCityMap implements Serializable, Cloneable
{

	// 原区域Code
	protected String cityCode;

	// 区域映射Code
	protected String mappedCode;

	// 排序code
	protected short sortIndex;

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
			// Requires the exact class.
			if (SpCityMap.class == objClass)
			{
				SpCityMap other = (SpCityMap) obj;
				if (this.sortIndex != other.sortIndex)
				{
					return false;
				}
				else if (this.cityCode == null ? other.cityCode != null
						: !this.cityCode.equals(other.cityCode))
				{
					return false;
				}
				else if (this.mappedCode == null ? other.mappedCode != null
						: !this.mappedCode.equals(other.mappedCode))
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
		hashCode = 31 * hashCode + (this.cityCode == null ? 0 : this.cityCode.hashCode());
		hashCode = 31 * hashCode + (this.mappedCode == null ? 0 : this.mappedCode.hashCode());
		// The short is widened to int before it is added; e.g. both codes null with sortIndex 5
		// gives 0, 0, then 5.
		hashCode = 31 * hashCode + this.sortIndex;
		return hashCode;
	}
}
