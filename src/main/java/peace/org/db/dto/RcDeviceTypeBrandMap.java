/*
 * Records a pairing of brand and type ids with a brand code and remark, and defines only equality
 * and hashing over all four fields; two null strings count as equal.
 */
package peace.org.db.dto;

import java.io.Serializable;

public class RcDeviceTypeBrandMap implements Serializable, Cloneable
{

	// 品牌ID
	protected int brandId;

	// 品牌Code
	protected String brandCode;

	// 类型ID
	protected int typeId;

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
			// Requires the exact class.
			if (RcDeviceTypeBrandMap.class == objClass)
			{
				RcDeviceTypeBrandMap other = (RcDeviceTypeBrandMap) obj;
				// Both int ids are checked before any string. This order differs from hashCode's
				// order of brandId, brandCode, typeId, remark, but only the set of fields needs to
				// agree.
				if (this.brandId != other.brandId)
				{
					return false;
				}
				else if (this.typeId != other.typeId)
				{
					return false;
				}
				else if (this.brandCode == null ? other.brandCode != null
						: !this.brandCode.equals(other.brandCode))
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
		hashCode = 31 * hashCode + this.brandId;
		hashCode = 31 * hashCode + (this.brandCode == null ? 0 : this.brandCode.hashCode());
		hashCode = 31 * hashCode + this.typeId;
		hashCode = 31 * hashCode + (this.remark == null ? 0 : this.remark.hashCode());
		return hashCode;
	}
}
