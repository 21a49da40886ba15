/*
 * Scans a U-disk QR code from the camera preview and registers the disk with the server. The
 * camera opens only when the activity has resumed and the surface exists: onResume and
 * surfaceCreated both call openCamera, which ignores a second call, and onPause releases the
 * camera. Preview frames are decoded until one holds a QR code. isChecking then blocks later
 * frames while authUDisk derives the disk id, calls the network for the chosen AuthType, stores
 * the single device locally and refreshes UDiskUserManager. A failure dialog clears isChecking so
 * scanning resumes; success closes the screen.
 */
package com.calnotix.xinling.activity.scanqr;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.dialog.DialogLoading;
import com.calnotix.xinling.model.base.DES;
import com.calnotix.xinling.model.datas.udisk.DBUDiskDevice;
import com.calnotix.xinling.model.datas.udisk.DBUDiskUser;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskDevice;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskUser;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnNKResponseBlockArray;
import com.calnotix.xinling.model.network.OnNKResponseBlockBool;
import com.calnotix.xinling.udisk.UDiskConstants;
import com.calnotix.xinling.udisk.UDiskUserManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 扫描U盘二维码。AuthType 1：绑定U盘；AuthType 2：授权 DatasUDiskUser 中的当前用户。
 */
public class ActivityUDiskAuthScanQR extends BaseFragmentActivity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * 1 binds a disk and is the default when the extra is missing. 2 authorises datasUDiskUser,
	 * but only when that extra was given too.
	 */
	private int authType;
	private DatasUDiskUser datasUDiskUser;

	private SurfaceHolder surfaceHolder;
	/**
	 * True from surfaceCreated until surfaceDestroyed; onResume checks it so the camera is never
	 * given a surface that does not exist yet.
	 */
	private boolean hasSurface;
	private Camera camera;
	// 已识别到二维码，正在验证
	private boolean isChecking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_udisk_scanqr);

		authType = getIntent().getIntExtra("AuthType", 1);
		Serializable object = getIntent().getSerializableExtra("DatasUDiskUser");
		if (object instanceof DatasUDiskUser) {
			datasUDiskUser = (DatasUDiskUser) object;
		}

		ImageButton imageButtonLeft = (ImageButton) findViewById(R.id.imageButtonLeft);
		imageButtonLeft.setOnClickListener(this);
		surfaceHolder = ((SurfaceView) findViewById(R.id.surfaceView_scanqr)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Turns the on-screen preview 90 degrees for portrait. The byte arrays passed to
			// onPreviewFrame keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Releases a half-opened camera before the dialog appears; the dialog's button closes
			// the screen and does not retry.
			closeCamera();
			DialogCallBack.showDialog(this, "新聆提醒您", "无法打开摄像头", "确定", new DialogCallBack.OnDialogClickListener() {
				@Override
				public void onClick(View view) {
					finishScan();
				}
			});
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopPreview, so no frame reaches onPreviewFrame after
			// the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames keep arriving while a code is being checked, and they are dropped until
		// showFailed resets the flag or the screen closes.
		if (isChecking || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// Reads the luminance (Y) plane of the whole preview frame, not cropped and not
			// mirrored, in the sensor's unrotated orientation.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
			// decode throws when the frame holds no QR code. The empty catch below swallows that,
			// and scanning goes on with the next frame.
			String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Set before the network call starts, so frames that arrive during the request are
			// ignored.
			isChecking = true;
			authUDisk(code);
		} catch (Exception e) {
			// 这一帧没有二维码
		}
	}

	private void authUDisk(final String code) {
		final String udiskid;
		try {
			// The id sent to the server is the scanned text encrypted with the fixed U-disk key.
			// If encryption throws, the failure dialog appears without any network call, and its
			// button resets isChecking.
			udiskid = DES.encryptDES(code, UDiskConstants.UDiskDESKey);
		} catch (Exception e) {
			showFailed("无法识别的二维码，请重新扫描！");
			return;
		}
		DialogLoading.showDialog(this, "正在验证U盘...");
		// AuthType 2 without a user extra falls through to the binding branch.
		if (authType == 2 && datasUDiskUser != null) {
			// The intent's user object is changed in place so that the request carries the disk
			// id.
			datasUDiskUser.udiskid = udiskid;
			NetworkManager.getInstance().addUDiskAuthUser(datasUDiskUser, new OnNKResponseBlockArray() {
				@Override
				public void nkResponseBlockArray(ArrayList<?> result) {
					DialogLoading.dismiss();
					// Only null counts as failure; any list, even an empty one, is taken as
					// success.
					if (result == null) {
						showFailed("授权失败，请确认U盘二维码后重试！");
						return;
					}
					// The local user table is replaced by the server's list, and entries that are
					// not DatasUDiskUser are skipped.
					DBUDiskUser.getInstance().removeAllUDiskUser();
					for (Object object : result) {
						if (object instanceof DatasUDiskUser) {
							DBUDiskUser.getInstance().addDBUDiskUser((DatasUDiskUser) object);
						}
					}
					saveUDiskDevice(udiskid);
					UDiskUserManager.getInstance().updateUDiskUserState(ActivityUDiskAuthScanQR.this);
					finishScan();
				}
			});
		} else {
			// Binding sends the raw scanned text, not the encrypted id, but on success it stores
			// the encrypted id locally.
			NetworkManager.getInstance().getUDiskAuthIdResult(code, new OnNKResponseBlockBool() {
				@Override
				public void nkResponseBlockBool(boolean result) {
					DialogLoading.dismiss();
					if (!result) {
						showFailed("无法识别该U盘，请确认二维码后重试！");
						return;
					}
					saveUDiskDevice(udiskid);
					UDiskUserManager.getInstance().updateUDiskUserList(ActivityUDiskAuthScanQR.this);
					finishScan();
				}
			});
		}
	}

	// 只保存一个U盘
	private void saveUDiskDevice(String udiskid) {
		DatasUDiskDevice datasUDiskDevice = new DatasUDiskDevice();
		datasUDiskDevice.udiskid = udiskid;
		// Clearing first leaves exactly one stored device: the newly scanned disk.
		DBUDiskDevice.getInstance().removeAllUDiskUser();
		DBUDiskDevice.getInstance().addDBUDiskUser(datasUDiskDevice);
	}

	// 提示后继续扫描
	private void showFailed(String msg) {
		DialogCallBack.showDialog(this, "新聆提醒您", msg, "确定", new DialogCallBack.OnDialogClickListener() {
			@Override
			public void onClick(View view) {
				isChecking = false;
			}
		});
	}

	private void finishScan() {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageButtonLeft) {
			finishScan();
		}
	}
}
