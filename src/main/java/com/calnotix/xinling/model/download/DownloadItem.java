/*
 * A serializable description of one download: album and audio ids, file type and source URL. The
 * nested enum gives each file type a stable int, 0 to 2.
 */
package com.calnotix.xinling.model.download;

import java.io.Serializable;

public class DownloadItem implements Serializable{
	public enum DownloadFileType{
		DownloadFileType_None(0),
		DownloadFileType_Music(1),
		DownloadFileType_Channel(2);
		private int value = 0;
		private DownloadFileType(int value) {
			this.value = value;
		}
		
		/**
		 * Reverse of value(): 1 and 2 give Music and Channel, and any other int, including 0 or a
		 * negative, gives None.
		 */
		public static DownloadFileType valueOf(int value) {
			switch (value) {
			case 1:
				return DownloadFileType_Music;
			case 2:
				return DownloadFileType_Channel;
			default:
				return DownloadFileType_None;
			}
		}
		
		public int value() {
			return this.value;
		}
	}
	public long idAlbum;
	public long idAudio;
	public DownloadFileType typeFile;
	public String downloadUrl;
}
