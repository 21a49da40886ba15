/*
 * Reads six fixed 92-byte text slots from a byte block into a map keyed by TagField name, and
 * builds an `a` from such a map plus optional picture bytes. parse calls readString once per
 * TagField, using each field's ordinal to locate its slot; parseFromMap consumes that map,
 * converting DISC and TRACK to integers.
 */
package com.selvanix.audio.b;

import android.text.TextUtils;
import android.util.Log;

import com.selvanix.audio.mp3tag.a;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Tag解析
 * 每个字段占 92 字节：首字节为编码标记(0 为 GBK)，次字节为长度，其后为内容
 */
public class TagParser {

    public static enum TagField {
        TITLE,
        SINGER,
        ALBUM,
        ARTIST,
        DISC,
        TRACK;
    }

    /**
     * Must cover all six slots; a shorter array makes System.arraycopy throw for the missing
     * fields.
     */
    private byte[] data;

    public TagParser(byte[] data) {
        this.data = data;
    }

    private byte readByte(TagField field) {
        byte[] buf = new byte[1];
        System.arraycopy(data, field.ordinal() * 0x5c, buf, 0, 1);
        return buf[0];
    }

    private String readString(TagField field) {
        byte[] buf = new byte[1];
        // For TRACK, ordinal 5 gives slot offset 5 * 92 = 460, so the length byte is at 461 and
        // the content starts at 462.
        System.arraycopy(data, field.ordinal() * 0x5c + 1, buf, 0, 1);
        String re = null;
        // Java bytes are signed, so a length byte of 128 or more reads as negative and, like 0,
        // yields null.
        if(buf[0] > 0) {
            buf = new byte[buf[0]];
            System.arraycopy(data, field.ordinal() * 0x5c + 2, buf, 0, buf.length);

            try {
                if(buf.length != 0) {
                    // Any nonzero flag byte decodes with the platform default charset.
                    re = readByte(field) == 0 ? new String(buf, "GBK") : new String(buf);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return re;
    }
    
    /**
     * Missing or empty DISC and TRACK values leave those setters uncalled; non-numeric ones are
     * logged and skipped without stopping the rest.
     */
    public static a parseFromMap(Map<String, String> mp, byte[] apic, String apicType) {
        a t = new a();
        t.setTitle(mp.get(TagField.TITLE.name()));
        t.setSingers(mp.get(TagField.SINGER.name()));
        t.setAlbum(mp.get(TagField.ALBUM.name()));
        t.setAlbumArtist(mp.get(TagField.ARTIST.name()));
        String tmp = mp.get(TagField.DISC.name());
        if(!TextUtils.isEmpty(tmp)) {
            try {
                t.setCdSerial(Integer.valueOf(tmp));
            } catch (NumberFormatException e){
                Log.e("TagParser", e.getMessage());
            }
        }
        tmp = mp.get(TagField.TRACK.name());
        if(!TextUtils.isEmpty(tmp)) {
            try{
                t.setTrack(Integer.valueOf(tmp));
            } catch (NumberFormatException e){
                Log.e("TagParser", e.getMessage());
            }
        }
        // The picture is set only when bytes exist, so apicType is ignored otherwise.
        if(apic != null && apic.length > 0) {
            t.setApic(apic, apicType);
        }
        return t;
    }

    public Map<String, String> parse() {
        Map<String, String> mp = new HashMap<String, String>();
        mp.put(TagField.TITLE.name(), readString(TagField.TITLE));
        mp.put(TagField.SINGER.name(), readString(TagField.SINGER));
        mp.put(TagField.ALBUM.name(), readString(TagField.ALBUM));
        mp.put(TagField.ARTIST.name(), readString(TagField.ARTIST));
        mp.put(TagField.DISC.name(), readString(TagField.DISC));
        mp.put(TagField.TRACK.name(), readString(TagField.TRACK));
        return mp;
    }
}
