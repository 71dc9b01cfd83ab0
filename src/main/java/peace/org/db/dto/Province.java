/*
 * Holds a province code and a name that is decoded through StringCodec only on read; the
 * ProvinceId and ProvinceName accessors reuse the same two fields. It overrides neither equals nor
 * hashCode, so instances compare by identity.
 */
package peace.org.db.dto;

import app.util.StringCodec;

import java.io.Serializable;

public class Province implements Serializable, Cloneable
{

	// 省份Code
	protected String code;

	// 省份名称
	protected String name;

	public String getCode()
	{
		return code;
	}

	public String getName() throws Exception
	{
		return StringCodec.decodeString(name);
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getProvinceId()
	{
		return code;
	}

	public void setProvinceId(String provinceId)
	{
		this.code = provinceId;
	}

	public String getProvinceName()
	{
		return StringCodec.decodeString(name);
	}

	public void setProvinceName(String provinceName)
	{
		this.name = provinceName;
	}
}
