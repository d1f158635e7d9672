/*
 * Runs the game's Cocos2dx activity: on creation it unpacks two zip assets to disk once, builds
 * the GL view and initializes the GameInterface billing API. Native game code calls the static bbx
 * methods and setSMSType, which reach the live activity through tSMS. setSMSType starts a purchase
 * on the main thread through mHandler and SmsCostDemo. Purchase and exit outcomes go back to
 * native code through the three native methods.
 */
package com.ralsator.devils.bbx;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import unnamed.moshao;

public class DevilsComing extends Cocos2dxActivity {

	/**
	 * Assigned in onCreate; the static entry points other than bbxIsMusicEnabled dereference it,
	 * so onCreate must have run first.
	 */
	public static DevilsComing tSMS;

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper;
	 * msg.what carries the purchase type.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			sendsms(msg.what);
		}

	};

	/**
	 * Unpacks the zip asset "data" into the app's private directory. An exception stops the unpack
	 * and is printed; a file it left half-written is deleted, so the next start unpacks it again.
	 */
	private void copyDataAssets() {
		final int BUFFER = 2048;
		final String slash = "/";
		final String data = "data";
		final String pkgName = this.getPackageName();
		final AssetManager manager = this.getAssets();

		// For example, com.ralsator.devils.bbx gives /data/data/com.ralsator.devils.bbx/.
		String dstPath = slash + data + slash + data + slash + pkgName + slash;
		ZipInputStream zis = null;
		BufferedOutputStream dest = null;
		File file = null;
		try {

			zis = new ZipInputStream(manager.open(data));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				file = new File(dstPath + entry.getName());
				// An existing path is never rewritten, so after a full unpack later starts skip
				// every entry.
				if (file.exists()) {
					continue;
				}
				if (entry.isDirectory()) {
					if (!file.exists()) {
						file.mkdirs();
					}
					continue;
				}

				byte[] buffer = new byte[BUFFER];
				int count;
				// The entry is streamed in 2048-byte chunks until read returns -1 at its end; dest
				// goes back to null after closing, so the catch block can tell whether a file was
				// mid-write.
				dest = new BufferedOutputStream(new FileOutputStream(file), BUFFER);
				while ((count = zis.read(buffer, 0, BUFFER)) != -1) {
					dest.write(buffer, 0, count);
				}
				dest.flush();
				dest.close();
				dest = null;
			}
			zis.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			try {
				if (zis != null) {
					zis.close();
				}
				if (dest != null) {
					dest.close();
				}
			}
			catch (IOException ignored) {
			}
			// A half-written file would be skipped by the exists check on every later start.
			if (dest != null) {
				file.delete();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		moshao.toast(this);
		copyDataAssets();
		copyExdataAssets();

		// Both unpacks finish before super.onCreate, so the files exist before the Cocos2dx setup
		// goes on.
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		tSMS = this;
		// 这里是初始化计费代码
		GameInterface.initializeApp(this);

	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	static {
		// Runs at class initialization, so the native methods declared below are bound before any
		// call to them.
		System.loadLibrary("cocos2dcpp");
	}

	// 这些方法都是被jni直接调用
	public static int bbxIsMusicEnabled() {

		// Turns the boolean into 1 or 0 for the native caller.
		return (GameInterface.isMusicEnabled()) ? 1 : 0;
	}

	public static void bbxMoreGame() {
		GameInterface.viewMoreGames(tSMS);
	}

	public static void bbxExitGame() {
		GameInterface.exit(tSMS, new GameInterface.GameExitCallback() {

			// Confirming ends the whole process at once.
			@Override
			public void onConfirmExit() {
			//  实现者可以在这里完成游戏的退出功能
				System.exit(0);
			}
			
			@Override
			public void onCancelExit() {
			// 在有重复弹出计费点的游戏中，实现者应该在这里继续游戏背景音乐
			// 并继续游戏
				nativeCancelExit();
			}
		});
	}

	/**
	 * Callable from any thread, because the type travels in a Message and mHandler calls sendsms
	 * on the main thread.
	 */
	public static void setSMSType(int  type)
	{
		Message msg = new Message();
		msg.what = type;
		tSMS.mHandler.sendMessage(msg);
	}
	
	/**
	 * Follows the same steps as copyDataAssets, but reads the exdata asset and writes under
	 * /sdcard/Android/data/<package>/ on external storage.
	 */
	private void copyExdataAssets() {
		final int BUFFER = 2048;
		final String slash = "/";
		final String data = "data";
		final String sdcard = "sdcard";
		final String android = "Android";
		final String exdata = "exdata";
		final String pkgName = this.getPackageName();
		final AssetManager manager = this.getAssets();
		
		String dstPath = slash + sdcard + slash + android + slash + data + slash + pkgName + slash;
		ZipInputStream zis = null;
		BufferedOutputStream dest = null;
		File file = null;
		try {
			
			zis = new ZipInputStream(manager.open(exdata));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				file = new File(dstPath + entry.getName());
				if (file.exists()) {
					continue;
				}
				if (entry.isDirectory()) {
					if (!file.exists()) {
						file.mkdirs();
					}
					continue;
				}
				
				byte[] buffer = new byte[BUFFER];
				int count;
				dest = new BufferedOutputStream(new FileOutputStream(file), BUFFER);
				while ((count = zis.read(buffer, 0, BUFFER)) != -1) {
					dest.write(buffer, 0, count);
				}
				dest.flush();
				dest.close();
				dest = null;
			}
			zis.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			try {
				if (zis != null) {
					zis.close();
				}
				if (dest != null) {
					dest.close();
				}
			}
			catch (IOException ignored) {
			}
			// A half-written file would be skipped by the exists check on every later start.
			if (dest != null) {
				file.delete();
			}
		}
	}

	private void sendsms(int type) {
		// The singleton keeps this type as its orderId, which its callback later reports to native
		// code.
		SmsCostDemo.getInstance().sms(type);
	}

	/**
	 * Implemented in native code; the two pay callbacks receive the purchase type stored by
	 * SmsCostDemo.
	 */
	public static native void nativeCancelExit();
	public static native void nativePayFail(int index);
	public static native void nativePaySuccess(int index);
}
