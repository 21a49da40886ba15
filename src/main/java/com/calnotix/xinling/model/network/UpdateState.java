/*
 * Lists four update states, each carrying an int code from 0 to 3 that valueOf(int) maps back.
 */
package com.calnotix.xinling.model.network;

public enum UpdateState {
	UpdateState_None(0),					// 无任何更新操作
	UpdateState_Visiable(1),                // 可见视图更新
	UpdateState_Datas(2),                   // 电台节目更新
	UpdateState_Error(3);                   // 电台节目更新出错

	private int value = 0;
	private UpdateState(int value) {
		this.value = value;
	}
	
	/**
	 * Codes outside 1 to 3, such as 0 or 7, all map to UpdateState_None, so valueOf(s.value())
	 * returns s for each constant.
	 */
	public static UpdateState valueOf(int value) {
		UpdateState updateState = UpdateState_None;
		switch (value) {
			case 1:
				updateState = UpdateState_Visiable;
				break;
			case 2:
				updateState = UpdateState_Datas;
				break;
			case 3:
				updateState = UpdateState_Error;
				break;
			default:
				updateState = UpdateState_None;
				break;
		}
		return updateState;
	}
	
	public int value() {
		return this.value;
	}
}
