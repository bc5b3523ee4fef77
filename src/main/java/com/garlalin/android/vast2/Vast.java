package com.garlalin.android.vast2;

import java.util.List;

/**
 * A parsed VAST 2 document: its ads in document order.
 */
public class Vast {

	private List<Ad> ads;

	public List<Ad> getAds() {
		return ads;
	}

	public void setAds(List<Ad> ads) {
		this.ads = ads;
	}

	@Override
	public String toString() {
		return "Vast [ads=" + ads + "]";
	}

}
