package com.garlalin.android.vast2;

/**
 * One creative of an ad; only linear creatives are kept.
 */
public class Creative {

	private Linear linear;

	public Linear getLinear() {
		return linear;
	}

	public void setLinear(Linear linear) {
		this.linear = linear;
	}

	@Override
	public String toString() {
		return "Creative [linear=" + linear + "]";
	}

}
