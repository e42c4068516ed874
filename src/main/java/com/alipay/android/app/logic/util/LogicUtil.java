/*
 * Builds encrypted request packets and gzip-compresses or expands byte arrays. encryptPacket
 * encrypts the session key with RSA using the configured public key and the payload with TriDes
 * under that session key. It then frames both parts behind five-digit decimal lengths. Both gzip
 * helpers turn an IOException into a GzipException.
 */
package com.alipay.android.app.logic.util;

import com.alipay.android.app.encrypt.Rsa;
import com.alipay.android.app.encrypt.TriDes;
import com.alipay.android.app.exception.GzipException;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class LogicUtil {
	
	/**
	 * 拼包
	 * @param sessionKey
	 * @param packedData
	 * @return
	 */
	public static byte[] encryptPacket(String sessionKey, byte[] packedData){
		byte[] encryptSessionKey = Rsa.encryptToByteArray(sessionKey, GlobalContext.getInstance().getConfig().getRsaPublicKey());
		byte[] encryptData = TriDes.encrypt(sessionKey, packedData);
		// 长度不足5位时左侧补0
		String sessionKeyLen = Integer.toString(encryptSessionKey.length);
		if(sessionKeyLen.length() < 5) {
			// Left-pads with zeros: a 128-byte key gives "128", then "00000".substring(3) is "00",
			// giving "00128". Lengths of five or more digits are left as they are.
			sessionKeyLen = "00000".substring(sessionKeyLen.length()) + sessionKeyLen;
		}
		String packedDataLen = Integer.toString(encryptData.length);
		if(packedDataLen.length() < 5) {
			packedDataLen = "00000".substring(packedDataLen.length()) + packedDataLen;
		}
		byte[] encryptPacket = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// Packet layout is key length, encrypted key, data length, encrypted data; the length
			// digits are ASCII characters.
			dos.write(sessionKeyLen.getBytes());
			dos.write(encryptSessionKey);
			dos.write(packedDataLen.getBytes());
			dos.write(encryptData);
			dos.flush();
			encryptPacket = bos.toByteArray();
			bos.close();
			dos.close();
		} catch (IOException e) {
			// On an IOException the method returns null.
			LogUtils.printException(e);
		}
		return encryptPacket;
	}
	
	
	/**
	 * 数据gzip压缩
	 * @param data
	 * @return
	 */
	public static byte[] gzipCompress(byte[] data) throws GzipException{
		byte[] result = null;
		try {
			//先行读取数据
			InputStream in = new ByteArrayInputStream(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			//进行GZIP压缩
			GZIPOutputStream gzip  = new GZIPOutputStream(out);
			byte[] buf = new byte[4096];
			int readbytes;

			while ((readbytes = in.read(buf)) != -1) {
				gzip.write(buf,0,readbytes);
			}

			gzip.flush();
			// finish writes the gzip trailer; reading the buffer before it would give an
			// incomplete stream.
			gzip.finish();

			result = out.toByteArray();

			LogUtils.log(" LogicUtil  gzip  length : " + result.length);

			in.close();
			out.close();
			gzip.close();
		}catch(IOException e2){
			LogUtils.printException(e2);
			// Callers see only a GzipException; the IOException itself is just logged.
			throw new GzipException("IOException");
		}

		return result;
	}
	
	
	/**
	 * 数据gzip解压
	 * @param data
	 * @return 当解压失败会抛出GzipException
	 */
	public static byte[] gzipDecompress(byte[] data) throws GzipException {
		byte[] result = null;
		try {
			InputStream in = new ByteArrayInputStream(data);
			// The constructor reads the gzip header at once, so input that is not gzip fails here
			// with an IOException.
			GZIPInputStream gzip = new GZIPInputStream(in);
			try {
			byte[] buff = new byte[4096];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int count = -1;
			// Reads 4096-byte chunks until read returns -1, copying exactly count bytes each time.
			while (true) {
				count = gzip.read(buff, 0, buff.length);//返回读取的字节数
				if (count == -1) {
					break;
				}
				out.write(buff, 0, count);
			}
			result = out.toByteArray();
			out.flush();
			out.close();
			} finally {
				gzip.close();
			}
			in.close();
		}
		catch(UnsupportedEncodingException e){
			LogUtils.printException(e);
			throw new GzipException("UnsupportedEncodingException");
		}
		catch (IOException e2) {
			LogUtils.printException(e2);
			throw new GzipException("IOException");
		}
		return result;
	}
}
