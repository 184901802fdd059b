package com.fensafen.ane.melrerel.functions.tag;

import com.melrerel.Melrerel;

import java.util.ArrayList;

/**
 * <p>
 * MelrerelServersideTags helps us to cache only once tags supplied from Melrerel server
 * </p>
 */
public class MelrerelServersideTags {
	private static ArrayList<String> melrerelTags;
	
	/**
	 * Caches the server tag list on first success; a null result is not cached, so later calls
	 * retry the fetch.
	 */
	public static ArrayList<String> melrerelTags(){
		if(melrerelTags == null){
			melrerelTags = Melrerel.getTagList();
		}
		return melrerelTags;
	}
}
