/*
 * Runs a borderless, always-on-top SWT chat window that exchanges messages with another process
 * over an IPCChannel client connection. The constructor only stores its arguments, so init must be
 * called before anything else: it builds the display, images and widgets, preloads up to ten short
 * messages, opens the channel, starts a worker thread on readProc, and then runs the event loop.
 * Outgoing text goes to standard output as a "CHATSEND" line followed by Base64 of its UTF-16LE
 * bytes. Incoming frames are parsed on the worker thread and handed to the UI thread with
 * asyncExec. createText, systemMsg and startUserMsg share saveUser and textCount to place colored
 * headers in the transcript.
 */
package modal;

import com.Base64;
import com.Converter;
import com.Global;
import com.IPCChannel;
import com.LabelEx;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class CharChattingDlg {
	/**
	 * Created in init; readProc uses it from the worker thread only through asyncExec.
	 */
	Display display = null;  
	Shell shell = null;  
	StyledText viewTextA = null;  
	StyledText inputTextA = null;  
	Color systemColor = null;
	Color textColor = null;
	Color backgroundColor = null;
	String inputUser = "me";  
	Canvas m_canvas = null;
	Button sendBtn = null;  
	LabelEx shortMsgBtn = null;
	int port = 0;
	Color    bkCanvasColor=null;
	Image  bkImg=null;
	Image menuTopImg=null;
	Image menuDotImg=null;
	Image closeStBtnImg = null;
	Image shortMsgImg = null;
	Image titleIconImg = null;
	Image offImg=null;             // double-buffer background image
	GC  gc=null;
	/**
	 * Pointer offset inside the window at press time; null means no drag is in progress.
	 */
	Point m_origin = null;
	LabelEx closeButton = null;
	Label titleIconLa = null;
	Label userNameLa = null;
	String url_shortMsg=null;
	String guid = null;
	/**
	 * Ten slots indexed by digit, so Ctrl+3 uses chatData[3]; a null slot makes that shortcut do
	 * nothing.
	 */
	String chatData[]=new String[10];
	String userName = "";
	private ResourceBundle m_resource = null;
	IPCChannel chattingIpc = new IPCChannel();

	/**
	 * @wbp.parser.entryPoint
	 **/
	public CharChattingDlg(int port,String url_shortMsg,String guid,String userName)
	{
		// No widget exists yet; every UI field stays null until init runs.
		this.port = port;
		this.url_shortMsg=url_shortMsg;
		this.guid=guid;
		this.userName = userName;
		loadResourceBundle();
	}

	private void loadResourceBundle()
	{
		// Labels and transcript headers read keys from this bundle, so a missing key throws
		// MissingResourceException at that call.
		m_resource = Global.GetInstance().getResourceBundle();
		
	}
	/**
	 * @wbp.parser.entryPoint
	 */
	public void printMsg(String msg){
		// The whole protocol line is encoded, e.g. "A`me`hi". "hi" alone becomes the four bytes 68
		// 00 69 00 before Base64.
		try {
			
			System.out.println("CHATSEND");
			System.out.println(Base64.encodeBytes(msg.getBytes("UTF-16LE")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	public void init(){
		display = new Display();
		shell = new Shell(SWT.NO_TRIM | SWT.ON_TOP); 
		shell.setSize(400, 550);  
		shell.setMinimumSize(400, 550);
		// Centers the window on the primary monitor; on a 1920x1080 client area it lands at (760,
		// 265).
		shell.setLocation((Display.getCurrent().getPrimaryMonitor().getClientArea().width/2)-(shell.getSize().x /2), (Display.getCurrent().getPrimaryMonitor().getClientArea().height/2)-(shell.getSize().y /2));
		loadImage();
		uiInit();
		// preload the short messages used by the Ctrl+digit shortcuts
		String msgTemp = new ChatSubMenuDlg(0, 0, url_shortMsg, guid).__callShortMsg();
		// When null, every chatData slot stays null and the digit shortcuts are inert.
		if(msgTemp!=null){
			int count = 0;
			// The reply is read as ChatSubMenuDlg reads it. Only the first 10 messages fill the 10
			// slots.
			try {
				JSONArray temps = (JSONArray) ((JSONObject) new JSONParser().parse(msgTemp)).get("list");
				for(int i=0;i<temps.size()&&count<chatData.length;i++){
					chatData[count++] = (String) ((JSONObject) temps.get(i)).get("message");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The channel must be configured before the reader thread starts, since readProc reads
		// from it at once.
		chattingIpc.setRunType(Global.CLIENTCHANNEL);
		chattingIpc.setPort(port);
		chattingIpc.setIPCStream();
		new Thread(new Runnable() { public void run() { readProc(); } } ).start();		
		shell.open();
		// Returns only after the shell is disposed, which happens through shell.close in the close
		// handler.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}
	/**
	 * Set while Control is held; the key listener and the verify listener both read it.
	 */
	public boolean controlFlag = false;
	public void uiInit() {
		systemColor = display.getSystemColor(SWT.COLOR_GREEN);
		textColor = display.getSystemColor(SWT.COLOR_BLACK);
		backgroundColor = new Color(display,0x40,0x97,0xBB);
		shell.setBackground(backgroundColor);
		
		// Children inherit the shell background, so the image set in paintCanvas shows through
		// them.
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		// repaint the background image whenever the shell is resized
		shell.addListener (SWT.Resize, new Listener () {
			public void handleEvent (Event event) { paintCanvas(); }
			});
		// The five children are added in order: title, transcript, function bar, input row, end
		// strip; the weights set later follow that order.
		SashForm form = new SashForm(shell, SWT.VERTICAL|SWT.BORDER);
		form.setBounds(0, 10, 400, 540);
		form.setLayout(new FillLayout());
		form.setSashWidth(1);
		// 1-TOP
		Composite topComposite = new Composite(form, SWT.TOP | SWT.BOTTOM);
		topComposite.setBackground(backgroundColor);
		titleIconLa = new Label(topComposite,SWT.NONE);
		titleIconLa.setImage(titleIconImg);
		titleIconLa.setBounds(5, 0, 24, 24);
		userNameLa = new Label(topComposite, SWT.NONE);
		userNameLa.setText(userName);
		userNameLa.setBounds(29, 5,200,20);
		userNameLa.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		// 1-CENTER
		viewTextA = new StyledText(form, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		viewTextA.setLayoutData(new GridData(GridData.FILL_BOTH));
		viewTextA.setEditable(false);
		// Disabled as well as read-only, so the transcript cannot take focus or a selection.
		viewTextA.setEnabled(false);
		
		//function_bar
		SashForm centerComposite = new SashForm(form, SWT.HORIZONTAL);
		centerComposite.setLayout(new FillLayout());
		centerComposite.setBackground(backgroundColor);
		centerComposite.setSashWidth(1);
		Composite tempComposite = new Composite(centerComposite, SWT.NONE);
		tempComposite.setBackground(backgroundColor);
		shortMsgBtn = new LabelEx(tempComposite, SWT.NONE,shortMsgImg,22);
		shortMsgBtn.label.setBackground(backgroundColor);
		shortMsgBtn.setBounds(400-30, 0, 22, 22);
		shortMsgBtn.addListener(SWT.MouseUp,new Listener() {
            public void handleEvent(Event event) {
            	Rectangle btnRC = event.getBounds();
            	Rectangle frmRC = shell.getBounds();
            	// The popup is placed from the shell origin plus the click point inside the icon.
            	// With the shell at (760,265) and a click at (10,8), it opens at (775,301).
            	int x = frmRC.x + btnRC.x + 5;
            	int y = frmRC.y + btnRC.y+28;
            	String ret = new ChatSubMenuDlg(x, y, url_shortMsg,guid).open();
            	// The chosen message is only appended to the input, not sent.
            	if(ret!=null) inputTextA.setText(inputTextA.getText()+ret);
            }
        });
		// MouseDown on this icon clears m_origin in the shared handler, so clicking it never
		// starts a window drag.
		addListener(shortMsgBtn, getSystemHandleEvent());
		// 1-BOTTOM
		SashForm bottomComposite = new SashForm(form, SWT.HORIZONTAL|SWT.BORDER);
		bottomComposite.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		bottomComposite.setLayout(new FillLayout());
		bottomComposite.setSashWidth(1);
		
		SashForm endComposite = new SashForm(form, SWT.HORIZONTAL);
		endComposite.setBackground(backgroundColor);
		// 2
		inputTextA = new StyledText(bottomComposite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		inputTextA.setLayoutData(new GridData(GridData.FILL_BOTH));
		inputTextA.setBounds(20, 460, 280, 80);
		inputTextA.addKeyListener(new KeyListener() { 
			public void keyReleased(KeyEvent e) {
				// Either code clears the flag, so releasing Control ends the digit shortcuts.
				if(e.keyCode==SWT.CONTROL||e.keyCode==SWT.CTRL){
					controlFlag = false;	
				}
			}public void keyPressed(KeyEvent e) {
		    	if(e.keyCode==SWT.CONTROL||e.keyCode==SWT.CTRL){
		    		controlFlag = true;
		    	}
		    	// Ctrl+digit sends the matching short message
				if(e.keyCode>=48&&e.keyCode<=57&&controlFlag&&chatData[e.keyCode-48]!=null){
					// Key codes 48 to 57 are '0' to '9'. The short message is appended to the
					// current input and the whole text is sent; createText then clears the input.
					String msg = inputTextA.getText().concat(chatData[e.keyCode-48]+"\n");
					printMsg("A`"+inputUser+"`"+msg);
					createText(inputUser, msg, "A");
					return;
				   }
		        if (e.keyCode == SWT.CR) { 
		        	// Input that is only a newline is cleared without being sent.
		        	if(inputTextA.getText().equals("\n")){
		        		inputTextA.setText("");
		        		return;
		        	}
		        	String temp = inputTextA.getText();
		        	System.out.println("tempLeng : "+temp.length()+"lastIndexOF\n : "+temp.lastIndexOf("\n"));
		        	// The newline is added only for display when the text has none, e.g. "hi"
		        	// shows as "hi\n", while the sent text stays raw.
		        	if(temp.lastIndexOf("\n")<0)
		        		temp = temp+"\n";
		        	
		        	printMsg("A`"+inputUser+"`"+inputTextA.getText());
		        	createText(inputUser, temp, "A");
				} 
		        else if(inputTextA.getText().equals("\n")){
		        	inputTextA.setText("");
		        }
		    } 
		});
		inputTextA.addVerifyListener(new VerifyListener() {
		
			public void verifyText(VerifyEvent e) {
				try{
					// Drops an inserted digit while Control is held, so Ctrl+digit does not type
					// the digit. Deletions carry empty text, so charAt(0) throws and the catch
					// lets them through.
					if(e.text.charAt(0)>='0'&& e.text.charAt(0)<='9'&&controlFlag){
						e.text="";
					}
				}catch(Exception e1){
					return;
				}
			}
		});		
		// 2
		sendBtn = new Button(bottomComposite, SWT.PUSH);
		sendBtn.setBackground(backgroundColor);
		sendBtn.setText(m_resource.getString("IDC_APPCHAT_SENDBTN"));
		sendBtn.setBounds(320, 460, 60, 80);
		sendBtn.addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event event) {
				// Empty input is ignored. The sent text has no trailing newline, but the shown
				// text gets one.
				if ((event.type == SWT.MouseUp) && !inputTextA.getText().equals("")) {
					printMsg("A`"+inputUser+"`"+inputTextA.getText());
					createText(inputUser, inputTextA.getText() + "\n", "A");
				}
			}
		});
		bottomComposite.setWeights(new int[] { 80, 20 });  
		// The proportions sum to 95, so the transcript gets about 68% of the height.
		form.setWeights(new int[] { 5, 65, 4, 18, 3 });
		closeButton = new LabelEx(shell, SWT.NONE,closeStBtnImg,11,9);
		closeButton.setBounds(380, 0, 11, 9);
		Canvas titlebarCanvas = getIconCanvas(shell);
		// A 10-pixel strip across the top acts as the drag handle of the untrimmed window.
		titlebarCanvas.setBounds(0, 0, 400, 10);
		addListener(titlebarCanvas, getSystemHandleEvent());
		addListener(closeButton, getSystemHandleEvent());
		
	}
	 
	/**
	 * Last sender whose header was written; a new header appears only when the sender changes.
	 */
	String saveUser = ""; 
	/**
	 * Running character length of the transcript, used as StyleRange start. Every append must add
	 * to it, or later colors land on the wrong text.
	 */
	int textCount = 0;  
	/**
	 * "S" writes a colored system line; any other type writes the sender header if needed, then
	 * the message indented by a tab. Two "hi\n" messages from "me" give one header and two lines.
	 */
	public void createText(String from, String msg, String userType) { 
		if (userType.equals("S")) {
			systemMsg(msg);
		} else {
			if (!saveUser.equals(from)) {
				startUserMsg(from);
			}
			viewTextA.append("	" + msg);  
			// Scrolls far past the end so the newest line is visible.
			viewTextA.setTopIndex(100000000);
			// A tab plus "hi\n" adds 4.
			textCount += ("	" + msg).length();
		}
		// Runs for incoming and system messages too, so any arrival clears the draft being typed.
		inputTextA.setText("");
	}
	
	/**
	 * The text is colored and the trailing newline adds one more, so "ok" adds 3 to textCount.
	 */
	public void systemMsg(String name) {
		viewTextA.append(name);
		StyleRange s = new StyleRange();
		s.start = textCount;
		s.length = name.length();
		s.foreground = systemColor;
		viewTextA.setStyleRange(s);
		viewTextA.append("\n");
		textCount += s.length + 1;
	}

	/**
	 * The header text depends on the sender: the local user, "client", or the receive label plus
	 * the name in brackets, e.g. "[bob]" for "bob". It is colored from textCount on.
	 */
	public void startUserMsg(String name) {
		int textLength = 0;
	
		if (name.equals(inputUser)) {
			viewTextA.append(m_resource.getString("IDC_MSG_SEND"));
			textLength = m_resource.getString("IDC_MSG_SEND").length();
		} else if(name.equals("client")) {
			viewTextA.append(m_resource.getString("IDC_RCCHAT_CUSTOMERWORD"));
			textLength = m_resource.getString("IDC_RCCHAT_CUSTOMERWORD").length();
		} else {
			viewTextA.append(m_resource.getString("IDC_MSG_RECEIVE")+"["+name+"]");
			textLength = (m_resource.getString("IDC_MSG_RECEIVE")+"["+name+"]").length();
		}
		
		StyleRange s = new StyleRange();
		s.start = textCount;
		s.length = textLength;
		s.foreground = systemColor;
		viewTextA.setStyleRange(s);
		viewTextA.append("\n");
		textCount += s.length + 1;
		saveUser = name;
	}
	
	/**
	 * Each frame is one byte. 0x0B shows the window and 0x0A hides it. Any other byte is followed
	 * by a 512-byte name block, a 4-byte little-endian length and that many bytes of UTF-16LE
	 * text.
	 */
	public void readProc(){
		int readLen = 0;
		byte[] readData = new byte[1024];
		String from=null;
		int zeroIndex=0;
		try {
			
			// Reads one byte into readData[0]; a negative return ends the loop.
			while((readLen = chattingIpc.Read(readData,0,1)) >=0){
					System.out.println("readData : ");
				if(readData[0]==0x0B){
					System.out.println("hyu 1");
					display.asyncExec(new Runnable(){
						public void run(){
							chattingVisible(true);
						}
					});
					continue;
				}else if(readData[0]==0x0A){
					System.out.println("hyu 2");
					display.asyncExec(new Runnable(){
						public void run(){
							chattingVisible(false);
						}
					});
					continue;
				}
				
				// Type byte 1 gives a user message; any other value is shown as a system line.
				final String type = readData[0]==1?"A":"S";
				// 512-byte sender name block; 566274 marks the client side
				chattingIpc.Read(readData,0,512);
				if(566274!=Converter.readIntLittleEndian(readData)){
					System.out.println(Converter.readIntLittleEndian(readData));
					zeroIndex = 512;
					// A UTF-16 NUL is two zero bytes at an even offset; for 62 00 6F 00 62 00 00
					// 00 the name is "bob".
					for(int i=0;i<512;i+=2){
						if(readData[i]==0&&readData[i+1]==0){
							zeroIndex = i;
							break;
						}
					}
					// The name is cut at the first UTF-16 NUL character, or fills the whole block.
					from = new String(readData, 0 , zeroIndex,"UTF-16LE");
				}else {
					from = "client";
				}
				System.out.println(readData[0]+","+readData[1]+","+readData[2]+","+readData[3]);
				chattingIpc.Read(readData,0 ,4);
				readLen = Converter.readIntLittleEndian(readData);
				// The length must fit the 1024-byte buffer; a value like 2048 stops reading for
				// good.
				if(readLen < 0 || readLen > readData.length){
					break;
				}
				chattingIpc.Read(readData, 0,readLen);
				final String text = new String(readData, 0, readLen,"UTF-16LE");
				// The text is decoded before the handoff because readData is overwritten by the
				// next frame.
				final String finalFrom = from;
				display.asyncExec(new Runnable(){
					public void run(){
						createText(finalFrom,text+"\n",type);
					}
				});
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A null layout keeps the fixed bounds set by the caller.
	 */
	private Canvas getIconCanvas(Canvas mainCanvas){
		Canvas iconCanvas = new Canvas(mainCanvas, SWT.NONE);
		iconCanvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		iconCanvas.setLayout(null);
		return iconCanvas;		
	}
	
	/**
	 * Both overloads register one listener for the same five mouse events.
	 */
	private void addListener(Canvas canvas, Listener labelListener)
	{		
		canvas.addListener(SWT.MouseDown, labelListener);
		canvas.addListener(SWT.MouseEnter, labelListener);
		canvas.addListener(SWT.MouseExit, labelListener);
		canvas.addListener(SWT.MouseUp , labelListener);
		canvas.addListener(SWT.MouseMove , labelListener);
	}
	
	private void addListener(LabelEx label, Listener labelListener)
	{		
		label.addListener(SWT.MouseDown, labelListener);
		label.addListener(SWT.MouseEnter, labelListener);
		label.addListener(SWT.MouseExit, labelListener);
		label.addListener(SWT.MouseUp , labelListener);
		label.addListener(SWT.MouseMove , labelListener);
	}
	private Listener getSystemHandleEvent()
	{
		 return   new Listener() {
	            public void handleEvent(Event e) {
	            	switch(e.type) {
	                case SWT.MouseDown:
	                	// The press point is recorded on every widget using this handler; only the
	                	// short-message icon clears it again.
	                	m_origin = new Point (e.x, e.y);
	                	if(e.widget == closeButton.label)
	                	{
	                		closeButton.MouseDown(false);
	                	} 
	                	else if(e.widget == shortMsgBtn.label)
	                	{
	                		shortMsgBtn.MouseDown(false);
	                		m_origin = null;
	                	}
	                    break;
	                case SWT.MouseMove:
	                	// drag the borderless window
	                	if (m_origin != null) {
	                		// The pointer is mapped to display coordinates and the grab offset is
	                		// kept. Grabbed at (50,5) with the pointer at (900,300), the window
	                		// moves to (850,295).
	                		Point p = display.map(shell, null, e.x, e.y);
	                		shell.setLocation(p.x - m_origin.x, p.y - m_origin.y);
	                	}
	                	break;
	                case SWT.MouseExit:
	                	if(e.widget == closeButton.label)
	                	{
	                		closeButton.MouseExit();
	                	} 
	                	else if(e.widget == shortMsgBtn.label)
	                	{
	                		shortMsgBtn.MouseExit();
	                	}
	                	break;
	                case SWT.MouseEnter:
	                	if(e.widget == closeButton.label)
	                	{
	                		closeButton.MouseEnter();	
	                	} 
	                	else if(e.widget == shortMsgBtn.label)
	                	{
	                		shortMsgBtn.MouseEnter();
	                	}
	                	break;
	                case SWT.MouseUp:
	                	m_origin = null;
	                	if(e.widget == closeButton.label&&closeButton.MouseUp(e.x, e.y))
	                	{
	                		// while connected only hide the window
	                		if(chattingIpc.isConnected()){
	                			shell.setVisible(false);
	                			System.out.println("chatClosed");
	                		}else{
	                			// When not connected, closing disposes the shell and ends the loop
	                			// in init.
	                			shell.close();
	                		}
	                	} 
	                	break;
	                case SWT.Resize:
	                	System.out.println("resize");
	                	break;
	                default:
	                	break;
	            	}
	            }

	        };
	}
	
	private void releaseAll() {
		// do nothing
	}
	
	private void paintCanvas () {
		// The buffer image is kept on the shell and rebuilt only when its size differs, and the
		// old one is disposed first.
		offImg=(Image)shell.getData("double-buffer-image");
		if (offImg == null || offImg.getBounds().width != shell.getSize().x 
						|| offImg.getBounds().height != shell.getSize().y){
			if(offImg != null){
				offImg.dispose();
				offImg=null;
			}
			offImg=new Image(display,shell.getSize().x,shell.getSize().y);
			shell.setData("double-buffer-image",offImg);
		}
		// The top 10 pixels are filled, then the background image is stretched to full width at
		// its own height, one pixel higher.
		Rectangle rt = bkImg.getBounds();
		gc=new GC(offImg);
		gc.setBackground (bkCanvasColor);
		Rectangle imageSize = offImg.getBounds();
		int w = imageSize.width;
		int h = imageSize.height;
		gc.fillRectangle(0, 0, w, 10);
		gc.setForeground(bkCanvasColor);
		
		gc.drawImage(bkImg, 0, 0, rt.width, rt.height, 0, -1, w, rt.height);
		
		rt = menuTopImg.getBounds();
		
		System.out.println(rt.height+","+rt.width);
		// The menu image is stretched to the window width and 1.7 times its height, so 6 pixels
		// become 10.
		gc.drawImage(menuTopImg, 0, 0, rt.width, rt.height, 0, -1, w, (int)(rt.height*1.7));
		// Nine dots 3 pixels apart span 27 pixels. A 400-wide window centers them starting at x
		// 186.
		int dx =(shell.getSize().x-27)/2;
		for(int i=0;i<9;i++){
			gc.drawImage(menuDotImg, dx,3);
			dx+=3;
		}
		gc.dispose();
		
		shell.setBackgroundImage (offImg);
	}
	
	private void loadImage()
	{
		// Images load in this order; the first failure skips all later ones, which stay null.
		bkCanvasColor=new Color(display,0x0F,0x7A,0xA1);
		 try {
		     InputStream is = getClass().getClassLoader().getResourceAsStream("resources/border/top1_back.png");
		     bkImg = new Image(display,is);
		     is.close();

		    is = getClass().getClassLoader().getResourceAsStream("resources/tile/menu_top_back.png");
		    menuTopImg = new Image(display,is);
		    is.close();
		    
		    is = getClass().getClassLoader().getResourceAsStream("resources/tile/menu_top_dot.png");
		    menuDotImg = new Image(display,is);
		    is.close();
		    
		    is = getClass().getClassLoader().getResourceAsStream("resources/system/popup_close_btn.png");
		    closeStBtnImg = new Image(display,is);
		    is.close();
		    
		    is = getClass().getClassLoader().getResourceAsStream("resources/function/icon_chat_favoritetext.png");
		    shortMsgImg = new Image(display,is);
		    is.close();
		    
		    is = getClass().getClassLoader().getResourceAsStream("resources/function/icon_chat.ico");
		    titleIconImg = new Image(display,is);
		    is.close();
		    
		  } catch (Exception e) {
		   e.printStackTrace();
		   
		  }
	}
	/**
	 * Called only on the UI thread via asyncExec from readProc.
	 */
	private void chattingVisible(boolean visible){
		shell.setVisible(visible);
	}
	

}
