/*
 * Plain holder for one row of the device id table.
 */
package com.calnotix.xinling.model.datas.udisk;

public class DatasUDiskDevice {

	public String udiskid = "";//U盘设备id
}
