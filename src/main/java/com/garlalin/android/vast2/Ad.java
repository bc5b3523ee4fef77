package com.garlalin.android.vast2;

/**
 * One VAST ad: an inline ad, or a wrapper that points at another VAST document.
 */
public class Ad {

	private String id;
	private InLine inLine;
	private Wrapper wrapper;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public InLine getInLine() {
		return inLine;
	}

	public void setInLine(InLine inLine) {
		this.inLine = inLine;
	}

	public Wrapper getWrapper() {
		return wrapper;
	}

	public void setWrapper(Wrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public String toString() {
		return "Ad [id=" + id + ", inLine=" + inLine + ", wrapper=" + wrapper + "]";
	}

}
