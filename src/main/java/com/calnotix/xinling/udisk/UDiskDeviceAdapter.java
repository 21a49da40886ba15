/*
 * Switches the hardware's card reader between a transfer mode and a U-disk mode by chaining
 * asynchronous requests through UDiskHttpOperater. Each response callback either starts the next
 * request or ends the chain. Both chains fetch product info, verify the device by the local IP,
 * then read the card work mode and set it only when it differs from the target: 0 for transfer, 1
 * for U-disk. The transfer chain then polls mount status until it reads 0 and finishes with a
 * directory-tree request. The U-disk chain makes one mount-status request and may turn off Wi-Fi.
 * Results reach OnBlockResultBoolString as a success flag plus the name of the step where the
 * chain stopped.
 */
package com.calnotix.xinling.udisk;

import com.calnotix.xinling.model.http.AsyncTaskProxy;
import com.calnotix.xinling.model.http.ProxyTask;

import org.json.JSONObject;

/**
 * U盘设备操作 - 适配器
 * 
 */
public class UDiskDeviceAdapter {

	/*
	 * 当前实例
	 */
	private static UDiskDeviceAdapter instance;

	/*
	 * 获取当前实例
	 */
	public synchronized static UDiskDeviceAdapter getInstance() {
		// Lazy creation under the class lock, so concurrent first calls share one instance and
		// with it one pair of the retry counters declared below.
		if (instance == null) {
			instance = new UDiskDeviceAdapter();
		}
		return instance;
	}

	/*
	 * 构造函数
	 */
	private UDiskDeviceAdapter() {
	}

	/*
	 * 回调接口定义
	 */
	public interface OnBlockResultBool {
		/*
		 * 结果：成功或失败
		 */
		public void resultBool(boolean isSuccessed);
	}

	/*
	 * 回调接口定义
	 */
	public interface OnBlockResultBoolString {
		/*
		 * 结果：成功或失败，步骤信息
		 */
		public void resultBool(boolean isSuccessed, String stateInfos);
	}

	/*
	 * 回调接口定义
	 */
	public interface OnBlockRunMethod {
		/*
		 * 执行函数
		 */
		public void runMethod(String methodNameInfos);
	}

	/*********************************************************************************************/

	/*
	 * 转为传输状态：时间有点长请注意
	 */
	public void changeToTransfer(final OnBlockResultBoolString resultBoolString) {
		// Any non-null reply counts as reachable hardware; its content is not inspected. A null
		// reply reports false with "getProductInfo".
		UDiskHttpOperater.getInstance().getProductInfo(
				new UDiskHttpOperater.OnResponseBlockJSONObject() {

					@Override
					public void responseBlockJSONObject(JSONObject jsonObject) {
						// Each failure path passes the name of its own request, so the caller's
						// string tells which step stopped the chain.
						try {
							if (jsonObject != null) {
								changeToTransfer_GetVerifyDevice(resultBoolString);
							} else {
								resultBoolString.resultBool(false,
										"getProductInfo");
							}
						} catch (Exception e) {
							resultBoolString.resultBool(false,
									"getProductInfo");
						}
					}
				});
	}

	/*
	 * 转为传输状态：时间有点长请注意[方法1]
	 */
	public void changeToTransfer_GetVerifyDevice(
			final OnBlockResultBoolString resultBoolString) {
		UDiskHttpOperater.getInstance().getVerifyDevice(
				new UDiskHttpOperater.OnResponseBlockJSONObject() {

					@Override
					public void responseBlockJSONObject(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								// getInt throws when "status" is missing or not an int, and the
								// catch turns that into a "getVerifyDevice" failure as well; only
								// status 1 continues.
								int status = jsonObject.getInt("status");
								if (status == 1) {
									changeToTransfer_GetCardWorkMode(resultBoolString);
								} else {
									resultBoolString.resultBool(false,
											"getVerifyDevice");
								}
							} else {
								resultBoolString.resultBool(false,
										"getVerifyDevice");
							}
						} catch (Exception e) {
							resultBoolString.resultBool(false,
									"getVerifyDevice");
						}
					}
				});
	}

	/*
	 * 转为传输状态：时间有点长请注意[方法2]
	 */
	public void changeToTransfer_GetCardWorkMode(
			final OnBlockResultBoolString resultBoolString) {
		UDiskHttpOperater.getInstance().getCardWorkMode(
				new UDiskHttpOperater.OnResponseBlockJSONObject() {

					@Override
					public void responseBlockJSONObject(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								// Mode 0 is the transfer target, so a reader already in it skips
								// setCardWorkMode and goes straight to polling. The retry counter
								// is reset before each polling run so a count left by an earlier
								// run does not cut this one short.
								int currentMode = jsonObject.getInt("cardmode");
								if (currentMode == 0) {
									changeToTransfer_TimesCheckMountStatus = 0;
									changeToTransfer_GetMountStatus(resultBoolString);
								} else {
									changeToTransfer_SetCardWorkMode(resultBoolString);
								}
							} else {
								resultBoolString.resultBool(false,
										"getCardWorkMode");
							}
						} catch (Exception e) {
							resultBoolString.resultBool(false,
									"getCardWorkMode");
						}
					}
				});
	}

	/*
	 * 转为传输状态：时间有点长请注意[方法3]
	 */
	public void changeToTransfer_SetCardWorkMode(
			final OnBlockResultBoolString resultBoolString) {
		// Target 0 matches the value changeToTransfer_GetCardWorkMode accepts. The reply body is
		// not checked: any non-null reply moves on to polling.
		int targetModel = 0;
		UDiskHttpOperater.getInstance().setCardWorkMode(targetModel,
				new UDiskHttpOperater.OnResponseBlockJSONObject() {

					@Override
					public void responseBlockJSONObject(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								changeToTransfer_TimesCheckMountStatus = 0;
								changeToTransfer_GetMountStatus(resultBoolString);
							} else {
								resultBoolString.resultBool(false,
										"setCardWorkMode");
							}
						} catch (Exception e) {
							resultBoolString.resultBool(false,
									"setCardWorkMode");
						}
					}
				});
	}

	/*
	 * 转为传输状态：时间有点长请注意[方法4]
	 */
	private int changeToTransfer_TimesCheckMountStatus = 0;

	/**
	 * Polls mount status until it reads 0, then requests the directory tree. Any other status
	 * starts an AsyncTaskProxy that sleeps 5 seconds and calls this method again, counting each
	 * retry in changeToTransfer_TimesCheckMountStatus. Once the counter has reached 20, the next
	 * non-zero status fails with "getMountStatus", which caps the wait at about twenty 5-second
	 * sleeps. The counter is a field of the singleton and is reset by the card-mode steps.
	 */
	public void changeToTransfer_GetMountStatus(
			final OnBlockResultBoolString resultBoolString) {
		UDiskHttpOperater.getInstance().getMountStatus(
				new UDiskHttpOperater.OnResponseBlockJSONObject() {

					@Override
					public void responseBlockJSONObject(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								int status = jsonObject.getInt("status");
								if (status == 0) {
									changeToTransfer_GetDirTree(resultBoolString);
								} else {
									if (changeToTransfer_TimesCheckMountStatus < 20) {
										new AsyncTaskProxy(new ProxyTask() {

											@Override
											public void readyTask() {
											}

											@Override
											public void runnableBody() {
												try {
													Thread.sleep(5 * 1000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}

											@Override
											public void completedTask(
													boolean isSuccessed) {
												// completedTask ignores isSuccessed, so the next
												// poll happens even after an interrupted sleep. The
												// counter is bumped after the new request has been
												// sent.
												changeToTransfer_GetMountStatus(resultBoolString);
												changeToTransfer_TimesCheckMountStatus++;
											}
										}).execute();
									} else {
										resultBoolString.resultBool(false,
												"getMountStatus");
									}
								}
							} else {
								resultBoolString.resultBool(false,
										"getMountStatus");
							}
						} catch (Exception e) {
							resultBoolString.resultBool(false,
									"getMountStatus");
						}
					}
				});
	}

	/*
	 * 转为传输状态：时间有点长请注意[方法5]
	 */
	public void changeToTransfer_GetDirTree(
			final OnBlockResultBoolString resultBoolString) {
		UDiskHttpOperater.getInstance().getDirTree(
				new UDiskHttpOperater.OnResponseBlockJSONObject() {

					@Override
					public void responseBlockJSONObject(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								// Status 1 from the directory-tree request is the only place the
								// transfer chain reports success.
								int status = jsonObject.getInt("status");
								if (status == 1) {
									resultBoolString.resultBool(true,
											"getDirTree");
								} else {
									resultBoolString.resultBool(false,
											"getDirTree");
								}
							} else {
								resultBoolString.resultBool(false,
										"getDirTree");
							}
						} catch (Exception e) {
							resultBoolString.resultBool(false, "getDirTree");
						}
					}
				});
	}

	/*
	 * 恢复到U盘状态：时间有点长请注意
	 */
	public void changeToUDisk(final boolean isCloseWifi,
			final OnBlockResultBoolString resultBoolString) {
		// isCloseWifi is carried unchanged through each step and acts only in the final mount
		// step. The checks mirror changeToTransfer.
		UDiskHttpOperater.getInstance().getProductInfo(
				new UDiskHttpOperater.OnResponseBlockJSONObject() {

					@Override
					public void responseBlockJSONObject(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								changeToUDisk_GetVerifyDevice(isCloseWifi,
										resultBoolString);
							} else {
								resultBoolString.resultBool(false,
										"getProductInfo");
							}
						} catch (Exception e) {
							resultBoolString.resultBool(false, "getProductInfo");
						}
					}
				});
	}

	/*
	 * 恢复到U盘状态：时间有点长请注意[方法1]
	 */
	public void changeToUDisk_GetVerifyDevice(final boolean isCloseWifi,
			final OnBlockResultBoolString resultBoolString) {
		UDiskHttpOperater.getInstance().getVerifyDevice(
				new UDiskHttpOperater.OnResponseBlockJSONObject() {

					@Override
					public void responseBlockJSONObject(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								int status = jsonObject.getInt("status");
								if (status == 1) {
									changeToUDisk_GetCardWorkMode(isCloseWifi,
											resultBoolString);
								} else {
									resultBoolString.resultBool(false,
											"getVerifyDevice");
								}
							} else {
								resultBoolString.resultBool(false,
										"getVerifyDevice");
							}
						} catch (Exception e) {
							resultBoolString.resultBool(false,
									"getVerifyDevice");
						}
					}
				});
	}

	/*
	 * 恢复到U盘状态：时间有点长请注意[方法2]
	 */
	public void changeToUDisk_GetCardWorkMode(final boolean isCloseWifi,
			final OnBlockResultBoolString resultBoolString) {
		UDiskHttpOperater.getInstance().getCardWorkMode(
				new UDiskHttpOperater.OnResponseBlockJSONObject() {

					@Override
					public void responseBlockJSONObject(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								// Mode 1 is the U-disk target, so a match skips setCardWorkMode.
								int currentMode = jsonObject.getInt("cardmode");
								if (currentMode == 1) {
									changeToUDisk_TimesCheckMountStatus = 0;
									changeToUDisk_GetMountStatus(isCloseWifi,
											resultBoolString);
								} else {
									changeToUDisk_SetCardWorkMode(isCloseWifi,
											resultBoolString);
								}
							} else {
								resultBoolString.resultBool(false,
										"getCardWorkMode");
							}
						} catch (Exception e) {
							resultBoolString.resultBool(false,
									"getCardWorkMode");
						}
					}
				});
	}

	/*
	 * 恢复到U盘状态：时间有点长请注意[方法3]
	 */
	public void changeToUDisk_SetCardWorkMode(final boolean isCloseWifi,
			final OnBlockResultBoolString resultBoolString) {
		// Target 1 matches what changeToUDisk_GetCardWorkMode accepts; again any non-null reply
		// counts as set.
		int targetModel = 1;
		UDiskHttpOperater.getInstance().setCardWorkMode(targetModel,
				new UDiskHttpOperater.OnResponseBlockJSONObject() {

					@Override
					public void responseBlockJSONObject(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								changeToUDisk_TimesCheckMountStatus = 0;
								changeToUDisk_GetMountStatus(isCloseWifi,
										resultBoolString);
							} else {
								resultBoolString.resultBool(false,
										"setCardWorkMode");
							}
						} catch (Exception e) {
							resultBoolString.resultBool(false,
									"setCardWorkMode");
						}
					}
				});
	}

	/*
	 * 恢复到U盘状态：时间有点长请注意[方法4]
	 */
	private int changeToUDisk_TimesCheckMountStatus = 0;

	/**
	 * Unlike the transfer poll, this makes one request and never reads its status: any non-null
	 * reply reports success. When isCloseWifi is true the Wi-Fi request is sent first but not
	 * awaited, so success is reported before the hardware answers it.
	 */
	public void changeToUDisk_GetMountStatus(final boolean isCloseWifi,
			final OnBlockResultBoolString resultBoolString) {
		UDiskHttpOperater.getInstance().getMountStatus(
				new UDiskHttpOperater.OnResponseBlockJSONObject() {

					@Override
					public void responseBlockJSONObject(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								if (isCloseWifi) {
									closeUDiskWifi();
								}
								resultBoolString.resultBool(true,
										"getMountStatus");
							} else {
								resultBoolString.resultBool(false,
										"getMountStatus");
							}
						} catch (Exception e) {
							resultBoolString.resultBool(false,
									"getMountStatus");
						}
					}
				});
	}

	/*
	 * 关闭无线
	 */
	public void closeUDiskWifi() {
		// The reply, null or not, is dropped, so callers get no signal whether Wi-Fi was turned
		// off.
		UDiskHttpOperater.getInstance().turnOffWifi(
				new UDiskHttpOperater.OnResponseBlockJSONObject() {

					@Override
					public void responseBlockJSONObject(JSONObject jsonObject) {
					}
				});
	}
}
