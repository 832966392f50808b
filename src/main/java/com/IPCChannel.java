package com;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class IPCChannel {

	private RSServerSocket m_serversocket;
	private RSSocket m_rssocket;

	private int m_runtype; // ( Global.SERVERCHANNEL , Global.CLIENTCHANNEL )
	
	private int m_listenport;

	private String m_hostname;
	private int m_port;
	private boolean m_stopread;
	
	public IPCChannel(){
		init();
	}
	
	public void init()
	{
		m_serversocket = new RSServerSocket();
		m_rssocket = new RSSocket(); // 클라이언트쪽에서가 아닌서버쪽에서 OPEN을 해준다.


		m_runtype = Global.SERVERCHANNEL;
		m_stopread = false;
		
		m_hostname = "127.0.0.1";	
	}
	
	public void setPort(int port){
		m_port = port;
	}
	
	public void setListenPort(int listenport){
		m_listenport = listenport;
	}

	public void setRunType(int runtype)
	{
		m_runtype = runtype;		
	}
	
	public int getRunType()
	{
		return m_runtype;
	}
	
	private void startServerSession()
	{
		Thread th = new Thread() {
			public void run() {
				m_serversocket.listenSocket(m_listenport);
			}
		};
		
		th.start();				
	}
	
	public void setIPCStream()
	{
		printMsg("inputsetIpcStream : " + m_runtype);
		
		// Server mode returns at once while the listener thread blocks in accept; client mode
		// connects synchronously using m_port.
		if( m_runtype == Global.SERVERCHANNEL )
		{
			System.out.println("------------------ setIPCStream : han ji woo");
			startServerSession();
		}
		else
		{
			printMsg("------------------ setIPCStream : m_hostname : " + m_hostname);
			printMsg("------------------ setIPCStream : m_port : " + m_port);
			m_rssocket.connect(m_hostname, m_port);
		}
	}
	
	/**
	 * Prints the message as Base64 of its UTF-16LE bytes rather than as plain text.
	 */
	public void printMsg(String msg){
		try {
			System.out.println(Base64.encodeBytes(msg.getBytes("UTF-16LE")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
	}
	
	public int Read(byte[] buf,int offset,int len) throws IOException{
		return m_rssocket.Read(buf,offset,len);
	}
	
	public void Write(byte[] buf, int offset, int len) throws IOException{
		m_rssocket.Write(buf, offset,len);
	}
		
	/**
	 * Sends only the low 8 bits of the char, so 'A' goes out as 0x41 and characters above 255 are
	 * truncated.
	 */
	public void Write(char ch) throws IOException{
		byte [] b = new byte[1];
		b[0] = (byte)ch;
		m_rssocket.Write(b,0,b.length);
	}		
	
	public void stopReadSession(boolean stopread)
	{
	}
	
	/**
	 * Unlike checkSession, this never swaps in the accepted socket.
	 */
	public boolean isConnected()
	{
		boolean bRet = false;
		if( m_runtype == Global.SERVERCHANNEL )
			bRet = m_serversocket.isConnected();
		else
			bRet = m_rssocket.isConnected();
		
		return bRet;
	}
	
	public boolean checkSession()
	{
		boolean bRet = false;
		
		if( m_runtype == Global.SERVERCHANNEL )
		{
			bRet = m_serversocket.isConnected();
			// Until this swap, m_rssocket is the socket made in init with no streams, so Read and
			// Write are only usable after checkSession has returned true.
			if( bRet )
				m_rssocket = m_serversocket.getRSSocket();
		}
		else
			bRet = m_rssocket.isConnected();
		
		return bRet;
	}
	
	/**
	 * Reads a 4-byte prefix, converted by Converter into the body length, then that many bytes,
	 * decoded with the platform charset. On any failure it prints the error and returns an empty
	 * string.
	 */
	private String readString()
	{
		String strRet = "";
		
		try
		{
			byte [] byteslen = new byte[4];
			m_rssocket.Read(byteslen);
			
			int len = Converter.readIntLittleEndian(byteslen);
			
			byte [] bytesStr = readFully(len);
			
			strRet = new String(bytesStr);
		}
		catch(Exception e){ e.printStackTrace(); }
		
		return strRet;
	}


	/**
	 * Same framing as readString, but returns the raw body, or null on failure.
	 */
	private byte[] readBytes()
	{
		byte [] bytesStr = null;
		
		try
		{
			byte [] byteslen = new byte[4];
			m_rssocket.Read(byteslen);
			
			bytesStr = readFully(Converter.readIntLittleEndian(byteslen));
		}
		catch(Exception e){ e.printStackTrace(); }
		
		return bytesStr;
	}	
	
	/**
	 * Reads exactly len bytes in chunks of at most 8192; for len 20000 it reads 8192, 8192 and
	 * 3616. A length of zero returns an empty array, a negative one throws, and end of stream
	 * throws EOFException.
	 */
	private byte[] readFully(int len) throws IOException
	{
		if( len < 0 )
			throw new IOException("Invalid length: " + len);
		
		byte [] chunk = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = len;
		while( remaining > 0 )
		{
			int n = Math.min(remaining, chunk.length);
			if( m_rssocket.Read(chunk, 0, n) < 0 )
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		
		return out.toByteArray();
	}
	
	/**
	 * In server mode after checkSession, both fields reach the same RSSocket, whose close skips
	 * streams it has already nulled.
	 */
	public void close(){
		if( m_serversocket != null )
			m_serversocket.close();
		
		if( m_rssocket != null )
			m_rssocket.close();
		
	}
	
}
