/*
 * Process-wide state for the dialog helper. A lazily created singleton holds user information, a
 * static modal type and a resource bundle, alongside static OS and modal-type codes.
 * CreateInstance must run before GetInstance, which otherwise returns null. The resource bundle is
 * picked from the default locale's country on first use and then cached.
 */
package com;

import java.util.Locale;
import java.util.ResourceBundle;

public class Global {
	private static Global			m_global			= null;
	private UserInformation			m_userinfo;

	/**
	 * Static, so every Global instance shares the value written by setModalType.
	 */
	private static	int				m_modaltype			= 0;
	
	public final static int WIN		= 0;
	public final static int MAC		= 1;
	public final static int LINUX	= 2;	
	
	/**
	 * Starts as MAC, which is kept on any OS that ModalEntry does not recognise.
	 */
	public static int operationType = MAC;

	public static int MODAL_SENDURL = 0;
	public static int MODAL_SENDSESSION = 1;
	public static int MODAL_OPENURL = 2;
	public static int MODAL_REPORTPAGE = 3;
	public static int MODAL_CHATTING = 4;
	public static final int MODAL_FAVORITE = 5;
	public static final int MODAL_SYSTEMINFO = 6;
	public static final int MODAL_PROCESSINFO = 7;
	
	public static final int SERVERCHANNEL = 0;
	public static final int CLIENTCHANNEL = 1;
	
	public static void CreateInstance()
	{
		if( m_global == null )
			m_global = new Global();
	}
	
	/**
	 * Returns a backslash only when operationType is WIN; MAC and LINUX both get a forward slash.
	 */
	public static String getFileSlash()
	{
		if( operationType == WIN )
			return "\\";
		
		return "/";
	}
	
	private ResourceBundle	m_resourceBundle = null;

	public void loadResourceBundle()
	{
		if( m_resourceBundle == null )
		{
			Locale locale = Locale.getDefault();
			String country = locale.getCountry();
			
			try
			{
				// Taiwan shares the Locale.CHINA bundle with mainland China.
				if( country.equals("KR") )//korean
					m_resourceBundle = ResourceBundle.getBundle(
							"resource_swtmodal", 
							Locale.KOREA);
				else if( country.equals("JP") )//JAPAN
					m_resourceBundle = ResourceBundle.getBundle(
								"resource_swtmodal", 
								Locale.JAPAN);
				else if( country.equals("CN") || country.equals("TW") )//China
					m_resourceBundle = ResourceBundle.getBundle(
								"resource_swtmodal", 
								Locale.CHINA);
				else//Another countries
					m_resourceBundle = ResourceBundle.getBundle(
								"resource_swtmodal", 
								Locale.ENGLISH);
			}
			catch(Exception e){}
		}
			
	}
	
	/**
	 * If loading failed, the bundle stays null, so each call retries the load and may return null.
	 */
	public ResourceBundle getResourceBundle()
	{
		if( m_resourceBundle == null )
			loadResourceBundle();
		
		return m_resourceBundle;
	}

	public Global(){
		m_userinfo = new UserInformation();
	}

	public static Global GetInstance() {
		return m_global;
	}

	public void setModalType(int type) {
		m_modaltype = type;
	}

	public UserInformation getUserInfo() {
		return m_userinfo;
	}

	public int getModalType() {
		return m_modaltype;
	}
}
