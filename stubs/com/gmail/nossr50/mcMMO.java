// Stand-in for mcMMO's main class: only the static place store that the plugin calls.
package com.gmail.nossr50;

public class mcMMO {
	private static final PlaceStore placeStore = new PlaceStore();

	public static PlaceStore getPlaceStore() {
		return placeStore;
	}
}
