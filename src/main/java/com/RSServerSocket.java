/*
 * Listens on a local port and wraps the first accepted connection in an RSSocket, which callers
 * fetch with getRSSocket once isConnected is true.
 */
package com;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class RSServerSocket { 

	private ServerSocket m_serverSocket;

	private RSSocket m_rssocket;

	private boolean m_isconnected;
	
	public RSServerSocket(){
		init();
	}
	
	private void init(){
		m_serverSocket = null;
		m_rssocket = new RSSocket();
		m_isconnected = false;	
	}
	
	/**
	 * Blocks until one client connects. A busy port is skipped in steps of 100, so if 5000 and
	 * 5100 are taken it listens on 5200. Any failure returns false and leaves isConnected false.
	 */
	public boolean listenSocket(int port){		
		try 
		{			
			while( true )
			{
				if( isPortAvailable(port) )
					break;
				
				port += 100;
			}

			m_serverSocket = new ServerSocket(port);
			
			Socket socket = m_serverSocket.accept();
			if( socket == null )
				return false;
			
			m_rssocket.setSocket(socket);
			m_isconnected = true;
		} 
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
					
		return true;
	}
	
	/**
	 * Probes by binding and then closing a throwaway socket.
	 */
	private static boolean isPortAvailable(int port) {
	    try {
	      ServerSocket srv = new ServerSocket(port);
	      srv.close();
	      return true;
	    } catch (Exception e) {
	      return false;
	    }
	}
	
	public boolean isConnected()
	{
		return m_isconnected;
	}
	
	public RSSocket getRSSocket()
	{
		return m_rssocket;
	}
	
	public void close(){
		try {
			if( m_rssocket != null )
			{
				m_rssocket.close();
				m_rssocket = null;
			}			
			
			if( m_serverSocket != null )
			{
				m_serverSocket.close();
				m_serverSocket = null;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
