/*
 * Adds a deletion flag to a path entry so it can be marked for removal.
 */
package com.calnotix.xinling.udisk;

import java.io.Serializable;

public class UDiskPathItemCtrl extends UDiskPathItem implements Serializable {
    public boolean isDelete;		// 是否删除
}
