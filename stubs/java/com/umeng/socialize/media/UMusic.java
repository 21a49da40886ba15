package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK (not served): a song to share.
 */
public class UMusic implements UMediaObject {
	private final String url;

	public UMusic(String url) {
		this.url = url;
	}

	public void setAuthor(String author) {
	}

	public void setThumb(String thumb) {
	}

	public void setTitle(String title) {
	}

	public void setMediaUrl(String mediaUrl) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	@Override
	public String toUrl() {
		return url;
	}
}
