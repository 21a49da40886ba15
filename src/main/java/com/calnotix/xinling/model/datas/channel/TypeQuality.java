/*
 * Enumerates two quality levels, TypeQuality_32 and TypeQuality_64.
 */
package com.calnotix.xinling.model.datas.channel;

public enum TypeQuality {
	TypeQuality_32, TypeQuality_64;
}
