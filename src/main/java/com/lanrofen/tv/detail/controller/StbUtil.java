/*
 * Filters device lists by capability flags and checks whether a device's HD/SD compatibility
 * matches what a delivery offers.
 */
package com.lanrofen.tv.detail.controller;

import com.lanrofen.core.model.Delivery;
import com.lanrofen.core.model.Device;
import com.lanrofen.core.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility methods for STB data
 */
public class StbUtil
{
	public static List<Device> getVodStbList(List<Device> unfilteredList)
	{	
		// A null list gives null, but an empty list gives a new empty list. The other filters
		// return an immutable empty list in both cases.
		if (unfilteredList == null)
			return null;
		
		ArrayList<Device> filteredSTBList = new ArrayList<Device>();
    
		for (Device setTopBox : unfilteredList)
		{
			if (setTopBox.getIsVODEnabled())                
				filteredSTBList.add(setTopBox);
		}	

		return filteredSTBList;
	}
	
	public static List<Device> getLinearStbList(List<Device> unfilteredList)
	{
		// Both null and empty input return Collections.emptyList(), which cannot be modified.
		if (Utils.isEmpty(unfilteredList))
            return Collections.emptyList();

		List<Device> filteredSTBList = new ArrayList<Device>();
    
		for (Device setTopBox : unfilteredList)
		{
			if (setTopBox.getIsLiveEnabled())
				filteredSTBList.add(setTopBox);
		}

		return filteredSTBList;
	}
	
	public static List<Device> getDvrStbList(List<Device> unfilteredList)
	{
		if (Utils.isEmpty(unfilteredList))
            return Collections.emptyList();

		List<Device> filteredSTBList = new ArrayList<Device>();

		for (Device setTopBox : unfilteredList)
		{
			if (setTopBox.getIsRecordEnabled())
				filteredSTBList.add(setTopBox);
		}

		return filteredSTBList;
	}
	
	public static boolean atLeastOneStbCanPlayOneDelivery(List<Device> setTopBoxList, List<Delivery> deliveries)
    {
        // Returns false when either list is null or empty. Otherwise it stops at the first
        // compatible device and delivery pair.
        if (Utils.isEmpty(setTopBoxList) || Utils.isEmpty(deliveries))
            return false;

        for (Device setTopBox : setTopBoxList)
        {
            for (Delivery delivery : deliveries)
            {
            	if (areCompatible(setTopBox, delivery))
                    return true;
            }
        }
        return false;
    }

	
    public static boolean areCompatible(Device stb, Delivery delivery)
    {
    	// ALL works with any delivery, HD needs an HD format and SD needs an SD format. Any other
    	// value is treated as incompatible.
    	switch (stb.getCompatibility()) {
		case ALL:
			return true;

		case HD:
			return delivery.hasHDFormat();
			
		case SD:
			return delivery.hasSDFormat();
			

		default:
			return false;
		}
    }



}
