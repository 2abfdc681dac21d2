package com.synerex.mdplayer.wifitransfer;

import android.os.Environment;

import com.synerex.mdplayer.utils.CLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One HTTP/1.1 exchange: GET gets the upload page; a multipart/form-data POST saves its file part
 * into WifiTransfer on the external storage and gets the page again.
 */
public class SingleConnection implements Runnable {

	public interface WifiTransferDelegate {
		void uploadComplete(File file, String error);

		void onConnectionDone(String message);

		void updateIpAddress(String message);

		void onConnectionFinish();

		void updateStatus(String message);
	}

	static final String PAGE = "<html><head><title>Wi-Fi Transfer</title></head><body>"
			+ "<h3>Wi-Fi Transfer</h3>"
			+ "<form method=\"post\" action=\"/\" enctype=\"multipart/form-data\">"
			+ "<input type=\"file\" name=\"file\"> <input type=\"submit\" value=\"Upload\">"
			+ "</form></body></html>";
	static final long STATUS_STEP = 512 * 1024;

	String tag = SingleConnection.class.getName();
	WifiTransferActivity activity;
	Socket socket;
	WifiTransferDelegate delegate;

	public SingleConnection(WifiTransferActivity activity, Socket socket, WifiTransferDelegate delegate) {
		this.activity = activity;
		this.socket = socket;
		this.delegate = delegate;
	}

	@Override
	public void run() {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String requestLine = readLine(in);
			String boundary = null;
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				if (line.toLowerCase().startsWith("content-type:") && line.contains("boundary=")) {
					boundary = line.substring(line.indexOf("boundary=") + 9).replace("\"", "").trim();
				}
			}
			CLog.i(tag, "Request: " + requestLine);
			if (requestLine != null && requestLine.startsWith("POST") && boundary != null) {
				receiveFile(in, boundary);
			}
			byte[] page = PAGE.getBytes("UTF-8");
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
					+ page.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			out.write(page);
			out.flush();
		} catch (IOException e) {
			CLog.i(tag, "Connection error: " + e.getMessage());
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				CLog.i(tag, "close: " + e.getMessage());
			}
		}
	}

	/**
	 * Streams the first part's data up to the next boundary into a file named as the part's
	 * filename; the body ending before that boundary is reported as an error.
	 */
	private void receiveFile(InputStream in, String boundary) throws IOException {
		readLine(in); // opening boundary
		String fileName = null;
		String line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			int i = line.indexOf("filename=\"");
			if (i >= 0) {
				fileName = line.substring(i + 10, line.indexOf('"', i + 10));
			}
		}
		// A form sent with no file chosen has an empty filename.
		if (fileName == null || fileName.length() == 0)
			return;
		File file = new File(new File(Environment.getExternalStorageDirectory(), "WifiTransfer"), new File(fileName).getName());
		delegate.updateStatus("Receiving " + file.getName());
		// The delimiter has its only CR at index 0, so after a mismatch matching restarts at
		// the current byte.
		byte[] delimiter = ("\r\n--" + boundary).getBytes("UTF-8");
		int matched = 0;
		long received = 0;
		long nextStatus = STATUS_STEP;
		String error = null;
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			int b;
			while (matched < delimiter.length && (b = in.read()) >= 0) {
				if (b == delimiter[matched]) {
					matched++;
					continue;
				}
				out.write(delimiter, 0, matched);
				received += matched;
				if (b == delimiter[0]) {
					matched = 1;
				} else {
					matched = 0;
					out.write(b);
					received++;
				}
				if (received >= nextStatus) {
					delegate.updateStatus("Receiving " + file.getName() + ": " + received / 1024 + " KB");
					nextStatus += STATUS_STEP;
				}
			}
			if (matched < delimiter.length) {
				error = "Upload of " + file.getName() + " was cut off";
			}
		} catch (IOException e) {
			error = "Upload of " + file.getName() + " failed: " + e.getMessage();
		} finally {
			out.close();
		}
		if (error == null) {
			readLine(in); // rest of the closing boundary
		}
		delegate.uploadComplete(file, error);
	}

	/**
	 * A line without its CR LF, or null at the end of the stream.
	 */
	private String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0 && b != '\n') {
			if (b != '\r')
				line.write(b);
		}
		if (b < 0 && line.size() == 0)
			return null;
		return line.toString("UTF-8");
	}
}
