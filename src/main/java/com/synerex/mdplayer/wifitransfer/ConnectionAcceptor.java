/*
 * Runs as the server loop on its own thread. It opens the listening socket, tells the delegate
 * whether that worked and which address to show, then gives each accepted socket to a new thread.
 * stop closes the socket, which makes the blocked accept throw and ends the loop, and then reports
 * the finish. delegate has to be set before run or stop is called.
 */
package com.synerex.mdplayer.wifitransfer;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.synerex.mdplayer.utils.CLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on PORT on all interfaces and serves each connection with a SingleConnection on its own
 * thread, until stop().
 */
public class ConnectionAcceptor implements Runnable {

	/**
	 * If the port can't be bound, the exception message goes to onConnectionDone.
	 */
	public static final int PORT = 8080;

	String tag = ConnectionAcceptor.class.getName();
	public SingleConnection.WifiTransferDelegate delegate;
	WifiTransferActivity activity;
	ServerSocket serverSocket;
	boolean stopped;

	public ConnectionAcceptor(WifiTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// stop() may come before the socket is open; then nothing is opened.
			synchronized (this) {
				if (stopped)
					return;
				serverSocket = new ServerSocket(PORT);
			}
		} catch (IOException e) {
			delegate.onConnectionDone(e.getMessage());
			return;
		}
		delegate.onConnectionDone(null);
		delegate.updateIpAddress("http://" + getIpAddress() + ":" + PORT);
		try {
			while (true) {
				// Blocks until a client connects or stop closes the socket.
				Socket socket = serverSocket.accept();
				new Thread(new SingleConnection(activity, socket, delegate)).start();
			}
		} catch (IOException e) {
			CLog.i(tag, "Stop accepting: " + e.getMessage());
		}
	}

	private String getIpAddress() {
		WifiManager wifiManager = (WifiManager) activity.getAppContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public synchronized void stop() {
		stopped = true;
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				CLog.i(tag, "close: " + e.getMessage());
			}
		}
		// Reported even when the socket was never opened.
		delegate.onConnectionFinish();
	}
}
