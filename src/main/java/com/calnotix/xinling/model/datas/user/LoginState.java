/*
 * Lists the two login outcomes with the int codes stored in the database; valueOf(int) maps 1 to
 * success and every other int to failure.
 */
package com.calnotix.xinling.model.datas.user;

/**
 * @类名称 LoginState<br>
 * @类描述 第三方登录的状态<br>
 */
public enum LoginState {
	LoginState_Failed(0), // 第三方登录失败
	LoginState_Successed(1), // 第三方登录成功
	;

	private int value = 0;

	private LoginState(int value) {
		this.value = value;
	}

	public static LoginState valueOf(int value) { // 手写的从int到enum的转换函数
		switch (value) {
		case 1:
			return LoginState_Successed;
		default:
			return LoginState_Failed;
		}
	}

	public int value() {
		return this.value;
	}
}
