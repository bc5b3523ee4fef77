/*
 * Holds the inline part of one ad as ZedoVastParser builds it.
 */
package com.garlalin.android.vast2;

import java.util.List;

/**
 * Inline ad data; ZedoVastMedia reads its impressions, error URI and creatives.
 */
public class InLine {

	/**
	 * The parser sets this list and creatives to empty lists as soon as it meets the InLine tag,
	 * then appends to them.
	 */
	private List<String> impressions;
	/**
	 * Stays null when no Error tag follows the InLine tag.
	 */
	private String errorUri;
	private List<Creative> creatives;

	public List<String> getImpressions() {
		return impressions;
	}

	public void setImpressions(List<String> impressions) {
		this.impressions = impressions;
	}

	public String getErrorUri() {
		return errorUri;
	}

	public void setErrorUri(String errorUri) {
		this.errorUri = errorUri;
	}

	public List<Creative> getCreatives() {
		return creatives;
	}

	public void setCreatives(List<Creative> creatives) {
		this.creatives = creatives;
	}

	@Override
	public String toString() {
		return "InLine [impressions=" + impressions + ", errorUri=" + errorUri + ", creatives=" + creatives + "]";
	}

}
