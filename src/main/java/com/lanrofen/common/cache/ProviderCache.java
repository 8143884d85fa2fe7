package com.lanrofen.common.cache;

import com.lanrofen.common.db.CommandDatabase;
import com.lanrofen.common.db.commands.ProviderCommand;
import com.lanrofen.common.db.commands.QueryCommand;
import com.lanrofen.core.model.Provider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderCache {
    private static final String LOGGING_TAG = "ProviderCache";
	/**
	 * This is loaded once and kept for the life of the process, with no way to clear it. Access is
	 * not synchronized.
	 */
	private static Map<Integer, Provider> mProviderCache = null;
	
	
	private static Map<Integer, Provider> getCache() 
	{
		if (mProviderCache == null) {

            CommandDatabase db = CommandDatabase.getInstance();
            QueryCommand<Provider> providerQueryCommand = ProviderCommand.queryAll();
            db.enqueueCommand(providerQueryCommand);
            List<Provider> results = providerQueryCommand.getOutputItems();

            mProviderCache = new HashMap<>(results.size());
            for (Provider provider : results) {
                mProviderCache.put(provider.getId(), provider);
            }
		}
        
        return mProviderCache;
	}
		
	/**
	 * Method to get a \Provider from the cache, and if it's not there, add it.
	 * The provided properties will be added to the provider if they are not null.
	 * 
	 * @param providerId The id of the \Provider 
	 * @param name Can be null or empty.
	 * @param isPremium A Nullable type
	 * @return a \Provider matching the providerId
	 */
	public static Provider getFromCache(int providerId, String name, Boolean isPremium) 
	{
        // A cached provider is updated in place, so every holder sees the new name and premium
        // flag. Null arguments leave those fields unchanged.
        Map<Integer, Provider> cache = getCache();
        Provider provider;
        if (cache.containsKey(providerId)) {
            provider = cache.get(providerId);

            if (name != null) {
                provider.setName(name);
            }

            if (isPremium != null) {
                provider.setIsPremium(isPremium);
            }
        } else {
            provider = new Provider(providerId);

            if (name != null) {
                provider.setName(name);
            }

            if (isPremium != null) {
                provider.setIsPremium(isPremium);
            }

            // New providers are kept only in memory and never written to the database.
            cache.put(providerId, provider);
        }

		return provider;
	}
}
