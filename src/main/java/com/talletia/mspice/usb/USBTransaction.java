/*
 * Keeps one shared object that owns the phone's link to a USB accessory, moves messages both ways,
 * and drives updates of the device's firmware and logo files. openAccessory opens the accessory
 * and starts three pool tasks: a transfer worker, a heartbeat worker and a reader loop. The reader
 * parses each read into a W100MsgDisplayStreamData and passes it to handleUsbMessage, which acts
 * on input events, EDID words, version strings and LED state. An update check goes ahead only once
 * both a login bean and the device's version string are present, so either setLoginBean or the
 * version reply can start it. Downloaded or reused files are fed in chunks into the transfer queue
 * by W100FileWorker threads. unInitData and the detach paths tear the link down again, and
 * dealDetachUsb also ends the process.
 */
package com.talletia.mspice.usb;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.drasano.bVNC.RemoteCanvasActivity;
import com.drasano.bVNC.SpiceCommunicator;
import com.talletia.mspice.IraiHttpCsAction;
import com.talletia.mspice.MyApplication;
import com.talletia.mspice.SpUtils;
import com.talletia.mspice.entity.json.ClientBean;
import com.talletia.mspice.entity.json.CsGetUserInfoBean;
import com.talletia.mspice.entity.json.PictureEntityBean;
import com.talletia.mspice.file.DeleteFileUtil;
import com.talletia.mspice.ui.fragment.DesktopFragment;
import com.talletia.mspice.util.Logcat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * Of the listener callbacks below, usbDetached is the only one that changes state;
 * openAccessoryModel calls an empty method and openAccessoryError does nothing.
 */
public class USBTransaction implements OpenAccessoryReceiver.OpenAccessoryListener,
		UsbDetachedReceiver.UsbDetachedListener {
	private static final String TAG = "USBTransaction";
	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance always
	 * hands out this one object.
	 */
	private static USBTransaction mInstance = new USBTransaction();
	static boolean bSaveData = true;
	private UsbManager mUsbManager;

	private ParcelFileDescriptor mFileDescriptor;
	private FileOutputStream mFileOutputStream;
	private FileInputStream mFileInputStream;
	/**
	 * These two ids are what isW100Usb compares against an attached UsbDevice's vendor and product
	 * ids.
	 */
	private int mUsbVendorId = 6610;
	private int mUsbProductId = 26390;
	private UsbDataTransfer mUsbDataTransfer;
	private UsbDataHeart mUsbDataHeart;
	private ExecutorService mThreadPool;
	private ParcelFileDescriptor mParcelFileDescriptor;
	/**
	 * Holds the last value passed to setW100State, which getW100State returns; isW100Connect()
	 * instead asks the accessory list again.
	 */
	private boolean isW100Connect = false;

	public static final int SEND_MESSAGE_SUCCESS = 1;
	public static final int RECEIVER_MESSAGE_SUCCESS = 2;

	public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	private static final String USB_ACTION = "com.tcl.navigator.accessorychart";

	/**
	 * A single 1024-byte read buffer used by the reader task; each read is copied out before
	 * parsing, and each read is parsed as a message of its own.
	 */
	private byte[] mBytes = new byte[1024];

	private StringBuffer mStringBuffer = new StringBuffer();

	private RemoteCanvasActivity remoteCanvasActivity;

	private DesktopFragment mDesktopFragment;

	private ScreenDensity mScreenDensity = null;

	private W100VersionInfo w100VersionInfo = new W100VersionInfo();

	private CsGetUserInfoBean loginBean;

	/**
	 * W100FileWorker sets this under its class lock just before writeW100File runs, and
	 * writeW100UpgradleFile stamps it on every chunk, so chunks carry the type of whichever worker
	 * is sending.
	 */
	private int UpdateType = 0; // 升级类型

	private boolean isAppRunning;
	private USBConnStatusManager mUSBConnStatusManager;

	private IraiHttpCsAction mIraiHttpCsAction = null;

	private OpenAccessoryReceiver mOpenAccessoryReceiver;
	private UsbDetachedReceiver mUsbDetachedReceiver;

	private USBTransaction() {
		super();
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * loads this class; RECEIVER_MESSAGE_SUCCESS shows mStringBuffer as a toast.
	 */
	private final Handler httpreqHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_MESSAGE_SUCCESS:
				Toast.makeText(MyApplication.getApp(),
						mStringBuffer.toString(), Toast.LENGTH_SHORT).show();
				break;
			case SEND_MESSAGE_SUCCESS:
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Reads the first four bytes as a little-endian int, low byte first; the masks remove the sign
	 * extension of negative bytes. Example: {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513. The array
	 * needs at least four elements.
	 */
	public static int bytes2Int(byte[] bytes) {
		int addr = bytes[0] & 0xFF;
		addr |= ((bytes[1] << 8) & 0xFF00);
		addr |= ((bytes[2] << 16) & 0xFF0000);
		addr |= ((bytes[3] << 24) & 0xFF000000);
		return addr;
	}

	/**
	 * Decodes input and EDID messages like handleUsbMessage, but builds a ScreenDensity only when
	 * more than 100 EDID words arrive, and it ignores the upgrade, key-frame and LED types.
	 */
	private final Handler msgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage msg.what: " + msg.what);
			switch (msg.what) {
			case MessageType.DATA_INPUT_TYPE:
				Log.d(TAG, "handleMessage DATA_INPUT_TYPE ");
				W100MsgDisplayStreamData w100MsgsMsgData = (W100MsgDisplayStreamData) msg.obj;
				if (w100MsgsMsgData != null) {
					Log.d(TAG, "handleMessage DATA_INPUT_TYPE dataSize: "
							+ w100MsgsMsgData.dataSize);
					// Each input event takes 12 bytes. A dataSize of 30 gives 2 events at offsets
					// 0 and 12, and the last 6 bytes are ignored.
					int total = w100MsgsMsgData.dataSize / 12;
					for (int i = 0; i < total; i++) {
						W100Message item = W100MsgUtil.parseMsg(w100MsgsMsgData.data, i * 12);
						if (item != null) {
							item.dispatch();
						}
					}
					
				}
				break;

			case MessageType.DATA_EDID_TYPE:
				Log.d(TAG, "handleMessage DATA_EDID_TYPE ");
				W100MsgDisplayStreamData w100MsgsMsgData2 = (W100MsgDisplayStreamData) msg.obj;
				if (w100MsgsMsgData2 != null) {
					Log.d(TAG, "handleMessage DATA_EDID_TYPE dataSize: "
							+ w100MsgsMsgData2.dataSize);
					// The EDID payload is a run of 4-byte little-endian ints. A dataSize of 10
					// gives 2 values, and the 2 leftover bytes are dropped.
					int totalEdidSize = w100MsgsMsgData2.dataSize / 4;
					Log.d(TAG, "dataSize: " + w100MsgsMsgData2.dataSize);
					if (totalEdidSize > 0) {
						if (totalEdidSize > 100) {
							int[] edids = new int[totalEdidSize];
							for (int i = 0; i < totalEdidSize; i++) {
								edids[i] = W100MsgUtil.byteArrayLEToInt(w100MsgsMsgData2.data, i*4);
							}
							mScreenDensity = initSDByEdids(edids);
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Stays null until an EDID message carrying at least one whole 4-byte word has been handled.
	 */
	public ScreenDensity getScreenDensity() {
		return mScreenDensity;
	}

	/**
	 * Logs every value and wraps the array in a MonitorScreenDensity; a null array gives null.
	 */
	private ScreenDensity initSDByEdids(final int[] edids) {
		if (edids == null) {
			Log.d(TAG, "initScreenDensityByEdids edids == null");
			return null;
		}
		StringBuffer tempSbuffer = new StringBuffer();
		tempSbuffer.append(" edids -> ");
		if (edids != null) {
			for (int i = 0; i < edids.length; i++) {
				tempSbuffer.append(" edids[ ");
				tempSbuffer.append(i);
				tempSbuffer.append(" ]: ");
				tempSbuffer.append(edids[i]);
				tempSbuffer.append(" ");
			}
		}

		Logcat.d(TAG, "onActivityResult " + tempSbuffer.toString());
		return new MonitorScreenDensity(edids);
	}

	/**
	 * Received data message
	 */
	public void handleUsbMessage(Message msg) {
		// Called straight from the reader task rather than through a Handler. Dispatching,
		// setResolution and checkW100FileUpgrade therefore run on the reader thread, and the next
		// USB read waits until they return.
		Log.d(TAG, "handleUsbMessage msg.what: " + msg.what);
		switch (msg.what) {
		case MessageType.DATA_INPUT_TYPE:
			Log.d(TAG, "handleUsbMessage DATA_INPUT_TYPE ");
			W100MsgDisplayStreamData w100MsgsMsgData = (W100MsgDisplayStreamData) msg.obj;
			if (w100MsgsMsgData != null) {
				Log.d(TAG, "handleUsbMessage DATA_INPUT_TYPE dataSize: "
						+ w100MsgsMsgData.dataSize);
				int total = w100MsgsMsgData.dataSize / 12;
				for (int i = 0; i < total; i++) {
					W100Message item = W100MsgUtil.parseMsg(w100MsgsMsgData.data, i * 12);
					if (item != null) {
						item.dispatch();
					}
				}
				// Called only after every event in this read has been dispatched.
				w100MsgsMsgData.printEndTime();
			}
			break;
		case MessageType.DATA_UPGRADE_TYPE:
			Log.d(TAG, "handleUsbMessage DATA_UPGRADE_TYPE ");
			W100MsgDisplayStreamData w100MsgsMsgDataUpgrade = (W100MsgDisplayStreamData) msg.obj;
			if (w100MsgsMsgDataUpgrade != null && w100MsgsMsgDataUpgrade.data != null) {
				// Decoded with the platform default charset and split on ';'. The first field
				// becomes the app version and the second the logo MD5; extra fields are ignored.
				// Example: "X;abc" gives app version "X" and logo MD5 "abc".
				String versionStr = new String(w100MsgsMsgDataUpgrade.data);
				Log.d(TAG, "handleUsbMessage DATA_UPGRADE_TYPE dataSize: "
						+ w100MsgsMsgDataUpgrade.dataSize + " versionStr\u951b\ufffd" + versionStr);
				String[] versionSize = versionStr.split(";");
				if (versionSize.length >= 2) {
					w100VersionInfo.setAppVersion(versionSize[0]);
					w100VersionInfo.setLogoMD5(versionSize[1]);
					// The flag is set before the check because checkW100FileUpgrade returns early
					// while the version info is uninitialized.
					w100VersionInfo.setInitialized(true);
					checkW100FileUpgrade();
				} else {
					Logcat.d(TAG, "error: wrong verSize:" + versionSize.length);
				}
			}
			break;
		case MessageType.DATA_EDID_TYPE:
			Log.d(TAG, "handleUsbMessage DATA_EDID_TYPE ");
			W100MsgDisplayStreamData w100MsgsMsgData2 = (W100MsgDisplayStreamData) msg.obj;
			if (w100MsgsMsgData2 != null) {
				Log.d(TAG, "handleUsbMessage DATA_EDID_TYPE dataSize: "
						+ w100MsgsMsgData2.dataSize);
				int totalEdidSize = w100MsgsMsgData2.dataSize / 4;
				Log.d(TAG, "dataSize: " + w100MsgsMsgData2.dataSize);
				// Unlike msgHandler, any positive count of words builds a new ScreenDensity here.
				if (totalEdidSize > 0) {
					int[] edids = new int[totalEdidSize];
					for (int i = 0; i < totalEdidSize; i++) {
						edids[i] = W100MsgUtil.byteArrayLEToInt(w100MsgsMsgData2.data, i*4);
					}
					mScreenDensity = initSDByEdids(edids);
				}
			}
			break;
			
		case MessageType.DATA_CLIENT_GETKEYFRAME:
			Log.d(TAG, "handleUsbMessage DATA_CLIENT_GETKEYFRAME to resetresolution ");
			// A key-frame request from the device is answered by sending the display size to Spice
			// again.
			setResolution();
			break;
		case MessageType.DATA_LEDS_TYPE:
			Log.d(TAG, "handleUsbMessage DATA_LEDS_TYPE ");
			W100MsgDisplayStreamData w100MsgsMsgData3 = (W100MsgDisplayStreamData) msg.obj;
			if (w100MsgsMsgData3 != null) {
				// The first four payload bytes, read little-endian, are forwarded as the local
				// modifier state; nothing happens when no Spice instance exists.
				int ledkey =  W100MsgUtil.byteArrayLEToInt(w100MsgsMsgData3.data, 0);
				Log.d(TAG, "handleUsbMessage DATA_LEDS_TYPE dataSize: "
						+ w100MsgsMsgData3.dataSize + " ledKey\u951b\ufffd" + ledkey);
				if (SpiceCommunicator.getSpiceInstance() != null) {
					SpiceCommunicator.getSpiceInstance().SpiceLocalModifiers(ledkey);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The reader loop checks this before every read; stopLooper clears it.
	 */
	private boolean bReceiveData = true;


	public synchronized static USBTransaction getInstance() {
		return mInstance;
	}

	public void setRemoteCanvasActivity(RemoteCanvasActivity remoteCanvasActivity) {
		this.remoteCanvasActivity = remoteCanvasActivity;
	}

	/**
	 * One of the two triggers for the update check, the other being the version reply; the check
	 * only proceeds once both the bean and the version are present.
	 */
	public void setLoginBean(CsGetUserInfoBean loginBean) {
		this.loginBean = loginBean;
		if (loginBean != null) {
			checkW100FileUpgrade();
		}
	}

	public void setDesktopFragment(DesktopFragment fragment){
		this.mDesktopFragment = fragment;
	}

	/**
	 * Picks the accessory whose model and serial match the two literals and caches it in
	 * usbAccessory. When nothing matches, the previously cached value is returned. mUsbManager
	 * must already be set by USBTransactionSetContext, getUsbManager or openAccessory.
	 */
	public UsbAccessory getAccessory() {
		UsbAccessory[] accessories = mUsbManager.getAccessoryList();
		if (accessories != null) {
			for (int i = 0; i < accessories.length; i++) {
				UsbAccessory accessory = accessories[i];
				if (accessory != null) {
					String model = accessory.getModel();
					String serialNumber = accessory.getSerial();
					if ("AccessoryW100".equals(model)
							&& "9876543210".equals(serialNumber)) {
						usbAccessory = accessory;
						break;
					}
				}
			}
		}
		return usbAccessory;
	}

	UsbAccessory usbAccessory = null;

	public UsbManager getUsbManager() {
		// Looked up lazily from the application context on first use.
		if (mUsbManager == null) {
			mUsbManager = (UsbManager) MyApplication.getApp().getSystemService(
					Context.USB_SERVICE);
		}
		return mUsbManager;
	}

	public void USBTransactionSetContext() {
		mUSBConnStatusManager = USBConnStatusManager.getInstance();
		mUsbManager = (UsbManager) MyApplication.getApp().getSystemService(
				Context.USB_SERVICE);
	}

	public void initAccessory() {
	}

	/**
	 * Releases the USB resources, destroys the app's activities, then kills this process, so the
	 * caller's own code after this call may never run.
	 */
	private void dealDetachUsb() {

		unInitData();
		MyApplication.destoryActivity();
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * Opens the accessory, probes it with a one-byte write, wires both streams to the same
	 * descriptor, starts the worker tasks, and then queues the EDID and upgrade-info requests.
	 */
	public void openAccessory(UsbAccessory usbAccessory) {
		mUsbManager = (UsbManager) MyApplication.getApp().getSystemService(
				Context.USB_SERVICE);
		if (mUsbManager != null) {
			mFileDescriptor = mUsbManager.openAccessory(usbAccessory);
		}
		if (mFileDescriptor != null) {
			Log.i(TAG, "openAccessory begin");
			this.usbAccessory = usbAccessory;
			if (mFileDescriptor != null) {
				FileDescriptor fileDescriptor = mFileDescriptor
						.getFileDescriptor();
				FileOutputStream detectStream = new FileOutputStream(
						fileDescriptor);
				if (detectStream == null) {
					Log.w(TAG, "openAccessory detectStream == null");
					return;
				}
				try {
					// A failing probe write means the accessory can't take data, so the stream is
					// closed and nothing is started.
					detectStream.write(0);
				} catch (IOException e) {
					Log.w(TAG, "openAccessory detectStream write error");
					try {
						detectStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
					return;
				}
				// The input and output streams share one descriptor, so closing either of them
				// affects the other.
				mFileInputStream = new FileInputStream(fileDescriptor);
				mFileOutputStream = detectStream;
				mUsbDataTransfer = new UsbDataTransfer(mFileOutputStream);
				mUsbDataHeart = new UsbDataHeart();
				mUsbDataHeart.setState(0);

				mUsbDataTransfer.start();

				// Three threads, one for each task submitted below, so the blocking reader runs
				// alongside the transfer and heartbeat workers.
				mThreadPool = Executors.newFixedThreadPool(3);
				mThreadPool.execute(mUsbDataTransfer);
				mThreadPool.execute(mUsbDataHeart);

				mThreadPool.execute(new Runnable() {

					@Override
					public void run() {
						Log.i(TAG, "prepare read usb!");
						int receiveDataLen = 0;
						// Exits when read returns -1, when an IOException occurs, or when
						// bReceiveData is cleared.
						while (receiveDataLen >= 0 && bReceiveData) {
							try {
								receiveDataLen = mFileInputStream.read(mBytes);

							} catch (IOException e) {
								e.printStackTrace();

								Log.e(TAG, "IOException: " + e.getMessage());
								break;
							}
							// Zero-length reads are skipped, and reads shorter than the header are
							// dropped instead of being parsed.
							if (receiveDataLen > 0) {
								// shorter than the 16-byte message header
								if(receiveDataLen < W100MsgDisplayStreamData.HEAD_LEN){
									Log.e(TAG, "receive data-> error: bytes is short than headLen, receiveDataLen:" + receiveDataLen);
									continue;
								}
								byte[] receiveData = new byte[receiveDataLen];
								System.arraycopy(mBytes, 0, receiveData, 0,
										receiveDataLen);
								W100MsgDisplayStreamData data = new W100MsgDisplayStreamData();
								Log.i(TAG,"receive receiveDataLen:"+receiveDataLen);
								W100MsgDisplayStreamData.parseStream(receiveData,
										data);
								// This Message is never sent to a Handler; it only carries the
								// parsed type and object into handleUsbMessage.
								Message message = new Message();
								message.what = data.msgType;
								message.obj = data;

								handleUsbMessage(message);
							}
						}
						try {
							// Copied into a local so the null check and the close act on the same
							// stream even if closeFileStream clears the field from another thread.
							FileInputStream inputStream = mFileInputStream;
							if (inputStream != null) {
								inputStream.close();
								mFileInputStream = null;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}

						Log.i(TAG, "end read usb!");
					}

				});
				// Marks the link as up, which also notifies Spice and starts StartVDThread. The
				// two requests then go through mUsbDataTransfer, which is non-null at this point.
				setW100State(true);
				getEdid();			
				getUpgradeInfo();
			}
			setResolution();
			Log.i(TAG, "openAccessory end");
		} else {
			Log.d(TAG, "accessory open fail");
		}

	}

	/**
	 * The finally block marks the link down, resends the resolution and clears the cached
	 * accessory even when close throws.
	 */
	private synchronized void closeFileDescriptor() {
		try {
			if (mFileDescriptor != null) {
				Logcat.i(TAG, "unInitData mFileDescriptor.close()");
				mFileDescriptor.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			setW100State(false);
			setResolution();
			mFileDescriptor = null;
			usbAccessory = null;
		}
	}

	/**
	 * Each field is set to null only when its close succeeds.
	 */
	private synchronized void closeFileStream() {
		if (mFileOutputStream != null) {
			try {
				mFileOutputStream.close();
				mFileOutputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mFileInputStream != null) {
			try {
				mFileInputStream.close();
				mFileInputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void stopUsbDataTransfer() {
		if (mUsbDataTransfer != null) {
			mUsbDataTransfer.stop();
			mUsbDataTransfer = null;
		}

	}

	private synchronized void stopUsbDataHeart() {
		if (mUsbDataHeart != null) {
			mUsbDataHeart.stop();
			mUsbDataHeart = null;
		}
	}

	/**
	 * Release USB resources.
	 */
	public void unInitData() {
		// Order: close the descriptor, close the streams, stop the workers, shut down the pool.
		// shutdown() refuses new tasks but does not interrupt running ones, so the reader loop
		// ends through its own exit conditions.
		closeFileDescriptor();
		closeFileStream();
		stopUsbDataTransfer();
		stopUsbDataHeart();

		mParcelFileDescriptor = null;
		mFileInputStream = null;

		if (mThreadPool != null) {
			mThreadPool.shutdown();
			mThreadPool = null;
		}

	}

	public void initData(Context context) {
	}

	public void stopLooper(){
		// Clears the reader flag and the transfer flags, so the reader and writeW100File stop at
		// their next check; the transfer worker is stopped but its field is kept.
		bReceiveData = false;
		bTransUpgradeFile = false;
		bTransLogoFile = false;
		if (mUsbDataTransfer != null) {
			mUsbDataTransfer.stop();
		}
		
	}
	/**
	 * False for null; otherwise true only when both the vendor id and the product id match.
	 */
	public boolean isW100Usb(UsbDevice usbDevice) {
		return (usbDevice != null
			&& usbDevice.getVendorId() == getUsbVendorId() && usbDevice
			.getProductId() == getUsbProductId());
		
	}
	
	/**
	 * Walks every attached device; if several match, the last one seen is returned. Returns null
	 * when there is no manager or no match.
	 */
	public UsbDevice getW100UsbDevice() {
		UsbDevice usbDevice = null;
		UsbManager manager = getUsbManager();
		if(manager != null){
		
		Map<String, UsbDevice> deviceList = manager.getDeviceList();
		Iterator<UsbDevice> iterator = deviceList.values().iterator();
		while (iterator.hasNext()) {
			UsbDevice device = iterator.next();
			if (isW100Usb(device)) {
				usbDevice = device;
				Logcat.d(TAG,"Name:" + device.getDeviceName()
						+ "\nVID:" + device.getVendorId() + "PID:" + device.getProductId());
			}
		}
		}
		return usbDevice;
	}
	public int getUsbVendorId() {
		return mUsbVendorId;
	}

	public int getUsbProductId() {
		return mUsbProductId;
	}

	/**
	 * A disconnect goes on to dealDetachUsb, which ends the process.
	 */
	public void onW100ConnectStateChanged(boolean isConnected) {
		Logcat.d(TAG, "onW100ConnectStateChanged connected " + isConnected);
		setW100State(isConnected);
		if (!isConnected) {
			dealDetachUsb();		
		}
	}

	public boolean getW100State() {
		return isW100Connect;
	}
	public boolean isW100Connect(){
		UsbAccessory accessory = getAccessory();
		return (accessory != null);
	}
	/**
	 * Pushes the flag to Spice, finishes the attached activity's connection, sets the flag again,
	 * and starts StartVDThread. When no Spice instance exists, only the local flag changes.
	 */
	public void setW100State(boolean isW100Connect) {
		SpiceCommunicator inst = SpiceCommunicator.getSpiceInstance();
		if (inst != null) {
			inst.setW100State(isW100Connect);
			if (inst.getRemoteCanvasInstance() != null) {
				if(inst.getRemoteCanvasInstance().getAttachActivity() != null){
					inst.getRemoteCanvasInstance().getAttachActivity().finishConnection();
				}
				
			}
			inst.setW100State(isW100Connect);
		
			new Thread(new StartVDThread()).start();
		}
		this.isW100Connect = isW100Connect;

		Logcat.d(TAG, "setW100State isW100Connect " + this.isW100Connect);
		
	}
	/**
	 * Waits 600 ms before calling usbStart; an interrupted sleep is logged and the call still
	 * happens. Nothing runs if setIraiHttpObj was never called.
	 */
	public class StartVDThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mIraiHttpCsAction != null) {
				mIraiHttpCsAction.usbStart();
			}
		}
	}
	public boolean getAppRunning() {
		return isAppRunning;
	}

	public void setAppRunning(boolean isAppRunning) {
		this.isAppRunning = isAppRunning;
	}

	/**
	 * Appends the bytes to video<index>.es under getExternalDir, creating the file when it is
	 * missing. Any failure is only logged, and the stream is closed in finally if it is still
	 * open.
	 */
	public void saveBufferToFile(byte[] bytes, String index) {
		FileOutputStream fos = null;
		try {
			String videoPathName = getExternalDir() + "video" + index
					+ ".es";
			Logcat.d(TAG, "saveBufferToFile videoPathName: " + videoPathName);
			File file = new File(videoPathName);
			if (!file.exists()) {
				boolean success = file.createNewFile();
				Logcat.d(TAG, "creat new file " + file.getName() + " " + success);
			}
			fos = new FileOutputStream(file, true);
			if (fos != null) {
				fos.write(bytes);
				fos.flush();
				fos.close();
				fos = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public UsbDataHeart getmUsbDataHeartIns() {
		return mUsbDataHeart;
	}

	/**
	 * Wraps the raw bytes as a heartbeat item on the transfer queue; the bytes are dropped with a
	 * log when there is no transfer worker.
	 */
	public void putHeartData(byte[] rowData) {
		Log.d(TAG, "add to  heart");
		if (mUsbDataTransfer != null) {
			UsbDataTransfer.usbHeart heart = mUsbDataTransfer.new usbHeart(rowData);

			mUsbDataTransfer.putDataInDataQueue(heart);
		} else {
			Log.d(TAG, "writeDataToUsb mUsbDataTransfer == null");

		}
	}

	/**
	 * Takes a snapshot of the field and locks on that object. The field is read again inside the
	 * lock, and if it has been cleared in the meantime the data is dropped with a log.
	 */
	public void writeDataToUsb(byte[] rowData) {
		Log.d(TAG, "add to test heart");
		UsbDataTransfer transfer = mUsbDataTransfer;
		if (transfer != null) {
			synchronized (transfer) {
				if (mUsbDataTransfer != null) {
					transfer.writeDataToUsb(rowData);
				} else {
					Log.d(TAG, "writeDataToUsb mUsbDataTransfer == null");
				}
			}
		}
	}
	public void getEdid(){
		Log.d(TAG, "getEdid -begin");
		if (mUsbDataTransfer == null) {
			Log.e(TAG, "error getEdid failed, mUsbDataTransfer == null");
			return;
		}
		UsbDataTransfer.EdidUsbData  edidUsbData= mUsbDataTransfer.new EdidUsbData ();
		// Each EDID request is tagged with the transfer worker's next sequence number.
		edidUsbData.seq = mUsbDataTransfer.getSeq();
		mUsbDataTransfer.putDataInDataQueue(edidUsbData);
	}
	
	public void getUpgradeInfo(){
		Log.d(TAG, "getUpgradeInfo -begin");
		if (mUsbDataTransfer == null) {
			Log.e(TAG, "error getUpgradeInfo failed, mUsbDataTransfer == null");
			return;
		}
		UsbDataTransfer.UpgradeInfo upgradeInfo = mUsbDataTransfer.new UpgradeInfo ();
		mUsbDataTransfer.putDataInDataQueue(upgradeInfo);
	}
	public void getLED(){
		Log.d(TAG, "getLED -begin");
		if (mUsbDataTransfer == null) {
			Log.e(TAG, "error getLED failed, mUsbDataTransfer == null");
			return;
		}
		UsbDataTransfer.LedsMsg ledmsg = mUsbDataTransfer.new LedsMsg();
		mUsbDataTransfer.putDataInDataQueue(ledmsg);
		
	}
	public void writeW100LogoFile(byte[] data){
		Log.d(TAG, "writeW100LogoFile -begin");
		if (mUsbDataTransfer == null) {
			Log.e(TAG, "error writeW100LogoFile failed, mUsbDataTransfer == null");
			return;
		}
		UsbDataTransfer.W100LogoFile ledmsg = mUsbDataTransfer.new W100LogoFile();
		mUsbDataTransfer.putDataInDataQueue(ledmsg);
	}
	/**
	 * Each queued chunk carries the file name, the total file length, the chunk's byte offset and
	 * the current UpdateType.
	 */
	public void writeW100UpgradleFile(String pathName, long fileLength, byte[] data, int offset){
		Log.d(TAG, "writeW100UpgradleFile -begin");
		if (mUsbDataTransfer == null) {
			Log.e(TAG, "error writeW100UpgradleFile failed, mUsbDataTransfer == null");
			return;
		}
		UsbDataTransfer.W100UpgradleFile ledmsg = mUsbDataTransfer.new W100UpgradleFile(pathName, fileLength, data, offset, UpdateType);
		mUsbDataTransfer.putDataInDataQueue(ledmsg);
	}

	public void printUsb(UsbAccessory usbAccessory){
		if(usbAccessory == null){
			Log.d(TAG, "usbAccessory == null");
			return;
		}
		String usbAccessoryinfo = " describeContents: "+ usbAccessory.describeContents() + " getDescription: " + usbAccessory.getDescription()
				+ " getManufacturer: " + usbAccessory.getManufacturer() + " getModel: " + usbAccessory.getModel()
				+ " getSerial: " + usbAccessory.getSerial() + " getUri: " + usbAccessory.getUri() + " getVersion: "
				+ usbAccessory.getVersion() + " toString: " + usbAccessory.toString();
		Log.d(TAG, "usbAccessory: " + usbAccessoryinfo);
	}

	/**
	 * writeW100File checks this after every read, so clearing it stops the queuing of further
	 * chunks.
	 */
	private boolean bTransUpgradeFile = true; // control whether trans file or
												// not

	private boolean bTransLogoFile = true;

	/**
	 * Write upgrade package into device.
	 */
	private void writeW100File(String filePathName) {
		if (filePathName == null || filePathName.isEmpty()) {
			Logcat.d(TAG, "writeW100File return filePathName:" + filePathName);
			return;
		}
		
		String fileName = getBaseName(filePathName);
		Logcat.d(TAG, "writeW100File filePathName:" + filePathName + " fileName:"
				+ fileName);
		File dstFile = new File(filePathName);
		int byteRead = 0;
		// Reads in 16100-byte chunks. Example: a 40000-byte file gives chunks at offsets 0, 16100
		// and 32200 with lengths 16100, 16100 and 7800, and count ends at 3.
		byte[] bufRead = new byte[16100];
		InputStream inputStream = null;
		int offset = 0;
		int count = 0;

		try {
			inputStream = new FileInputStream(dstFile);
			long fileLength = dstFile.length();
			while ((byteRead = inputStream.read(bufRead)) != -1
					&& (bTransUpgradeFile)) {
				if (byteRead > 0) {
					// A fresh array is needed because bufRead is reused for the next read while
					// this chunk waits in the transfer queue.
					byte[] buffer = new byte[byteRead];
					System.arraycopy(bufRead, 0, buffer, 0, byteRead);
					writeW100UpgradleFile(fileName,fileLength,buffer,offset);
					count++;
				}
				offset += byteRead;
			}
		} catch (FileNotFoundException e) {
			Logcat.d(TAG, "error filePathName:" + filePathName + "not exist");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Needs loginBean to be non-null; its only caller checks this. It acts only when both the
	 * server and device logo MD5s are present and differ. If a local logo file already has the
	 * server's MD5, that file is unzipped; otherwise the file is deleted and downloaded again.
	 */
	private void updateLogo() {
		PictureEntityBean picbeanServer = loginBean.getPictureEntityBeanByType();
		if(picbeanServer == null)
		{
			Log.d(TAG, "w100 logo server no exist");
			return;
		}
		String picSerMD5 = picbeanServer.getMd5();
		String picLocalMD5 = w100VersionInfo.getLogoMD5();
		if (picSerMD5 != null && picLocalMD5 != null) {
			if (!picSerMD5.equalsIgnoreCase(picLocalMD5)) {
				Log.d(TAG, "picLocalMD5:"+picLocalMD5 + ";" + "picSerMD5:"+picSerMD5);
				String externalDir = getInstance().getExternalDir();
				String externalFile = externalDir + SpUtils.getLogoName();
				boolean bNeedDownload = true;		
				try {
					File file = new File(externalFile);
					if (file != null && !file.isDirectory() && true == file.exists()) {
						String md5s = getFileMD5s(file, 16);
						Logcat.d(TAG, "Last save md5:" + picLocalMD5 + "loacal file:" + externalFile + " servmd5:" + picSerMD5);
						if(md5s != null && md5s.equalsIgnoreCase(picSerMD5)){
							Log.d(TAG, "local File MD5:" + md5s);
							bNeedDownload = false;
						}
					}
				} catch (Exception e) {
					// Any failure while hashing leaves bNeedDownload true, so the logo is fetched
					// again; the thread's interrupt flag is also set.
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
				// Each received file gets its own W100FileWorker thread; the workers take turns
				// through their class lock.
				FileReceiver receiver = new FileReceiver() {
					@Override
					public void onReceived(String pathToLastFile, int updateType) {
						Log.d(TAG, "FileReceiver checkW100FileUpgrade onReceive");
						W100FileWorker w100Worker = new W100FileWorker(pathToLastFile, updateType);
						Thread workerThr = new Thread(w100Worker);
						workerThr.start();
					}
				};
				
				if(bNeedDownload){
					Log.d(TAG, "start doenload new version");
					if(!DeleteFileUtil.delete(externalFile)){
						Log.d(TAG, "delete file " + externalFile + " failed");
					}
					String lastIP = SpUtils.getLastIRAIIp();
					String lastPort =  SpUtils.getLastIpPort();
					lastPort = "8080";
					// The URL is built from the last saved host, port 8080, the "/cs/" prefix and
					// the path from the picture bean.
					String urlLogo = "http://" + lastIP + ":" + lastPort + "/cs/" + picbeanServer.getUrl();
					new DownloadFileCmd(urlLogo, "w100Logo", "", receiver).sendRequest();
				}else{
					Log.d(TAG, "loacal file  exist and just start unzip  version");
					new DownloadFileCmd(externalFile, "w100Logo", "", receiver).HandleUnzip();
				} 
			}
		}
	}
	/**
	 * Returns early until both the login bean and the device version are present. The logo is
	 * handled first. The firmware step then runs only when the device's version differs from
	 * "Dock" plus the server version.
	 */
	public void checkW100FileUpgrade() {
		if(loginBean == null || !w100VersionInfo.isInitialized()){
			Logcat.d(TAG, "checkW100FileUpgrade data uninitailized");
			return;
		}
		updateLogo();
		
		ClientBean clientBean = loginBean.getClientBeanByType();
		String oldOsVersion = "";
		String oldAppVersion = "";
		String appVersion = w100VersionInfo.getAppVersion();
		String newAppVersion = "";
		String newOsVersion = "";
		if (clientBean == null || clientBean.getVersion() == null) {
			Log.d(TAG, "checkW100FileUpgrade cbean is null");
			return;
		}
		// Example: the device reports "DockA1&O1" and the server "A2&O1". These differ from
		// "DockA2&O1", giving old app "DockA1" and old OS "O1", new app "A2" and new OS "O1". The
		// OS parts match, so newOsVersion becomes empty and only the app part stays.
		if (appVersion != null && 0 != appVersion.compareTo("Dock" + clientBean.getVersion())) {
			String[] verArray = appVersion.split("&");
			if (verArray.length >= 2) {
				oldAppVersion = verArray[0];
				oldOsVersion = verArray[1];
			}
			Logcat.d(TAG, "checkW100FileUpgrade oldAppVersion: " + oldAppVersion
					+ "   oldosVersion:" + oldOsVersion + "    newVersion: "
					+ clientBean.getVersion());
			String[] newVerArray = clientBean.getVersion().split("&");
			if (newVerArray.length >= 2) {
				newAppVersion = newVerArray[0];
				newOsVersion = newVerArray[1];
			}
			if (newAppVersion.equalsIgnoreCase(oldAppVersion)) {
				newAppVersion = "";
			}
			if (newOsVersion.equalsIgnoreCase(oldOsVersion)) {
				newOsVersion = "";
			}

			String externalDir = getInstance().getExternalDir();
			String externalFile = externalDir
					+ getBaseName(clientBean.getFilename()); // path to store
																// last
																// downloadfile
			String externaTargetFile = externalDir + appVersion; // path to
																	// store
																	// the
																	// unzip
																	// thing
			boolean bNeedDownload = true;
			// A local file is reused only when its path contains the device's current version
			// string and its MD5 equals the MD5 saved in SpUtils; any failure forces a download.
			if (externalFile.contains(appVersion)) {
				try {
					File file = new File(externalFile);
					String md5s = getFileMD5s(file, 16);
					String lastmd5 = SpUtils.getUpdateMd5();
					Logcat.d(TAG, "Last save md5:" + lastmd5 + "loacal file:"
							+ externalFile + " md5:" + md5s);
					if (md5s != null && md5s.equalsIgnoreCase(lastmd5)) {
						bNeedDownload = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
			FileReceiver receiver = new FileReceiver() {
				@Override
				public void onReceived(String pathToLastFile, int updateType) {
					Log.d(TAG, "FileReceiver checkW100FileUpgrade onReceive");
					W100FileWorker w100Worker = new W100FileWorker(
							pathToLastFile, updateType);
					Thread workerThr = new Thread(w100Worker);
					workerThr.start();
				}
			};
			if (bNeedDownload) {
				Logcat.d(TAG, "start doenload new version");
				// Before downloading, this clears the old unzip target, its .zip, every .zip in
				// the directory, and the Dock directories, all through DeleteFileUtil.
				if (!DeleteFileUtil.delete(externaTargetFile)) {
					Log.d(TAG, "delete file " + externaTargetFile + " failed");
				}

				if (!DeleteFileUtil.delete(externaTargetFile + ".zip")) {
					Logcat.d(TAG, "delete file " + externaTargetFile
							+ ".zip failed");
				}

				DeleteFileUtil.deleteTypeFilesInDirQuietly(externalDir ,".zip");
				DeleteFileUtil.deleteTypeDirsInDir(externalDir ,"Dock");
				

				// The version strings are passed on, with a part left empty when it matched the
				// device's.
				new DownloadFileCmd(clientBean.getFilename(), newAppVersion,
						newOsVersion, receiver).sendRequest();
			} else {
				Log.d(TAG, "loacal file  exist and just start unzip  version");
				new DownloadFileCmd(clientBean.getFilename(), newAppVersion,
						newOsVersion, receiver).HandleUnzip();
			}
		} else {
			Log.d(TAG, "checkW100FileUpgrade cbean is null");
		}
	}

	/**
	 * Ends with a separator so callers can append a file name directly.
	 */
	public String getExternalDir() {
		return Environment.getExternalStorageDirectory() + File.separator
				+ MyApplication.getApp().getPackageName()
				+ File.separator;
	}

	public boolean isEndsWithZip(String zipFileNam) {
		// Matches only the exact suffixes ".zip" and ".ZIP"; for example "a.Zip" returns false.
		if (!TextUtils.isEmpty(zipFileNam) && (zipFileNam.endsWith(".ZIP") || zipFileNam.endsWith(".zip"))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns null for anything that isn't a regular file and on any failure. With radix 16, the
	 * hash is left-padded to 32 digits because BigInteger drops leading zeros; a digest starting
	 * with 0x0a would otherwise print 31 hex digits. Other radixes are returned without padding.
	 */
	public static String getFileMD5s(File file, int radix) {  
        FileInputStream fis = null;  
        if (file.isFile()) {  
        byte buffer[] = new byte[1024];  
        int len;  
        try {  
            MessageDigest digest = MessageDigest.getInstance("MD5");  
            fis = new FileInputStream(file);  
            while ((len = fis.read(buffer, 0, 1024)) != -1) {  
                digest.update(buffer, 0, len);  
            }  
            fis.close();  
            BigInteger bigInt = new BigInteger(1, digest.digest());  
            String hash = bigInt.toString(radix);
            return radix == 16 ? String.format("%32s", hash).replace(' ', '0') : hash;
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            if (fis != null) {  
                try {  
                    fis.close();  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        }  
        return null;  
    }  
	
	/**
	 * Returns silently unless the path ends in .zip and exists. Entry names are read as GBK. File
	 * paths are built by plain concatenation, so targetFilePath needs a trailing separator:
	 * "/x/out/" plus "a.txt" gives "/x/out/a.txt". A file's parent directory must already exist or
	 * come from an earlier directory entry.
	 */
	public void decompressZip(String zipFilePathName, String targetFilePath) {
		if (!isEndsWithZip(zipFilePathName)) {
			return;
		}
		
		File zipFile = new File(zipFilePathName);
		if(!zipFile.exists()){
			
			return;
		}
		InputStream is = null;
		ZipArchiveInputStream zis = null;
		try {
			is = new FileInputStream(zipFile);
			String zipEncoding = "gbk";
			zis = new ZipArchiveInputStream(is, zipEncoding);
			ArchiveEntry entry = null;
			FileOutputStream fos = null;
			while ((entry = zis.getNextEntry()) != null) {
				// entries pointing outside the target directory are skipped
				if (hasParentSegment(entry.getName())) {
					continue;
				}
				if (entry.isDirectory()) {
					File directory = new File(targetFilePath, entry.getName());
					directory.mkdirs();
				} else {
					OutputStream os = null;
					String targetFilePathName = targetFilePath + entry.getName();
					File targetDstFile = new File(targetFilePathName);
					fos = new FileOutputStream(targetDstFile);
					try {
						os = new BufferedOutputStream(fos);
						byte[] buf = new byte[4096];
						int n;
						// Reading from the archive stream stops at the end of the current entry,
						// so each file gets only its own bytes.
						while ((n = zis.read(buf)) != -1) {
							os.write(buf, 0, n);
						}
					} catch (IOException e) {
						throw new IOException(e);
					} finally {
						if (null != os) {
							try {
								os.flush();
								os.close();
							} catch (IOException e) {
								e.printStackTrace();
								if (fos != null) {
									fos.close();
								}
							}
						}
					}

				}
			}
		} catch (Exception e) {
			// Any failure is rethrown unchecked; files already written stay on disk.
			throw new RuntimeException(e);
		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				if (null != is) {
					try {
						is.close();
					} catch (Exception e2) {
						throw new RuntimeException(e2);
					}
				}
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Splits on both '/' and '\'. "a/../b" gives true, "a..b" gives false, and null gives false.
	 */
	private static boolean hasParentSegment(String entryName) {
		if (entryName == null) {
			return false;
		}
		for (String part : entryName.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}
		return false;
	}
	
	class W100FileWorker implements Runnable {
		private int type;
		private String filePathName;

		public W100FileWorker(String pathToLastFileA, int typeA) {
			filePathName = pathToLastFileA;
			type = typeA;
		}
		@Override
		public void run() {
			// Serializes all workers, such as a logo file and a firmware file, so each one's
			// chunks are queued with its own UpdateType.
			synchronized (W100FileWorker.class) { // one file at a time, each sent as its own type
				UpdateType = type;
				writeW100File(filePathName);
			}
		}
	}

	/**
	 * Returns the text after the last '/'. "a/b/c.zip" gives "c.zip"; "a/b/" gives "b", because
	 * split drops trailing empty parts; null or "" gives "".
	 */
	public static String getBaseName(String filePath){
		String baseName = null;
		if(filePath != null){
			String[] dirs = filePath.split("/");
			if (dirs != null && dirs.length > 0) {
				baseName = dirs[dirs.length - 1];
			}
		}
		return (baseName == null ? "" : baseName);
	}


	/**
	 * Sends the app's current display size in pixels to Spice and then asks the server for an
	 * update; nothing happens without a Spice instance.
	 */
	public void setResolution() {
		final DisplayMetrics dm = MyApplication.getApp().getResources().getDisplayMetrics();
		int pixWidth = dm.widthPixels, pixHeight = dm.heightPixels;
		SpiceCommunicator inst = SpiceCommunicator.getSpiceInstance();
		if (inst != null) {
			Logcat.d(TAG, "OnSettingsChanged resolutioin REQUEST ");
			inst.OnSettingsChangedw100(0, pixWidth, pixHeight, 0);
			Logcat.d(TAG, "OnSettingsChanged resolutioin");
			inst.SpiceRequestFromServer(1);
		}
	}
	
	@Override
	public void openAccessoryModel(UsbAccessory accessory) {
		initAccessory();
	}

	@Override
	public void openAccessoryError() {
	}

	@Override
	public void usbDetached() {
		// Marks the link down before dealDetachUsb tears everything down and ends the process.
		setW100State(false);
		dealDetachUsb();
		Log.d(TAG, "usbDetached destoryActivity");
	}

	public void setIraiHttpObj(IraiHttpCsAction iraiHttpCsAction) {
		// StartVDThread calls usbStart on this object after each state change.
		mIraiHttpCsAction = iraiHttpCsAction;
	}
}
