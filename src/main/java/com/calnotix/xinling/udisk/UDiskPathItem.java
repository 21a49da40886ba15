/*
 * Serializable record for one file or folder entry, holding its kind, its size and modify time as
 * text, its path and its name, plus an enum that maps the kind to an int code.
 */
package com.calnotix.xinling.udisk;

import java.io.Serializable;

public class UDiskPathItem implements Serializable {
    public PathItemType type;
    public String fileSize;		// 文件的大小
    public String modifyDate;	// 修改时间
    public String path;			// 路径
    public String content;		// 文件夹名字或者文件名字

    public enum PathItemType {
        PathItemType_Dir(0),		// 文件夹
        PathItemType_File(1);		// 文件

        private int value = 0;

        private PathItemType(int value) {
            this.value = value;
        }

        /**
         * Any code other than 1 maps to PathItemType_Dir, so unknown values are read as folders.
         */
        public static PathItemType valueOf(int value) {
            switch (value) {
                case 1:
                    return PathItemType_File;
                default:
                    return PathItemType_Dir;
            }
        }

        public int value() {
            return this.value;
        }
    }
}
