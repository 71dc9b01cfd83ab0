/*
 * Holds one remote key: an int id and keyType, code, description, extra and name strings, and a
 * keyData byte array. getKeyValue decodes keyData through StringCodec on each call, while the
 * stored array stays raw. equals and hashCode cover all seven fields and compare keyData by its
 * contents with Arrays.equals and Arrays.hashCode.
 */
package peace.org.db.dto;

import app.util.StringCodec;

import java.io.Serializable;
import java.util.Arrays;

public class RcRemoteKey implements Serializable, Cloneable
{

	// ID
	protected int id;

	// 红外data
	protected String code;

	// 按键描述
	protected String description;

	// 键值类型
	protected int keyType;

	// 扩展字段
	protected String extra;

	// 按键名称
	protected String name;

	// 按键数据
	protected byte[] keyData;

	public int getKeyType()
	{
		return keyType;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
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
			// The exact runtime class must match, so subclasses never compare equal.
			if (RcRemoteKey.class == objClass)
			{
				RcRemoteKey other = (RcRemoteKey) obj;
				// Checks the int fields first, then the strings with two nulls counting as equal,
				// and the byte array last.
				if (this.id != other.id)
				{
					return false;
				}
				else if (this.keyType != other.keyType)
				{
					return false;
				}
				else if (this.description == null ? other.description != null
						: !this.description.equals(other.description))
				{
					return false;
				}
				else if (this.code == null ? other.code != null
						: !this.code.equals(other.code))
				{
					return false;
				}
				else if (this.name == null ? other.name != null
						: !this.name.equals(other.name))
				{
					return false;
				}
				else if (this.extra == null ? other.extra != null
						: !this.extra.equals(other.extra))
				{
					return false;
				}
				else if (!Arrays.equals(this.keyData, other.keyData))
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
		// Folds the fields in a different order than equals checks them, which keeps them
		// consistent because both use the same seven fields; a null keyData contributes 0 through
		// Arrays.hashCode.
		hashCode = 31 * hashCode + this.id;
		hashCode = 31 * hashCode + (this.description == null ? 0 : this.description.hashCode());
		hashCode = 31 * hashCode + this.keyType;
		hashCode = 31 * hashCode + (this.code == null ? 0 : this.code.hashCode());
		hashCode = 31 * hashCode + (this.name == null ? 0 : this.name.hashCode());
		hashCode = 31 * hashCode + (this.extra == null ? 0 : this.extra.hashCode());
		hashCode = 31 * hashCode + Arrays.hashCode(this.keyData);
		return hashCode;
	}

	public void setKeyType(int keyType)
	{
		this.keyType = keyType;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setExtra(String extra)
	{
		this.extra = extra;
	}

	/**
	 * 解码按键数据
	 */
	public String getKeyValue() throws Exception
	{
		return StringCodec.decodeBytes(keyData);
	}

	/**
	 * Stores the given array reference as it is, so later changes by the caller alter equality,
	 * hashing and getKeyValue.
	 */
	public void setKeyData(byte[] keyData)
	{
		this.keyData = keyData;
	}
}
