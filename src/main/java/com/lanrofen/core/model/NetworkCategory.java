/*
 * Represents a named network category. Outside code can create one only through getByName, which
 * caches one instance per name in a static map. Equality switches between id and name depending on
 * which are set, while hashing and ordering use the name.
 */
package com.lanrofen.core.model;

import java.io.Serializable;
import java.util.HashMap;

public class NetworkCategory implements Comparable<NetworkCategory>, Serializable
{
	private long mId;
	private String mName;
	
	public long getId() {
		return mId;
	}
	
	public void setId(long id) {
		this.mId = id;
	}
	
	
	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		this.mName = name;
	}



	private static HashMap<String,NetworkCategory> cachedNetworkCategories = new HashMap<String,NetworkCategory>();

	
	// prevent external instantiation
	private NetworkCategory() {}
	
	
	
	
	/**
	 * Hashcode is based on name alone.
	 */
	@Override
	public int hashCode() {
		return mName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		
		if (obj instanceof NetworkCategory) {
			NetworkCategory item = (NetworkCategory) obj;
			// Ids decide when both are nonzero: ids 5 and 6 are unequal even with the same name,
			// while id 5 and id 0 both named "News" fall through to the name check and are equal.
			if (mId!=0 && item.mId!=0 || mName==null) {
				return this.mId == ((NetworkCategory)obj).mId;
			}
			else {
				return mName.equals(item.mName);
			}
		} else {
			return super.equals(obj);
		}
	}
	
	
	/**
	 * Returns the cached NetworkCategory for the given name, creating and caching it on first use so each name
	 * is only instantiated once.
	 */
	public static NetworkCategory getByName(String categoryName) {
		
		NetworkCategory result;
		
		// Repeated calls with the same name return the same instance, so a setId on it is seen by
		// every holder.
		if (cachedNetworkCategories.containsKey(categoryName)) {
			result = cachedNetworkCategories.get(categoryName);
		} else {
			result = new NetworkCategory();
			result.setName(categoryName);
			cachedNetworkCategories.put(categoryName, result);
		}
		
		return result;
	}




	@Override
	public int compareTo(NetworkCategory other) {
		return this.getName().compareTo(other.getName());
	}

	public boolean isLocal() {
		return mName.equals("Local");
	}
	
		
}
