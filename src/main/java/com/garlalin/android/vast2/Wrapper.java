package com.garlalin.android.vast2;

import java.util.List;

/**
 * Wrapper ad data: the URI of the next VAST document, plus the wrapper's own impressions, error
 * URI and creatives, fired together with the inline ones.
 */
public class Wrapper {

	private String vastAdTagUri;
	private String errorUri;
	private List<String> impressions;
	private List<Creative> creatives;

	public String getVastAdTagUri() {
		return vastAdTagUri;
	}

	public void setVastAdTagUri(String vastAdTagUri) {
		this.vastAdTagUri = vastAdTagUri;
	}

	public String getErrorUri() {
		return errorUri;
	}

	public void setErrorUri(String errorUri) {
		this.errorUri = errorUri;
	}

	public List<String> getImpressions() {
		return impressions;
	}

	public void setImpressions(List<String> impressions) {
		this.impressions = impressions;
	}

	public List<Creative> getCreatives() {
		return creatives;
	}

	public void setCreatives(List<Creative> creatives) {
		this.creatives = creatives;
	}

	@Override
	public String toString() {
		return "Wrapper [vastAdTagUri=" + vastAdTagUri + ", errorUri=" + errorUri + ", impressions=" + impressions + ", creatives=" + creatives + "]";
	}

}
