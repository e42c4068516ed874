/*
 * Buffers log text in memory, encrypts it in blocks and appends each block to a log file that
 * begins with a fixed header. It rolls over to a new file by size or, under the ONEFILE strategy,
 * once a deadline passes. Text goes through write(String) into a 50 KB heap buffer. When the next
 * record would not fit, the buffered bytes are encrypted by the controller from TLogInitializer
 * and passed to write(byte[]) as a 4-byte big-endian length followed by the ciphertext. init must
 * run before any write, since it reads the size limit, allocates the buffer and opens the channel;
 * the file, stream and channel fields are replaced together whenever a new file is opened.
 */
package com.taobao.tao.log.file;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.ITLogMonitor;
import com.taobao.tao.log.TLogConstant;
import com.taobao.tao.log.TLogFileSaveStrategy;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogUtils;
import com.taobao.tao.log.collect.LogFileUploadManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class LogFileManager {
	private static final String TAG = "TLog.LogFileManager";
	/**
	 * Size limit shared by every instance and read in init; write(byte[]) rolls to a new file once
	 * the current file's length reaches it.
	 */
	private static long FILE_SIZE;
	private ByteBuffer mByteBuffer;
	private FileChannel mFileChannel;
	private FileOutputStream mFileOutputStream;
	private File mFile;
	private String mFileName;
	/**
	 * Capacity of the plain-text buffer, 51200 bytes, which is also the largest single record
	 * write(String) can keep.
	 */
	private static final int BUFFER_SIZE = 50 * 1024;
	private ITLogMonitor mMonitor;
	
	protected LogFileManager(String fileName) {
		mFileName = fileName;
	}
	
	/**
	 * Returns false without opening anything if the name is empty or the configured size is zero
	 * or negative; an IOException while opening also yields false.
	 */
	protected boolean init() {
		boolean res = true;
		boolean isNeedOverWrite = false;
		if (TextUtils.isEmpty(mFileName)) {
			return false;
		}
		try {
			// Because FILE_SIZE is static, each init call replaces the limit for all instances.
			FILE_SIZE = TLogUtils.getLogFileLength(TLogInitializer.getContext());
			if (FILE_SIZE <= 0) {
				return false;
			}
			mByteBuffer = ByteBuffer.allocate(BUFFER_SIZE);
			// Fetched before createFile runs so that file creation is reported to the monitor.
			mMonitor = TLogInitializer.getTLogMonitor();
			mFile = new File(mFileName);
			if (mFile.exists()) {
				FileInputStream fi = new FileInputStream(mFile);
				BufferedInputStream bis = new BufferedInputStream(fi);
				// Reads the first five header bytes: four must match MAGIC_NUMBER and the fifth is
				// the version byte, which must be 4 as setFileHeader writes it.
				byte[] fileDes = new byte[5];
				bis.read(fileDes);
				for (int i=0;i<5;i++) {
					if (i < 4) {
						if (TLogConstant.MAGIC_NUMBER[i] != fileDes[i]) {
							isNeedOverWrite = true;
							bis.close();
							fi.close();
							break;
						}
					} else {
						if (fileDes[i] != 0x04) {
							isNeedOverWrite = true;
						}
						bis.close();
						fi.close();
					}
				}
				// A file whose header does not match is deleted and restarted with a fresh header;
				// a matching file is reopened in append mode and gets no second header.
				if (isNeedOverWrite) {
					mFile.delete();
					createFile(mFile);//create file
					mFileOutputStream = new FileOutputStream(mFile, true);
					mFileChannel = mFileOutputStream.getChannel();
					setFileHeader(mFileChannel);//fill the file header
				} else {					
					mFileOutputStream = new FileOutputStream(mFile, true);
					mFileChannel = mFileOutputStream.getChannel();
				}
				
			} else {
				createFile(mFile);
				/*
				 * check the log files before init
				 */
				String fileName = mFile.getName();
				if (!TextUtils.isEmpty(fileName)) {
					String name = TLogUtils.getPrefixName(fileName);
					TLogUtils.checkFile(name);
				}
				mFileOutputStream = new FileOutputStream(mFile, true);
				mFileChannel = mFileOutputStream.getChannel();
				setFileHeader(mFileChannel);//write the file header
			}
			// Under MOREFILE, the absolute path is stored in default SharedPreferences under a key
			// ending in the process name, so each process keeps its own entry; write(byte[])
			// updates it on rollover.
			TLogFileSaveStrategy strategy = TLogInitializer.getStrategy();
			if (strategy == TLogFileSaveStrategy.MOREFILE) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TLogInitializer.getContext());
				SharedPreferences.Editor editor = sp.edit();
				if (mFile != null) {
					String key = "tlog_current_file_name"+TLogUtils.getProcessName(TLogInitializer.getContext());
					editor.putString(key, mFile.getAbsolutePath());
					editor.apply();
				}
			}
			return res;
		} catch (IOException e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}
	
	/**
	 * Creates missing parent directories and then the file, returning true only if both succeed
	 * and the file did not already exist; failures are reported with detail "1" for the directory
	 * and "2" for an IOException.
	 */
	private boolean createFile(File file) {
		boolean res = true;
		if (file != null) {
			File dirFile = file.getParentFile();
			if (!dirFile.exists()) {
				res &= dirFile.mkdirs();
			}
			if (res) {
				try {
					res &= file.createNewFile();
					if (mMonitor != null && res) {
						mMonitor.writeSuccessMonitor("tlog_monitor_module", "file_create_successed", "");
					}
				} catch (IOException e) {
					if (mMonitor != null) {
						mMonitor.writeFailedMonitor("tlog_monitor_module", "file_create_failed", 
								"2", e.getMessage());
					}
					e.printStackTrace();
					res = false;
				}
			} else {
				if (mMonitor != null) {
					mMonitor.writeFailedMonitor("tlog_monitor_module", "file_create_failed", 
							"1", "Directory create failed");
				}
			}
		} else {
			res = false;
		}
		return res;
	}
	
	/**
	 * Empty input is ignored, and nothing is buffered while no controller is set.
	 */
	public void write(String data) {
		if (!TextUtils.isEmpty(data)) {
			byte[] recordData = data.getBytes();
			if (TLogInitializer.getTLogControler() != null) {
				// Example: with 51000 bytes buffered, a 150-byte record fits (51150 ≤ 51200) and
				// is appended, while a 300-byte record (51300) forces the buffered bytes out
				// first.
				if (mByteBuffer.position() + recordData.length <= BUFFER_SIZE) {					
					mByteBuffer.put(data.getBytes());
				} else {
					//if the current buffer is full,then flush the data to file
					byte[] logData = new byte[mByteBuffer.position()];
					System.arraycopy(mByteBuffer.array(), 0, logData, 0, mByteBuffer.position());
					//encrpte the logs
					byte[] encrypData = TLogInitializer.getTLogControler().ecrypted(logData);
					if (encrypData != null) {
						// The chunk is the ciphertext length as four big-endian bytes followed by
						// the ciphertext, the same layout flushBuffer writes.
						byte[] encryLengthBytes = intToByteArray(encrypData.length);
						byte[] chunk = new byte[encryLengthBytes.length + encrypData.length];
						System.arraycopy(encryLengthBytes, 0, chunk, 0, encryLengthBytes.length);
						System.arraycopy(encrypData, 0, chunk, encryLengthBytes.length, encrypData.length);
						write(chunk);//write the encrypted data size and the encrypted data to file
					} else {
						if (TLogInitializer.isDebugable()) {
							Log.e(TAG, "日志加密失败");
						}
					}
					// Sets the position back to zero so the buffer is reused; when encryption
					// failed, the buffered text is dropped here as well.
					mByteBuffer.rewind();//move the pointer to header
					// After the reset this only fails when the record alone exceeds 51200 bytes,
					// and such a record is not kept.
					if (mByteBuffer.position() + recordData.length <= BUFFER_SIZE) {
						try {
							mByteBuffer.put(recordData);
						} catch (BufferOverflowException ex) {
						}
					} else {
						Log.e(TAG, "the log is too large and can not write to file");
					}
				}
			} else {
				Log.e(TAG, "The TLogControler can not be null!");
			}
		}
	}
	
	/**
	 * Appends one encrypted chunk, first switching files if needed, and reports each outcome to
	 * the monitor.
	 */
	private void write (byte[] data) {
		if (data != null) {
			try {	
				// Under ONEFILE, once the deadline has passed, the current file is closed, a new
				// one from getAbsoluteFileName is opened with a header, and the deadline is reset
				// from getTimesnight.
				if (TLogInitializer.getStrategy() == TLogFileSaveStrategy.ONEFILE) {
					long now = System.currentTimeMillis();
					if (TLogInitializer.getDeadlineTime() < now) {
						mFileChannel.close();
						mFileOutputStream.close();
						String name = TLogUtils.getPrefixName(mFile.getName());
						String fileName = TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(), name);
						if (TextUtils.isEmpty(fileName)) {
							return;
						}
						mFile = new File(fileName);
						if (!mFile.exists()) {
							createFile(mFile);
						}						
						TLogUtils.checkFile(name);
						mFileOutputStream = new FileOutputStream(mFile, true);
						mFileChannel = mFileOutputStream.getChannel();
						setFileHeader(mFileChannel);
						TLogInitializer.setDeadlineTime(TLogUtils.getTimesnight());
					}
					
				}
				// Size rollover: the file is closed, deleted under ONEFILE but kept under
				// MOREFILE, and the chunk becomes the first record after the header of a new file.
				if (mFile != null && mFile.length() >= FILE_SIZE) {
					mFileChannel.close();
					mFileOutputStream.close();
					
					if (TLogInitializer.getStrategy() == TLogFileSaveStrategy.ONEFILE) {
						mFile.delete();
					}
					String fileName = mFile.getName();
					String name = TLogUtils.getPrefixName(fileName);
					String absoluteFileName = TLogUtils.getAbsoluteFileName(TLogInitializer.getContext(),name);
					if (TLogInitializer.isDebugable()) {						
						Log.i(TAG, "Create new File and the new file name is : "+ absoluteFileName);
					}
					if (TextUtils.isEmpty(absoluteFileName)) {
						return;
					}
					mFile = new File(absoluteFileName);
					createFile(mFile);
					TLogUtils.checkFile(name);
					mFileOutputStream = new FileOutputStream(mFile, true);
					mFileChannel = mFileOutputStream.getChannel();
					setFileHeader(mFileChannel);
					if (TLogInitializer.getStrategy() == TLogFileSaveStrategy.MOREFILE) {
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TLogInitializer.getContext());
						SharedPreferences.Editor editor = sp.edit();
						if (mFile != null) {
							String key = "tlog_current_file_name"+TLogUtils.getProcessName(TLogInitializer.getContext());
							editor.putString(key, mFile.getAbsolutePath());
							editor.apply();
						}
					}
					int bufferLength = data.length;
					long offset = mFileChannel.position();
					// If fewer bytes were written than the chunk holds, the file is cut back to
					// the offset taken before the write, so no partial chunk stays behind.
					int writeLength = mFileChannel.write(ByteBuffer.wrap(data));
					if (bufferLength != writeLength) {
						mFileChannel.truncate(offset);
						if (mMonitor != null) {
							mMonitor.writeFailedMonitor("tlog_monitor_module", "write_failed", 
									"", "");
						}
					} else {
						if (mMonitor != null) {
							mMonitor.writeSuccessMonitor("tlog_monitor_module", "write_sucessed", "");
						}
					}
					return;
				}
				int bufferLength = data.length;
				long offset = mFileChannel.position();
				int writeLength = mFileChannel.write(ByteBuffer.wrap(data));
				if (bufferLength != writeLength) {
					mFileChannel.truncate(offset);
					if (mMonitor != null) {
						mMonitor.writeFailedMonitor("tlog_monitor_module", "write_failed", 
								"length", "");
					}
				} else {
					if (mMonitor != null) {
						mMonitor.writeSuccessMonitor("tlog_monitor_module", "write_sucessed", "");
					}
				}
			} catch (IOException e) {
				if (mMonitor != null) {
					mMonitor.writeFailedMonitor("tlog_monitor_module", "write_failed", 
							"IOException", e.getMessage());
				}
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * int ->byte[4]
	 */
	public static byte[] intToByteArray(int value){
		// Big-endian order: 300 (0x0000012C) gives {0, 0, 1, 44}.
		byte[] bt = new byte[4];
		bt[0] = (byte)((value >> 24) & 0xff);
		bt[1] = (byte)((value >> 16) & 0xff);
		bt[2] = (byte)((value >> 8) & 0xff);
		bt[3] = (byte)((value & 0xff));
		return bt;
	}
	
	/**
	 * Closes the channel and stream without flushing, so text still in the buffer is lost unless
	 * close ran first.
	 */
	@Override
	protected void finalize() {
		try {
			if (mFileChannel != null) {
				mFileChannel.close();
			}
			if (mFileOutputStream != null) {
				mFileOutputStream.close();
			}
			super.finalize();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Writes the buffered text as one encrypted chunk and forces it to storage. Returns false when
	 * nothing is buffered, no channel or controller exists, encryption fails or an IOException
	 * occurs. It bypasses write(byte[]), so no rollover happens here.
	 */
	public boolean flushBuffer() {
		boolean isSucess = true;
		try {
			if (mFileChannel != null && TLogInitializer.getTLogControler() != null) {
				if (TLogInitializer.isDebugable()) {
					Log.i(TAG, "flushBuffer and the length of bytebuffer is : "+ mByteBuffer.position());
				}
				if (mByteBuffer.position() > 0) {
					byte[] logData = new byte[mByteBuffer.position()];
					System.arraycopy(mByteBuffer.array(), 0, logData, 0, mByteBuffer.position());
					byte[] encrypData = TLogInitializer.getTLogControler().ecrypted(logData);
					if (encrypData != null) {
						byte[] encryLengthBytes = intToByteArray(encrypData.length);
						mFileChannel.write(ByteBuffer.wrap(encryLengthBytes));
						mFileChannel.write(ByteBuffer.wrap(encrypData));
						mFileChannel.force(true);
						// Reset only after a successful write, so a failed encryption leaves the
						// text in the buffer.
						mByteBuffer.rewind();
					} else {
						if (TLogInitializer.isDebugable()) {
							Log.i(TAG, "日志加密失败");
						}
						return false;
					}
				} else {						
					isSucess = false;
				}
			} else {
				isSucess = false;
			}
		} catch (IOException e) {
			isSucess = false;
			e.printStackTrace();
		}
		return isSucess;
	}
	
	/**
	 * 关闭输出流
	 */
	public void close() {
		// Flushing comes first because it needs the channel still open.
		try {
			if (mFileChannel != null) {
				flushBuffer();
				mFileChannel.close();
			}
			if (mFileOutputStream != null) {
				mFileOutputStream.close();
			}
		} catch (IOException e) {	
			Log.i(TAG, "Close the outputStream failed!");
		}
		
	}
	
	/**
	 * Returns only the file name, without its directory.
	 */
	public String getCurrentFileName() {
		return mFile != null ? mFile.getName() : null;
	}
	
	/**
	 * Moves the current file aside as <base>_<millis>.tlog, for example app.tlog to
	 * app_<millis>.tlog, and continues logging in a new file at the old path.
	 */
	public void renameFile() {
		String oldFilePath = mFile.getAbsolutePath();
		int index = oldFilePath.lastIndexOf(".tlog");
		String basePath = oldFilePath.substring(0, index);
		String dest = basePath + "_" +System.currentTimeMillis() + ".tlog";
		File newFile = new File(dest);
		boolean isSuccess = mFile.renameTo(newFile);
		try {
			// The open channel still refers to the renamed file, so the flushed buffer lands there
			// before the new file is opened.
			close();//flush buffer and close stream
			// The old path is gone only when the rename succeeded; then a headed file is created
			// and the upload manager is told the new name, otherwise the same file is reopened for
			// appending.
			if (!mFile.exists()) {
				createFile(mFile);
				String name = TLogUtils.getPrefixName(mFile.getName());
				TLogUtils.checkFile(name);
				mFileOutputStream = new FileOutputStream(mFile, true);
				mFileChannel = mFileOutputStream.getChannel();
				// Drops anything flushBuffer could not write, so the new file starts with an empty
				// buffer.
				if (mByteBuffer.position() != 0) {					
					mByteBuffer.rewind();
				}
				setFileHeader(mFileChannel);
				LogFileUploadManager.getInstances(TLogInitializer.getContext()).renameFileNotification(isSuccess, dest);
			} else {
				mFileOutputStream = new FileOutputStream(mFile, true);
				mFileChannel = mFileOutputStream.getChannel();
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogFileUploadManager.getInstances(TLogInitializer.getContext()).renameFileNotification(false, mFile.getAbsolutePath());
		}		
	}
	
	/**
	 * 文件头格式：Magic Number（4字节）、版本号（1字节）、AppKey长度（1字节）+AppKey内容（具体长度）、结尾两个字节{1, 2}
	 */
	private void setFileHeader(FileChannel channel) {
		// Example with an 8-byte appkey: 4 magic bytes, version 4, length 8, the 8 key bytes and
		// {1, 2}, 16 bytes in all; without an appkey, the length byte and key are omitted.
		try {
			channel.write(ByteBuffer.wrap(TLogConstant.MAGIC_NUMBER));
			channel.write(ByteBuffer.wrap(new byte[]{4}));
			
			String appkey = TLogInitializer.getAppkey();
			if (appkey != null) {
				byte length = (byte)appkey.getBytes().length;
				byte[] key = appkey.getBytes();
				channel.write(ByteBuffer.wrap(new byte[]{length}));
				channel.write(ByteBuffer.wrap(key));
			}
			channel.write(ByteBuffer.wrap(new byte[]{1, 2}));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
