/*
 * Holds a remote controller record of an int id, a name string, a short code and a raw byte array.
 * setRemoteId writes name, setFrequency writes id, setType writes code and setParam writes data,
 * so these overwrite the same state as the plain setters. equals and hashCode compare the array by
 * its contents through Arrays.equals and Arrays.hashCode, not by reference.
 */
package peace.org.db.dto;

import java.io.Serializable;
import java.util.Arrays;

public class RcRemoteController implements Serializable, Cloneable
{
	// ID
	protected int id;
	// 名称
	protected String name;
	// 匹配码
	protected short code;
	// data
	protected byte[] data;

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the stored array reference itself; a caller that changes its contents also changes
	 * this object's equality and hash.
	 */
	public byte[] getData() throws Exception
	{
		return this.data;
	}

	public short getCode()
	{
		return code;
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
			if (RcRemoteController.class == objClass)
			{
				RcRemoteController other = (RcRemoteController) obj;
				if (this.id != other.id)
				{
					return false;
				}
				else if (this.code != other.code)
				{
					return false;
				}
				else if (this.name == null ? other.name != null
						: !this.name.equals(other.name))
				{
					return false;
				}
				else if (!Arrays.equals(this.data, other.data))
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
		hashCode = 31
				* hashCode
				+ (this.name == null ? 0 : this.name.hashCode());
		hashCode = 31
				* hashCode
				+ this.id;
		hashCode = 31
				* hashCode
				+ this.code;
		// Arrays.hashCode gives 0 for a null array, which matches Arrays.equals treating two null
		// arrays as equal.
		hashCode = 31 * hashCode + Arrays.hashCode(this.data);
		return hashCode;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setCode(short code)
	{
		this.code = code;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public void setRemoteId(String remoteId)
	{
		this.name = remoteId;
	}

	public void setFrequency(int frequency)
	{
		this.id = frequency;
	}

	public void setType(short type)
	{
		this.code = type;
	}

	public void setParam(byte[] param)
	{
		this.data = param;
	}
}
