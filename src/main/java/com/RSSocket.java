/*
 * Wraps a java.net Socket and its streams, either opened by connect or taken from an accepted
 * socket through setSocket. It offers blocking exact-length reads and flushed writes.
 */
package com;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class RSSocket {
	
	private Socket m_socket ;
	private OutputStream m_output;
	private InputStream m_input;
	private boolean m_isconnected;
	
	public RSSocket(){
		init();
	}
	
	private void init(){
		m_socket = null;
		m_output = null;
		m_input = null;
		m_isconnected =false;
	}
	
	public boolean connect(String hostname,int port){
		try {
			m_socket = new Socket(hostname,port);
			if( m_socket == null )
				return false;
			
			m_input = m_socket.getInputStream();
			if( m_input == null )
				return false;
			
			m_output = m_socket.getOutputStream();
			if( m_output == null )
				return false;
			
			m_isconnected = true;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	public boolean isConnected()
	{
		return m_isconnected;
	}
	
	public Socket getSocket()
	{
		return m_socket;
	}
	
	/**
	 * Does not set m_isconnected; for an accepted socket that state is kept by RSServerSocket.
	 */
	public void setSocket(Socket socket)
	{
		try
		{
			this.m_socket = socket;
			m_input = m_socket.getInputStream();
			m_output = m_socket.getOutputStream();
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	public OutputStream getOutputStream(){
		return m_output;
	}
	
	public InputStream getInputStream(){
		return m_input;
	}
	
	/**
	 * Fills the whole array or returns -1.
	 */
	public int Read(byte [] buf)throws IOException{
		return Read(buf, 0 ,buf.length);
	}
	
	/**
	 * This loops until len bytes are in buf and returns that count. It returns -1 at end of
	 * stream.
	 */
	public int Read(byte [] buf,int offset,int len) throws IOException{
		int readed = len;
		int read = 0;
		int readIndex = 0;

		// Each pass reads into the next free position and asks only for what is still missing:
		// with len 10 and a first read of 6, the next call reads 4 bytes at offset+6.
		do{
			read = m_input.read(buf, readIndex + offset, len);
			
			readIndex += read;
			
			if (read <= 0)
				return -1;
			
			len -= read;
		}while(len > 0);
		
		return readed;
	}
	
	public void Write(byte [] buf)throws IOException{
		Write(buf,0,buf.length);
	}
	
	/**
	 * Each write is flushed immediately. Failures are printed and not rethrown, so callers never
	 * receive an IOException from here.
	 */
	public void Write(byte [] buf,int offset,int length)throws IOException{
		try 
		{
			m_output.write(buf,offset, length);
			m_output.flush();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes input, output, then the socket, and nulls each, so a second close does nothing.
	 */
	public void close()
	{
		try {
			if( m_input != null )
			{
				m_input.close();
				m_input = null;
			}
			
			if( m_output != null )
			{
				m_output.close();
				m_output = null;
			}
			
			if( m_socket != null )
			{
				m_socket.close();
				m_socket = null;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
