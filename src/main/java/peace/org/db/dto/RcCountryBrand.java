/*
 * Holds a country-to-brand record of an int id plus country code, brand code, brand name and
 * remark strings, and declares no accessors; only equals and hashCode are defined. Equality
 * requires the exact class and matching values in all five fields, with two null strings counting
 * as equal. hashCode folds the same five fields with multiplier 31, so it agrees with equals.
 */
package peace.org.db.dto;

import java.io.Serializable;

public class RcCountryBrand implements Serializable, Cloneable
{

	// ID
	protected int id;

	// 所属国家Code
	protected String countryCode;

	// 品牌Code
	protected String brandCode;

	// 品牌名称
	protected String brandName;

	// 备注
	protected String remark;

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
			if (RcCountryBrand.class == objClass)
			{
				RcCountryBrand other = (RcCountryBrand) obj;
				// Compares the int id first because it is cheapest; the string checks follow in
				// declaration order.
				if (this.id != other.id)
				{
					return false;
				}
				else if (this.countryCode == null ? other.countryCode != null
						: !this.countryCode.equals(other.countryCode))
				{
					return false;
				}
				else if (this.brandCode == null ? other.brandCode != null
						: !this.brandCode.equals(other.brandCode))
				{
					return false;
				}
				else if (this.brandName == null ? other.brandName != null
						: !this.brandName.equals(other.brandName))
				{
					return false;
				}
				else if (this.remark == null ? other.remark != null
						: !this.remark.equals(other.remark))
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
		hashCode = 31 * hashCode + this.id;
		hashCode = 31 * hashCode + (this.countryCode == null ? 0 : this.countryCode.hashCode());
		hashCode = 31 * hashCode + (this.brandCode == null ? 0 : this.brandCode.hashCode());
		hashCode = 31 * hashCode + (this.brandName == null ? 0 : this.brandName.hashCode());
		hashCode = 31 * hashCode + (this.remark == null ? 0 : this.remark.hashCode());
		return hashCode;
	}
}
