package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK (not served): a song to share.
 */
public class UMusic implements UMediaObject {
	private final String url;
	private String author, thumb, title, mediaUrl, targetUrl;

	public UMusic(String url) {
		this.url = url;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	@Override
	public String toUrl() {
		return url;
	}
}
