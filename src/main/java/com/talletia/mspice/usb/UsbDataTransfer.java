/*
 * Moves framed messages from producer threads to one USB output stream through a single consumer
 * loop. Producers call writeDataToUsb or putDataInDataQueue, which wrap a payload in one of the
 * inner UsbDataInterface subclasses and enqueue it. The thread that runs run() takes items in FIFO
 * order and calls each item's transData, which builds a header of "w100", a message type, a
 * sequence number and a length, then writes it to the shared stream. The stream object doubles as
 * a lock, so that putHeartData and the frames that synchronize on it cannot interleave their
 * bytes. Sequence numbers come from one counter shared by all frame kinds.
 */
package com.talletia.mspice.usb;

import android.util.Log;

import com.talletia.mspice.receiver.DeviceStatus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UsbDataTransfer implements Runnable {
	private final static String TAG = "UsbDataTransfer";

	/**
	 * Shared by every inner frame class, which writes to it directly. closeUsbOutStream sets it to
	 * null. Several writers also synchronize on this object, so replacing it would split the lock.
	 */
	private FileOutputStream mUsbOutputStream;
	/**
	 * Unbounded FIFO between producers and the run() thread, so put() never waits for space and
	 * frames go out in the order they were enqueued.
	 */
	private BlockingQueue<UsbDataInterface> blockingQueue = new LinkedBlockingQueue<UsbDataInterface>();
	/**
	 * Volatile so that a stop() call from another thread becomes visible to the loop in run()
	 * without extra locking.
	 */
	private volatile boolean bStop;
	/**
	 * Next sequence number to hand out. It is read and advanced only inside the synchronized
	 * getSeq.
	 */
	private int mSeq = 0;

	public UsbDataTransfer(FileOutputStream mUsbOutputStream) {
		this.mUsbOutputStream = mUsbOutputStream;
	}

	/**
	 * Runs once run() leaves its loop. Nulling the field after close makes a second call a no-op.
	 * Frame methods that test for null before writing then skip the write.
	 */
	private synchronized void closeUsbOutStream() {
		try {
			if (null != mUsbOutputStream) {
				mUsbOutputStream.close();
				mUsbOutputStream = null;
			}
		} catch (IOException e) {
			Log.d(TAG, "IOException " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Base of every queued frame. Inner, not static, so each instance reaches the enclosing
	 * transfer's stream and queue. An instance therefore has to be created through an existing
	 * UsbDataTransfer.
	 */
	public abstract class UsbDataInterface {
		abstract public void transData() throws IOException;

		private long buildTime;

		/**
		 * Written into each header. Some subclasses fill it from getSeq(), others take it from the
		 * caller. Where neither happens it stays at the int default of 0.
		 */
		public int seq;

		/**
		 * Stamps the creation time so printEndTime can report how long the frame waited in the
		 * queue plus how long it took to send.
		 */
		public UsbDataInterface() {
			buildTime = System.currentTimeMillis();
		}

		/**
		 * Logs the wall-clock gap from construction to now, and the queue depth at that moment.
		 * Example: built at 1000 ms and called at 1040 ms gives gapTime 40.
		 */
		public void printEndTime() {
			long endTime = System.currentTimeMillis();
			long gapTime = endTime - buildTime;
			Log.d(TAG, toString() + " index: " + seq + " buildTime:" + buildTime
					+ " dispatch endTime: " + endTime + " gapTime: " + gapTime
					+ " blockingQueue.size: " + blockingQueue.size());
		}
	}

	/**
	 * Audio stream frame. transData sends one header followed by the whole dataBuff. The split
	 * helpers below use a different header layout.
	 */
	public class UsbDataAudio extends UsbDataInterface {
		int index = 0;// 当前数据块索引
		int count = 1;// 数据块总数
		/**
		 * A chunk may carry at most maxLen - headLen = 16384 - 12 = 16372 payload bytes, which is
		 * the threshold used by getSplitData and transDataSplit.
		 */
		int maxLen = 16384;// 最大长度
		int headLen = 12;// 数据头长度

		byte[] dataBuff;

		public UsbDataAudio() {
		}

		/**
		 * Builds type 0, then seq, then payload length, then the payload, with each int converted
		 * by intToByteArrayLE. Every chunk of one frame gets the same seq. Only the length field
		 * tells chunks apart.
		 */
		private byte[] addBuffHead(byte[] buff) {
			int len = buff.length;
			int type = 0;
			int index = this.seq;

			byte[] typeBuff = W100MsgUtil.intToByteArrayLE(type);
			byte[] indexBuff = W100MsgUtil.intToByteArrayLE(index);
			byte[] sizeBuff = W100MsgUtil.intToByteArrayLE(len);

			byte[] dataBuff = new byte[typeBuff.length + indexBuff.length
					+ sizeBuff.length + len];

			System.arraycopy(typeBuff, 0, dataBuff, 0, typeBuff.length);
			System.arraycopy(indexBuff, 0, dataBuff, typeBuff.length,
					indexBuff.length);
			System.arraycopy(sizeBuff, 0, dataBuff, typeBuff.length
					+ indexBuff.length, sizeBuff.length);
			System.arraycopy(buff, 0, dataBuff, typeBuff.length
					+ indexBuff.length + sizeBuff.length, buff.length);

			return dataBuff;
		}

		/**
		 * Header used by transData: "w100" bytes, the audio stream type, seq, and dataBuff.length.
		 * The length field is appended only when dataBuff is non-null.
		 */
		private byte[] getHeadBuff() {
			byte[] totalBuff = W100MsgUtil.connectBuff("w100".getBytes(),
					W100MsgUtil
							.intToByteArrayLE(MessageType.DATA_DESKTOP_STREAM_AUDIO_TYPE));
			totalBuff = W100MsgUtil.connectBuff(totalBuff,
					W100MsgUtil.intToByteArrayLE(seq));
			if (null != dataBuff) {
				totalBuff = W100MsgUtil.connectBuff(totalBuff,
						W100MsgUtil.intToByteArrayLE(dataBuff.length));
			}
			return totalBuff;
		}

		/**
		 * Returns null for a null or empty chunk rather than a header with no payload. Callers
		 * check for null and only log.
		 */
		public byte[] wrapData(byte[] data) {
			byte buff[] = null;
			if (null != data && data.length > 0) {
				buff = addBuffHead(data);

			} else {
				Log.d(TAG, "error data == null || data.length <= 0");
			}
			return buff;
		}

		/**
		 * Cuts dataBuff into 16372-byte pieces in order, with a shorter last piece. dataBuff must
		 * be non-null. As a side effect it stores the computed piece count in count.
		 */
		public ArrayList<byte[]> getSplitData() {
			ArrayList<byte[]> dataList = new ArrayList<byte[]>();
			int spCount = (maxLen - headLen);
			// Example: 40000 bytes gives 40000 / 16372 + 1 = 3 pieces, sized 16372, 16372 and
			// 7256.
			count = dataBuff.length / spCount + 1;
			for (int i = 0; i < count; i++) {
				byte[] data = null;
				if (i == count - 1) {
					// When the length is an exact multiple, for example 32744 = 2 * 16372,
					// lastSize is 0. The last slot then adds nothing, and only two pieces are
					// returned.
					int lastSize = dataBuff.length - (count - 1) * spCount;
					if (lastSize > 0) {
						data = new byte[lastSize];
						System.arraycopy(dataBuff, i * spCount, data, 0,
								lastSize);
					}
				} else {
					data = new byte[spCount];
					System.arraycopy(dataBuff, i * spCount, data, 0, spCount);
				}
				if (null != data) {
					dataList.add(data);
				}
			}
			return dataList;
		}

		/**
		 * Payloads of 16372 bytes or fewer go out as one wrapped chunk. Larger payloads go out as
		 * consecutive wrapped pieces from getSplitData. These writes take no lock on the stream.
		 */
		public void transDataSplit() throws IOException {
			byte[] buff = null;
			if (dataBuff.length <= maxLen - headLen) {
				buff = wrapData(dataBuff);
				if (null != buff) {
					Log.d(TAG, "transData index: " + seq + " length: "
							+ buff.length);
					mUsbOutputStream.write(buff);
				} else {
					Log.d(TAG, "dataWrap == null");
				}
			} else {
				ArrayList<byte[]> dataList = getSplitData();
				if (null != dataList) {
					for (int i = 0; i < dataList.size(); i++) {
						buff = wrapData(dataList.get(i));
						if (null != buff) {
							Log.d(TAG, "transData index: " + seq + " length: "
									+ buff.length);
							mUsbOutputStream.write(buff);
						} else {
							Log.d(TAG, "dataWrap == null");
						}
					}
				}
			}
		}

		/**
		 * Returns quietly when the stream has already been closed and nulled. Otherwise it writes
		 * the header and the payload while holding the stream's lock.
		 */
		@Override
		public void transData() throws IOException {
			Log.i("UsbDataTransfer", "test11111 dataWrap == null13" + "3333");
			if (null != mUsbOutputStream) {
				// Holding the stream's monitor across both writes keeps putHeartData, and other
				// frames that lock the same object, from slipping bytes between the header and the
				// payload.
				synchronized (mUsbOutputStream) {
					if (null != dataBuff) {
						Log.i("UsbDataTransfer", "test11111 dataWrap == null1");

						byte[] buff = getHeadBuff();
						Log.i("UsbDataTransfer", "test11111 dataWrap == null" + "2");

						mUsbOutputStream.write(buff);
						mUsbOutputStream.write(dataBuff);
						Log.i("UsbDataTransfer", "test11111 dataWrap ====== null");
					} else {
						Log.d(TAG, "dataWrap == null");
					}

				}
			}
		}
	}

	/**
	 * Post-increment under the instance lock. The first call returns 0 and the next returns 1, and
	 * concurrent producers never receive the same number.
	 */
	public synchronized int getSeq() {
		return mSeq++;
	}

	/**
	 * Desktop stream frame, built the same way as UsbDataAudio. Only the type constant in
	 * getHeadBuff differs.
	 */
	public class UsbData extends UsbDataInterface {
		int index = 0;// 当前数据块索引
		int count = 1;// 数据块总数
		int maxLen = 16384;// 最大长度
		int headLen = 12;// 数据头长度

		byte[] dataBuff;

		public UsbData() {
		}

		private byte[] addBuffHead(byte[] buff) {
			int len = buff.length;
			int type = 0;
			int index = this.seq;

			byte[] typeBuff = W100MsgUtil.intToByteArrayLE(type);
			byte[] indexBuff = W100MsgUtil.intToByteArrayLE(index);
			byte[] sizeBuff = W100MsgUtil.intToByteArrayLE(len);

			byte[] dataBuff = new byte[typeBuff.length + indexBuff.length
					+ sizeBuff.length + len];

			System.arraycopy(typeBuff, 0, dataBuff, 0, typeBuff.length);
			System.arraycopy(indexBuff, 0, dataBuff, typeBuff.length,
					indexBuff.length);
			System.arraycopy(sizeBuff, 0, dataBuff, typeBuff.length
					+ indexBuff.length, sizeBuff.length);
			System.arraycopy(buff, 0, dataBuff, typeBuff.length
					+ indexBuff.length + sizeBuff.length, buff.length);

			return dataBuff;
		}

		/**
		 * Same layout as the audio header, carrying DATA_DESKTOP_STREAM_TYPE_EX as the type.
		 */
		private byte[] getHeadBuff() {
			byte[] totalBuff = W100MsgUtil.connectBuff("w100".getBytes(),
					W100MsgUtil
							.intToByteArrayLE(MessageType.DATA_DESKTOP_STREAM_TYPE_EX));
			totalBuff = W100MsgUtil.connectBuff(totalBuff,
					W100MsgUtil.intToByteArrayLE(seq));
			if (null != dataBuff) {
				totalBuff = W100MsgUtil.connectBuff(totalBuff,
						W100MsgUtil.intToByteArrayLE(dataBuff.length));
			}
			return totalBuff;
		}

		public byte[] wrapData(byte[] data) {
			byte buff[] = null;
			if (null != data && data.length > 0) {
				buff = addBuffHead(data);

			} else {
				Log.d(TAG, "error data == null || data.length <= 0");
			}
			return buff;
		}

		/**
		 * Same splitting rule as in UsbDataAudio, with 16372-byte pieces and no empty tail piece.
		 */
		public ArrayList<byte[]> getSplitData() {
			ArrayList<byte[]> dataList = new ArrayList<byte[]>();
			int spCount = (maxLen - headLen);
			count = dataBuff.length / spCount + 1;
			for (int i = 0; i < count; i++) {
				byte[] data = null;
				if (i == count - 1) {
					int lastSize = dataBuff.length - (count - 1) * spCount;
					if (lastSize > 0) {
						data = new byte[lastSize];
						System.arraycopy(dataBuff, i * spCount, data, 0,
								lastSize);
					}
				} else {
					data = new byte[spCount];
					System.arraycopy(dataBuff, i * spCount, data, 0, spCount);
				}
				if (null != data) {
					dataList.add(data);
				}
			}
			return dataList;
		}

		public void transDataSplit() throws IOException {
			byte[] buff = null;
			if (dataBuff.length <= maxLen - headLen) {
				buff = wrapData(dataBuff);
				if (null != buff) {
					Log.d(TAG, "transData index: " + seq + " length: "
							+ buff.length);
					mUsbOutputStream.write(buff);
				} else {
					Log.d(TAG, "dataWrap == null");
				}
			} else {
				ArrayList<byte[]> dataList = getSplitData();
				if (null != dataList) {
					for (int i = 0; i < dataList.size(); i++) {
						buff = wrapData(dataList.get(i));
						if (null != buff) {
							Log.d(TAG, "transData index: " + seq + " length: "
									+ buff.length);
							mUsbOutputStream.write(buff);
						} else {
							Log.d(TAG, "dataWrap == null");
						}
					}
				}
			}
		}

		/**
		 * Writes the header and the payload as two writes, both inside the stream's lock. A null
		 * stream or a null dataBuff sends nothing.
		 */
		@Override
		public void transData() throws IOException {
			Log.i("UsbDataTransfer", "test11111 dataWrap == null13" + "3333");
			if (null != mUsbOutputStream) {
				synchronized (mUsbOutputStream) {
					if (null != dataBuff) {
						Log.i("UsbDataTransfer", "test11111 dataWrap == null1");

						byte[] buff = getHeadBuff();
						Log.i("UsbDataTransfer", "test11111 dataWrap == null" + "2");

						mUsbOutputStream.write(buff);
						mUsbOutputStream.write(dataBuff);
						Log.i("UsbDataTransfer", "test11111 dataWrap ====== null");
					} else {
						Log.d(TAG, "dataWrap == null");
					}

				}
			}
		}
	}

	/**
	 * Cursor frame whose type is chosen by the caller rather than fixed by the class.
	 */
	public class W100Cursor extends UsbDataInterface {
		private byte[] dataBuff;
		private int msgType;

		/**
		 * Takes a fresh sequence number but leaves dataBuff null, so transData on such an instance
		 * only logs.
		 */
		public W100Cursor() {
			this.seq = getSeq();
		}

		/**
		 * Uses the given index as seq as it is. writeDataToUsb passes 0, so every cursor frame it
		 * builds carries sequence 0.
		 */
		public W100Cursor(byte[] buff, int index, int type) {
			this.seq = index;
			msgType = type;
			dataBuff = buff;
		}

		/**
		 * "w100", then msgType, then seq, then payload length when a payload exists.
		 */
		private byte[] getHeadBuff() {
			Log.d(TAG,
					"W100 W100Cursor transData index:MessageType.DATA_CURSOR_SET_TYPE 6");
			byte[] totalBuff = W100MsgUtil.connectBuff("w100".getBytes(),
					W100MsgUtil.intToByteArrayLE(msgType));
			totalBuff = W100MsgUtil.connectBuff(totalBuff,
					W100MsgUtil.intToByteArrayLE(seq));
			if (null != dataBuff) {
				totalBuff = W100MsgUtil.connectBuff(totalBuff,
						W100MsgUtil.intToByteArrayLE(dataBuff.length));
			}
			return totalBuff;
		}

		/**
		 * Header and payload go out as two separate writes, without taking the stream's lock.
		 */
		@Override
		public void transData() throws IOException {
			Log.d(TAG, "W100 W100Cursor transData index: " + seq);

			if (null != dataBuff) {
				byte[] buff = getHeadBuff();
				mUsbOutputStream.write(buff);
				mUsbOutputStream.write(dataBuff);
			} else {
				Log.d(TAG, "dataWrap == null");
			}
		}

	}

	/**
	 * Carries pre-built bytes that go to the stream as they are, with no "w100" header added.
	 */
	public class usbHeart extends UsbDataInterface {
		private byte[] dataBuff;

		/**
		 * Copies the caller's array, so later changes by the caller do not alter what is sent. A
		 * null argument throws at data.length.
		 */
		public usbHeart(byte[] data) {
			dataBuff = new byte[data.length];
			System.arraycopy(data, 0, dataBuff, 0, data.length);
		}

		@Override
		public void transData() throws IOException {
			mUsbOutputStream.write(dataBuff);
		}
	}

	/**
	 * Header-only frame: "w100", the logo upgrade type, seq, and a length of 0, with no payload.
	 */
	public class W100LogoFile extends UsbDataInterface {

		public W100LogoFile() {
			this.seq = getSeq();
		}

		@Override
		public void transData() throws IOException {
			Log.d(TAG, "W100LogoFile transData index: " + seq);
			int index = this.seq;
			int type = MessageType.DATA_UPGRADE_LOGO_TYPE;

			byte[] buffTotal = null;
			buffTotal = W100MsgUtil.intToByteArrayLE(type);
			byte[] buffTmp = W100MsgUtil.intToByteArrayLE(index);
			byte[] buff1 = new byte[buffTotal.length + buffTmp.length]; // typeBuff+indexBuff
			System.arraycopy(buffTotal, 0, buff1, 0, buffTotal.length);
			System.arraycopy(buffTmp, 0, buff1, buffTotal.length,
					buffTmp.length);
			// 文件长度
			buffTmp = W100MsgUtil.intToByteArrayLE(0);// buff 0
			// Appends the zero length field after type and index, giving type, index, size.
			byte[] buff2 = new byte[buff1.length + buffTmp.length]; // typeBuff+indexBuff+sizeBuff
			System.arraycopy(buff1, 0, buff2, 0, buff1.length);
			System.arraycopy(buffTmp, 0, buff2, buff1.length, buffTmp.length);

			// 加消息头 "w100"
			byte buffTag[] = "w100".getBytes();
			byte buffw100[] = null;
			// The final frame is the "w100" tag followed by the 12 bytes built above.
			buffw100 = new byte[buffTag.length + buff2.length]; // "w100"+"typeBuff+indexBuff+sizeBuff"
			System.arraycopy(buffTag, 0, buffw100, 0, buffTag.length);
			System.arraycopy(buff2, 0, buffw100, buffTag.length, buff2.length);

			Log.d(TAG, " W100LogoFile transData type:" + type + " index: "
					+ this.seq + " headBuff.length: " + buffw100.length);
			mUsbOutputStream.write(buffw100);
		}
	}

	/**
	 * Carries one chunk of an upgrade file together with its name and total size. The caller
	 * provides seq and an inner type.
	 */
	public class W100UpgradleFile extends UsbDataInterface {
		private byte[] dataBuff;
		private int fileSize;
		private String fileName;
		private int type;

		/**
		 * The cast keeps only the low 32 bits of fsize, so a size above 2147483647 wraps to a
		 * different value.
		 */
		public W100UpgradleFile(String fname, long fsize, byte[] buff,
				int index, int type) {
			this.seq = index;
			fileName = fname;
			fileSize = (int) fsize;
			dataBuff = buff;
			this.type = type;
		}

		/**
		 * Builds the inner record: index, type, total file size, a fixed 256-byte name field, this
		 * chunk's length, then the chunk itself. Returns null when there is no chunk.
		 */
		public byte[] wrapFileStruct() {
			byte[] buff = null;

			if (null != dataBuff) {
				// Hands the raw chunk to USBTransaction's saveBufferToFile with the "_wuf" tag
				// before framing it.
				USBTransaction.getInstance().saveBufferToFile(dataBuff, "_wuf");
				int len = dataBuff.length;
				int index = this.seq;

				byte[] indexBuff = W100MsgUtil.intToByteArrayLE(index);
				byte[] typeBuff = W100MsgUtil.intToByteArrayLE(this.type);
				byte[] sizeBuff = W100MsgUtil.intToByteArrayLE(fileSize);
				byte[] fileNameBuff = fileName.getBytes();
				byte[] lenUploadBuff = W100MsgUtil.intToByteArrayLE(len);

				byte[] fileBuffTotal = null;
				// The name field is always 256 bytes. The encoded name must fit in it, and a
				// shorter name leaves the rest as zeros because a new array starts zero-filled.
				fileBuffTotal = new byte[typeBuff.length + indexBuff.length
						+ sizeBuff.length + 256 + lenUploadBuff.length];
				// In this inner record index comes before type. The outer header built in
				// transData uses the opposite order.
				System.arraycopy(indexBuff, 0, fileBuffTotal, 0,
						indexBuff.length);
				System.arraycopy(typeBuff, 0, fileBuffTotal, indexBuff.length,
						typeBuff.length);
				// 文件长度
				System.arraycopy(sizeBuff, 0, fileBuffTotal, indexBuff.length
						+ typeBuff.length, sizeBuff.length);
				// 文件名
				System.arraycopy(fileNameBuff, 0, fileBuffTotal,
						indexBuff.length + typeBuff.length + sizeBuff.length,
						fileNameBuff.length);
				// 上传的文件长度
				System.arraycopy(lenUploadBuff, 0, fileBuffTotal,
						indexBuff.length + typeBuff.length + sizeBuff.length
								+ 256, lenUploadBuff.length);

				// Record header first, then the chunk, so the receiver can read the chunk length
				// before the data.
				buff = new byte[fileBuffTotal.length + dataBuff.length];
				System.arraycopy(fileBuffTotal, 0, buff, 0,
						fileBuffTotal.length);
				System.arraycopy(dataBuff, 0, buff, fileBuffTotal.length,
						dataBuff.length);

				Log.d(TAG, " wrapFileStruct" + " index: " + this.seq
						+ " headBuff.length: " + buff.length + "Updatetype:"
						+ this.type);
			} else {
				Log.d(TAG, "wrapFileStruct dataBuff == null index:" + this.seq);
			}

			return buff;
		}

		/**
		 * Wraps the inner record in an outer "w100" header whose size field is the record's full
		 * length.
		 */
		@Override
		public void transData() throws IOException {
			Log.d(TAG, "W100UpgradleFile transData index: " + this.seq);
			byte[] buff = wrapFileStruct();

			if (null == buff) {
				Log.d(TAG, "W100UpgradleFile transData structBuff == null index:"
						+ this.seq);
			} else {
				int len = buff.length;

				int type = MessageType.DATA_UPGRADE_APP_TYPE;

				// The outer type defaults to app upgrade. An inner type of 3 selects the logo
				// upgrade type instead.
				if (3 == this.type) {
					type = MessageType.DATA_UPGRADE_LOGO_TYPE;
				}

				int index = this.seq;

				byte[] typeBuff = W100MsgUtil.intToByteArrayLE(type);
				byte[] indexBuff = W100MsgUtil.intToByteArrayLE(index);

				byte[] sizeBuff = W100MsgUtil.intToByteArrayLE(len);

				// Outer fields in order: type, index, then the record length.
				byte[] totalBuff = new byte[typeBuff.length + indexBuff.length
						+ sizeBuff.length];

				System.arraycopy(typeBuff, 0, totalBuff, 0, typeBuff.length);
				System.arraycopy(indexBuff, 0, totalBuff, typeBuff.length,
						indexBuff.length);
				System.arraycopy(sizeBuff, 0, totalBuff, typeBuff.length
						+ indexBuff.length, sizeBuff.length);

				// 加消息头 "w100"
				byte buffTag[] = "w100".getBytes();
				byte buffw100[] = null;
				// "w100", outer header and record are joined into one array, so the frame goes out
				// in a single write.
				buffw100 = new byte[buffTag.length + totalBuff.length
						+ buff.length]; // "w100"+"typeBuff+indexBuff+sizeBuff"
				System.arraycopy(buffTag, 0, buffw100, 0, buffTag.length);
				System.arraycopy(totalBuff, 0, buffw100, buffTag.length,
						totalBuff.length);
				System.arraycopy(buff, 0, buffw100, buffTag.length
						+ totalBuff.length, buff.length);

				Log.d(TAG, " W100UpgradleFile transData type:" + type
						+ " index: " + this.seq + " headBuff.length: "
						+ buffw100.length);
				mUsbOutputStream.write(buffw100);
			}
		}
	}

	/**
	 * Header-only frame with the upgrade type, a fresh seq and a length of 0. It is built exactly
	 * like W100LogoFile.
	 */
	public class UpgradeInfo extends UsbDataInterface {

		public UpgradeInfo() {
			this.seq = getSeq();
		}

		@Override
		public void transData() throws IOException {
			Log.d(TAG, "UpgradeInfo transData index: " + this.seq);
			int index = this.seq;
			int type = MessageType.DATA_UPGRADE_TYPE;

			byte[] buffTotal = null;
			buffTotal = W100MsgUtil.intToByteArrayLE(type);
			byte[] buffTmp = W100MsgUtil.intToByteArrayLE(index);
			byte[] buff1 = new byte[buffTotal.length + buffTmp.length]; // typeBuff+indexBuff
			System.arraycopy(buffTotal, 0, buff1, 0, buffTotal.length);
			System.arraycopy(buffTmp, 0, buff1, buffTotal.length,
					buffTmp.length);
			// 文件长度
			buffTmp = W100MsgUtil.intToByteArrayLE(0);// buff 0
			byte[] buff2 = new byte[buff1.length + buffTmp.length]; // typeBuff+indexBuff+sizeBuff
			System.arraycopy(buff1, 0, buff2, 0, buff1.length);
			System.arraycopy(buffTmp, 0, buff2, buff1.length, buffTmp.length);

			// 加消息头 "w100"
			byte buffTag[] = "w100".getBytes();
			byte buffw100[] = null;
			buffw100 = new byte[buffTag.length + buff2.length]; // "w100"+"typeBuff+indexBuff+sizeBuff"
			System.arraycopy(buffTag, 0, buffw100, 0, buffTag.length);
			System.arraycopy(buff2, 0, buffw100, buffTag.length, buff2.length);

			Log.d(TAG, " UpgradeInfo transData type:" + type + " index: "
					+ this.seq + " headBuff.length: " + buffw100.length);
			mUsbOutputStream.write(buffw100);
		}
	}

	/**
	 * Header-only frame. No constructor here sets seq, so it stays 0 unless the creator assigns
	 * it. It is the one frame that reports its timing through printEndTime.
	 */
	public class EdidUsbData extends UsbDataInterface {

		@Override
		public void transData() throws IOException {
			Log.d(TAG, "EdidUsbData transData index: " + this.seq);
			int index = this.seq;
			int type = MessageType.DATA_EDID_TYPE;

			byte[] buffTotal = null;
			buffTotal = W100MsgUtil.intToByteArrayLE(type);
			byte[] buffTmp = W100MsgUtil.intToByteArrayLE(index);
			byte[] buff1 = new byte[buffTotal.length + buffTmp.length]; // typeBuff+indexBuff
			System.arraycopy(buffTotal, 0, buff1, 0, buffTotal.length);
			System.arraycopy(buffTmp, 0, buff1, buffTotal.length,
					buffTmp.length);
			// 文件长度
			buffTmp = W100MsgUtil.intToByteArrayLE(0);
			byte[] buff2 = new byte[buff1.length + buffTmp.length]; // typeBuff+indexBuff+sizeBuff
			System.arraycopy(buff1, 0, buff2, 0, buff1.length);
			System.arraycopy(buffTmp, 0, buff2, buff1.length, buffTmp.length);

			// 加消息头 "w100"
			byte buffTag[] = "w100".getBytes();
			byte buffw100[] = null;
			buffw100 = new byte[buffTag.length + buff2.length]; // "w100"+"typeBuff+indexBuff+sizeBuff"
			System.arraycopy(buffTag, 0, buffw100, 0, buffTag.length);
			System.arraycopy(buff2, 0, buffw100, buffTag.length, buff2.length);

			Log.d(TAG, " EdidUsbData transData type:" + type + " index: "
					+ this.seq + " headBuff.length: " + buffw100.length);
			// Skipped after closeUsbOutStream has nulled the stream. The lock keeps this write
			// from overlapping a heartbeat write.
			if(null != mUsbOutputStream) {
				synchronized (mUsbOutputStream)
				{
					mUsbOutputStream.write(buffw100);
				}
			}
			// Logs the time from creation to this point, which includes the wait in the queue.
			printEndTime();
		}
	}

	/**
	 * Takes a fresh seq at construction. The header is built by W100MsgDisplayStreamData with a
	 * length of 0.
	 */
	public class LedsMsg extends UsbDataInterface {
		public LedsMsg() {
			this.seq = getSeq();
		}

		@Override
		public void transData() throws IOException {
			int type = MessageType.DATA_LEDS_TYPE;
			byte[] buff2 = W100MsgDisplayStreamData.getHeadBuff(type, seq, 0);// 长度为0

			// The log prints -1 when the helper returns null.
			Log.d(TAG, " UpgradeInfo transData type:" + type + " index: "
					+ this.seq + " headBuff.length: "
					+ (buff2 == null ? -1 : buff2.length));
			mUsbOutputStream.write(buff2);
		}
	}

	/**
	 * Audio init frame. It is the same structure as UsbDataAudio, with DATA_AUDIO_INIT_TYPE in the
	 * header.
	 */
	public class UsbDataAudioInit extends UsbDataInterface {
		int index = 0;// 当前数据块索引
		int count = 1;// 数据块总数
		int maxLen = 16384;// 最大长度
		int headLen = 12;// 数据头长度

		byte[] dataBuff;

		public UsbDataAudioInit() {
		}

		private byte[] addBuffHead(byte[] buff) {
			int len = buff.length;
			int type = 0;
			int index = this.seq;

			byte[] typeBuff = W100MsgUtil.intToByteArrayLE(type);
			byte[] indexBuff = W100MsgUtil.intToByteArrayLE(index);
			byte[] sizeBuff = W100MsgUtil.intToByteArrayLE(len);

			byte[] dataBuff = new byte[typeBuff.length + indexBuff.length
					+ sizeBuff.length + len];

			System.arraycopy(typeBuff, 0, dataBuff, 0, typeBuff.length);
			System.arraycopy(indexBuff, 0, dataBuff, typeBuff.length,
					indexBuff.length);
			System.arraycopy(sizeBuff, 0, dataBuff, typeBuff.length
					+ indexBuff.length, sizeBuff.length);
			System.arraycopy(buff, 0, dataBuff, typeBuff.length
					+ indexBuff.length + sizeBuff.length, buff.length);

			return dataBuff;
		}

		/**
		 * The header type is the only difference from the other two streamed frame classes.
		 */
		private byte[] getHeadBuff() {
			byte[] totalBuff = W100MsgUtil.connectBuff("w100".getBytes(),
					W100MsgUtil
							.intToByteArrayLE(MessageType.DATA_AUDIO_INIT_TYPE));
			totalBuff = W100MsgUtil.connectBuff(totalBuff,
					W100MsgUtil.intToByteArrayLE(seq));
			if (null != dataBuff) {
				totalBuff = W100MsgUtil.connectBuff(totalBuff,
						W100MsgUtil.intToByteArrayLE(dataBuff.length));
			}
			return totalBuff;
		}

		public byte[] wrapData(byte[] data) {
			byte buff[] = null;
			if (null != data && data.length > 0) {
				buff = addBuffHead(data);

			} else {
				Log.d(TAG, "error data == null || data.length <= 0");
			}
			return buff;
		}

		public ArrayList<byte[]> getSplitData() {
			ArrayList<byte[]> dataList = new ArrayList<byte[]>();
			int spCount = (maxLen - headLen);
			count = dataBuff.length / spCount + 1;
			for (int i = 0; i < count; i++) {
				byte[] data = null;
				if (i == count - 1) {
					int lastSize = dataBuff.length - (count - 1) * spCount;
					if (lastSize > 0) {
						data = new byte[lastSize];
						System.arraycopy(dataBuff, i * spCount, data, 0,
								lastSize);
					}
				} else {
					data = new byte[spCount];
					System.arraycopy(dataBuff, i * spCount, data, 0, spCount);
				}
				if (null != data) {
					dataList.add(data);
				}
			}
			return dataList;
		}

		public void transDataSplit() throws IOException {
			byte[] buff = null;
			if (dataBuff.length <= maxLen - headLen) {
				buff = wrapData(dataBuff);
				if (null != buff) {
					Log.d(TAG, "transData index: " + seq + " length: "
							+ buff.length);
					mUsbOutputStream.write(buff);
				} else {
					Log.d(TAG, "dataWrap == null");
				}
			} else {
				ArrayList<byte[]> dataList = getSplitData();
				if (null != dataList) {
					for (int i = 0; i < dataList.size(); i++) {
						buff = wrapData(dataList.get(i));
						if (null != buff) {
							Log.d(TAG, "transData index: " + seq + " length: "
									+ buff.length);
							mUsbOutputStream.write(buff);
						} else {
							Log.d(TAG, "dataWrap == null");
						}
					}
				}
			}
		}

		/**
		 * Same locked two-part write as the other stream frames.
		 */
		@Override
		public void transData() throws IOException {
			Log.i("UsbDataTransfer", "test11111 dataWrap == null13" + "3333");
			if (null != mUsbOutputStream) {
			   synchronized (mUsbOutputStream)	{
					if (null != dataBuff) {
						Log.i("UsbDataTransfer", "test11111 dataWrap == null1");

						byte[] buff = getHeadBuff();
						Log.i("UsbDataTransfer", "test11111 dataWrap == null" + "2");

						mUsbOutputStream.write(buff);
						mUsbOutputStream.write(dataBuff);
						Log.i("UsbDataTransfer", "test11111 dataWrap ====== null");
					} else {
						Log.d(TAG, "dataWrap == null");
					}

				}
			}
		}
	}

	/**
	 * On an interrupt the item is dropped after the trace is printed. Catching the exception also
	 * clears the thread's interrupt status.
	 */
	public void putDataInDataQueue(UsbDataInterface usbData) {
		try {
			blockingQueue.put(usbData);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only clears the stop flag. The caller must still run this Runnable on a thread of its own.
	 */
	public void start() {
		bStop = false;
	}

	/**
	 * The leading four bytes hold a little-endian selector, and the rest is the payload copied
	 * into the frame. Any buffer of three bytes or fewer makes the copying branches throw
	 * NegativeArraySizeException.
	 */
	public void writeDataToUsb(byte[] buff) {
		if (null == buff) {
			Log.d(TAG, "writeDataToUsb buff == null return");
			return;
		}

		int typeIndex = 0;
		// Read in little-endian order. The log line beside it also prints the same bytes read
		// through byteArrayToInt.
		int type = W100MsgUtil.byteArrayLEToInt(buff, typeIndex);
		Log.d(TAG, "writeDataToUsb buff cursor data" + W100MsgUtil.byteArrayToInt(buff, 0) + "-------" + type);
		// Selector 2: the payload starts with two little-endian shorts, which are logged, and the
		// whole payload is queued as a cursor frame.
		if (type == 2) {
			byte cursorbuf[] = null;
			Log.d(TAG, "writeDataToUsb buff cursor data");
			cursorbuf = new byte[buff.length - 4];
			System.arraycopy(buff, 4, cursorbuf, 0,
					buff.length - 4);
			Log.d(TAG,
					"cursor x:y"
							+ W100MsgUtil.byteArrayLEToShort(cursorbuf, 0) + ":"
							+ W100MsgUtil.byteArrayLEToShort(cursorbuf, 2));

			W100Cursor w100Cursor = new W100Cursor(cursorbuf, 0,
					MessageType.DATA_CURSOR_SET_TYPE);
			putDataInDataQueue(w100Cursor);

		} else if (type == 1) {
			Log.d(TAG, "writeDataToUsb buff desktopstream data");
			// Selector 1: desktop stream payload with a fresh seq, which also sets the heartbeat
			// instance's state to 1 when one exists.
			UsbData usbDataTmp = new UsbData();
			usbDataTmp.seq = getSeq();
			byte displayBuff[] = null;
			displayBuff = new byte[buff.length - 4];
			System.arraycopy(buff, 4, displayBuff, 0,
					buff.length - 4);
			usbDataTmp.dataBuff = displayBuff;

			putDataInDataQueue(usbDataTmp);

			if (null != USBTransaction.getInstance().getmUsbDataHeartIns()) {
				USBTransaction.getInstance().getmUsbDataHeartIns().setState(1);
			}

		} else if (type == 3) {
			// Selectors 3 and 4 copy and log the payload but queue nothing.
			Log.d(TAG, "writeDataToUsb buff cursor data all ");
			byte[] cursorbuf = new byte[buff.length - 4];
			System.arraycopy(buff, 4, cursorbuf, 0,
					buff.length - 4);

		} else if (type == 4) {
			Log.d(TAG, "writeDataToUsb buff cursor data one ");
			byte[] cursorbuf = new byte[buff.length - 4];
			System.arraycopy(buff, 4, cursorbuf, 0,
					buff.length - 4);
			Log.d(TAG, "writeDataToUsb buff cursor data one "
					+ W100MsgUtil.byteArrayLEToInt(cursorbuf, 0));

		} else if (type == 5) {
			// Selector 5 queues nothing and only sets the heartbeat state to 2.
			if (null != USBTransaction.getInstance().getmUsbDataHeartIns()) {
				USBTransaction.getInstance().getmUsbDataHeartIns().setState(2);
			}
		} else if(type == 6){
			Log.d(TAG,
					"writeDataToUsb buff desktopstream_audio_init_data");
			// Selector 6: audio init payload with a fresh seq.
			UsbDataAudioInit usbDataAudioInitTmp = new UsbDataAudioInit();
			usbDataAudioInitTmp.seq = getSeq();
			byte displayBuff[] = null;
			displayBuff = new byte[buff.length - 4];
			System.arraycopy(buff, 4, displayBuff, 0,
					buff.length - 4);
			Log.d(TAG,
					"desktopstream_audio_init_data enters");
			usbDataAudioInitTmp.dataBuff = displayBuff;
			putDataInDataQueue(usbDataAudioInitTmp);
		}else if(type == 7){
			Log.d(TAG,
					"writeDataToUsb buff desktopstream_audio data");
			UsbDataAudio usbDataAudioTmp = new UsbDataAudio();
			usbDataAudioTmp.seq = getSeq();
			byte displayBuff[] = null;
			displayBuff = new byte[buff.length - 4];
			System.arraycopy(buff, 4, displayBuff, 0,
					buff.length - 4);

            // Selector 7 takes a seq even when the frame is not sent. When isTransferAudio is
            // false the payload is dropped, and the counter has still advanced.
            if (DeviceStatus.isTransferAudio()) {
				Log.d(TAG, "desktopstream_audio_data enters and external audio device doesn't inserts");
				usbDataAudioTmp.dataBuff = displayBuff;
				putDataInDataQueue(usbDataAudioTmp);
			}
		} else {
			// Any other selector is logged and ignored.
			Log.d(TAG, "unsorpport writeDataToUsb buff  data");
		}
	}

	/**
	 * The loop sees this flag only between items. While the queue is empty, take() keeps blocking
	 * until another item arrives or the thread is interrupted.
	 */
	public void stop() {
		bStop = true;
	}

	/**
	 * Consumer loop. It sends one queued frame at a time, so frames reach the stream in queue
	 * order.
	 */
	public void run() {
		Log.d(TAG, "before while");
		while (!bStop) {
			try {
				// Blocks until a producer enqueues an item.
				UsbDataInterface usbData = blockingQueue.take();
				if (null != usbData) {
					usbData.transData();
				} else {
					Log.d(TAG, "while usbData == null");
				}
			} catch (InterruptedException e) {
				Log.d(TAG, "InterruptedException " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.d(TAG, "IOException " + e.getMessage());
				e.printStackTrace();
			}
		}

		// The stream is closed only from here, after the loop has ended.
		closeUsbOutStream();
		Log.d(TAG, "after while!");
	}

	/**
	 * Writes heartbeat bytes immediately, bypassing the queue. The bytes therefore go out ahead of
	 * frames still waiting in it.
	 */
	public void putHeartData(byte[] dataBuff) {
		try {
			// A local copy of the reference means the null check and the write both use the same
			// stream object, even if closeUsbOutStream runs in between.
			FileOutputStream out = mUsbOutputStream;
			if (null != out) {
				// Locks the same object the stream frames lock, so this write cannot split their
				// header and payload.
				synchronized (out) {
					out.write(dataBuff);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
