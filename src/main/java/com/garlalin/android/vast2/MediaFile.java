package com.garlalin.android.vast2;

/**
 * One media file of a linear creative. The uuid is given when parsed, so the file can be found
 * again in its Vast.
 */
public class MediaFile {

	private String uuid;
	private String contentUri;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getContentUri() {
		return contentUri;
	}

	public void setContentUri(String contentUri) {
		this.contentUri = contentUri;
	}

	@Override
	public String toString() {
		return "MediaFile [uuid=" + uuid + ", contentUri=" + contentUri + "]";
	}

}
