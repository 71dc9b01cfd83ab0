/*
 * Holds an id, a sort index and a remote code string; the remote code is decoded through
 * StringCodec only when read via getRemoteCode. equals and hashCode cover all three fields, so
 * setting any of them changes both.
 */
package peace.org.db.dto;

import app.util.StringCodec;

import java.io.Serializable;

public class RcRemoteControllerExt implements Serializable, Cloneable
{

	// ID
	protected int id;

	// 排序
	protected int sortIndex;

	// 遥控器匹配码
	protected String remoteCode;

	public void setId(int id)
	{
		this.id = id;
	}

	public void setSortIndex(int sortIndex)
	{
		this.sortIndex = sortIndex;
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
			// Requires the exact class, so a subclass never compares equal.
			if (RcRemoteControllerExt.class == objClass)
			{
				RcRemoteControllerExt other = (RcRemoteControllerExt) obj;
				if (this.id != other.id)
				{
					return false;
				}
				else if (this.sortIndex != other.sortIndex)
				{
					return false;
				}
				else if (this.remoteCode == null ? other.remoteCode != null
						: !this.remoteCode.equals(other.remoteCode))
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
		// For example, id 1, sortIndex 2 and a null remoteCode give 1, 33, then 1023.
		hashCode = 31 * hashCode + this.id;
		hashCode = 31 * hashCode + this.sortIndex;
		hashCode = 31 * hashCode + (this.remoteCode == null ? 0 : this.remoteCode.hashCode());
		return hashCode;
	}

	public int getSortIndex()
	{
		return sortIndex;
	}

	/**
	 * Decodes on every call, while the stored field keeps the raw string.
	 */
	public String getRemoteCode() throws Exception
	{
		return StringCodec.decodeString(remoteCode);
	}

	public void setRemoteCode(String remoteCode)
	{
		this.remoteCode = remoteCode;
	}

}
