/*
 * Shows a modal SWT dialog that lists users from a session-list service in a table, with an
 * online/offline icon per row, and lets the user pick a logged-in entry to request a session
 * share. The list text arrives from the caller or from an HTTP POST in getRoundShareList, which
 * sends form-encoded guid, room and list type. insertItem parses that text into a RoundShareList
 * whose agentUsers indexes match the table row indexes. init builds the widgets and runs the event
 * loop itself, so each constructor blocks until the shell is disposed. After that, releaseAll
 * frees the images and colors, and the display is disposed.
 */
package modal;

import com.Base64;
import com.Global;
import com.LabelEx;
import com.RoundShareList;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.zip.GZIPInputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SessionDlg {
	
	private Display m_display = null;
	private Shell m_shell = null;
	private Canvas m_canvas = null;
	/**
	 * Created anew on each paintCanvas call and disposed before that call returns.
	 */
	private GC gc = null;
	/**
	 * Off-screen buffer matching the canvas size; it is also stored on the canvas under
	 * "double-buffer-image" and freed in releaseAll.
	 */
	private Image offImg = null;
	
	private Color bkCanvasColor = null;
	private Color blackColor = null;
	
	private Image bkImg = null;
	private Image menuTopImg = null;
	private Image menuDotImg = null;
	private Image tabImg = null;
	private Image menuIconImg = null;
	private Image onlineStatusImg = null;
	private Image offlineStatusImg = null;
	private Image refrashImg = null;
	
	private Image closeStBtnImg = null;
	
	private LabelEx closeButton = null;
	private Label tabLa = null;
	private Label menuIconLa = null;
	private LabelEx refrashLa = null;
	private Label titleLa = null;
	
	/**
	 * Press point inside the pressed widget; while it is non-null, MouseMove drags the shell.
	 */
	private Point m_origin = null;
	/**
	 * A positive value places the shell at m_xPos/m_yPos; zero or less centers it on the primary
	 * monitor.
	 */
	private int m_xPos = 0;
	private int m_yPos = 0;
	
	private String room_id = "";
	private String guid = "";
	/**
	 * Holds the raw list text; insertItem replaces it with the decoded text when jsonIncoding is
	 * true.
	 */
	private String jsonText = "";
	private String sessionListPage = "";
	/**
	 * Sent as list_type: "O" from the online button (and the initial value), "A" from the
	 * all-users button.
	 */
	private String type = "O";
	
	/**
	 * Starts true, so data handed to the second constructor is Base64-decoded as UTF-16LE; every
	 * getRoundShareList call sets it false, so fetched text is parsed as received.
	 */
	private boolean jsonIncoding = true;
	
	private ResourceBundle m_resource = null;
	
	/**
	 * Global's instance must exist before loadResourceBundle calls GetInstance.
	 */
	public static void main(String[] args) {
		Global.CreateInstance();
		new SessionDlg();
	}

	/**
	 * Must run before init, which reads every label text from m_resource.
	 */
	private void loadResourceBundle(){
		Global.GetInstance().loadResourceBundle();
		m_resource = Global.GetInstance().getResourceBundle();
	}
	
	/**
	 * Standalone path: owns a new Display and fetches the online list ("O") before any image or
	 * widget exists.
	 */
	public SessionDlg() {
		m_display = new Display();
		
		sessionListPage = "http://session.example/session_share/list";
		
		guid = "203.0.113.72:JVZROMFXYI";
		room_id = "ff80808139469c7a013946a0dadc0005";
		
		jsonText = getRoundShareList();
		
		System.out.println(this.jsonText);
		
		loadImage();
		loadResourceBundle();
		
		init();
	}

	/**
	 * Takes already fetched list data; images and strings are loaded first because init uses both.
	 */
	public SessionDlg (int xPos, int yPos, String room_id, String guid, String page, String jsonData) {
		m_xPos = xPos;
		m_yPos = yPos;
		
		this.room_id = room_id;
		this.guid = guid;
		this.sessionListPage = page;
		this.jsonText = jsonData;
		
		m_display = Display.getDefault();
		
		loadImage();
		loadResourceBundle();
		
		init();
	}
	
	private Button m_requestSessionBtn = null;
	private Button m_cancelBtn = null;
	
	private Button m_onlineUsersBtn = null;
	private Button m_allUsersBtn = null;
	private LabelEx m_refrashBtn = null;
	
	private TableColumn[] tableColumn;
	private Table table =  null;
	
    private Composite m_composite = null;
    
    /**
     * Replaced on each insertItem; the paint, double-click and request code index agentUsers by
     * table row.
     */
    RoundShareList roundShareList;
    
	/**
	 * Creates the shell and all widgets, fills the table, then dispatches events until the shell
	 * is disposed.
	 */
	private void init() {
		m_shell = new Shell ( SWT.APPLICATION_MODAL | SWT.ON_TOP | SWT.DIALOG_TRIM | SWT.NO_TRIM);
		
		m_shell.setSize(350, 485);
		
		// Centering example: a 1920x1080 client area gives x = 960 - 175 = 785 and y = 540 - 242 =
		// 298 for the 350x485 shell.
		if (m_xPos > 0) {
			m_shell.setBounds(m_xPos, m_yPos, m_shell.getSize().x, m_shell.getSize().y);
		} else {
			m_shell.setBounds(
				Display.getCurrent().getPrimaryMonitor().getClientArea().width/2 - (m_shell.getSize().x/2), 
				Display.getCurrent().getPrimaryMonitor().getClientArea().height/2 - (m_shell.getSize().y/2), 
				m_shell.getSize().x, m_shell.getSize().y);
		}

		// FillLayout stretches the canvas over the shell; the canvas has no layout, so each child
		// is placed with setBounds.
		m_shell.setLayout(new FillLayout());
		
		m_canvas = new Canvas (m_shell, SWT.BORDER);	
		m_canvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		m_canvas.setLayout(null);
		// Rebuilds the background buffer whenever the canvas is resized, including its first
		// sizing.
		m_canvas.addListener(SWT.Resize, new Listener (){
			public void handleEvent(Event event) {
				paintCanvas();
			}
		});
		
		menuIconLa = new Label(m_canvas, SWT.NONE);
	    menuIconLa.setImage(menuIconImg);
	    menuIconLa.setBounds(12, 30, 18, 17);
	    
	    titleLa = new Label(m_canvas, SWT.SHADOW_OUT);
	    titleLa.setText(m_resource.getString("IDS_TRANS_SELECTUSER"));
	    titleLa.setFont(new Font(m_display, "Arial", 13, SWT.BOLD));
	    titleLa.setBounds(36, 34, 300, 20);
	    
	    m_onlineUsersBtn = new Button(m_canvas, SWT.NONE);
	    m_onlineUsersBtn.addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event event) {
				// Refetches with the new list type; if the fetch yields empty text, insertItem
				// returns early and the old rows stay.
				if( event.type==SWT.MouseUp )
				{
					type = "O";
					jsonText = getRoundShareList();
					insertItem();
				}
			}
		});
	   
	    m_allUsersBtn = new Button(m_canvas, SWT.NONE);
	    m_allUsersBtn.addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event event) {
				if( event.type==SWT.MouseUp )
				{
					type = "A";
					jsonText = getRoundShareList();
					insertItem();
				}
			}
		});
		
	    // The shared system handler gives this label hover and press feedback and refetches with
	    // the current type on release.
	    m_refrashBtn = new LabelEx(m_canvas, SWT.NONE, refrashImg, 22);
	    addListener(m_refrashBtn, getSystemHandleEvent());
	    
	    m_onlineUsersBtn.setText(m_resource.getString("IDS_VIEW_ONLINE"));
	    m_onlineUsersBtn.setBounds(8, 55, 100, 40);
	    
	    m_allUsersBtn.setText(m_resource.getString("IDS_VIEW_WHOLE"));
	    m_allUsersBtn.setBounds(105, 55, 100, 40);
	    m_refrashBtn.setBounds(317, 75, 22, 22);
	    
		table = new Table (m_canvas, SWT.FULL_SELECTION);
		table.setBounds(13, 100, 325, 285);
		table.setForeground(new Color(m_display, 15, 122, 161));
						  
		table.setLinesVisible (true);
		table.setHeaderVisible (true);
		
		tableColumn = new TableColumn[5];
		tableColumn [0] = new TableColumn (table, SWT.NONE);
		tableColumn [0].setText ("");
		tableColumn [1] = new TableColumn (table, SWT.CENTER);
		tableColumn [1].setText ("ID");
		tableColumn [2] = new TableColumn (table, SWT.CENTER);
		tableColumn [2].setText (m_resource.getString("IDS_NICNAME"));
		tableColumn [3] = new TableColumn (table, SWT.CENTER);
		tableColumn [3].setText (m_resource.getString("IDS_COUNSELOR_NAME"));
		tableColumn [4] = new TableColumn (table, SWT.CENTER);
		tableColumn [4].setText (m_resource.getString("IDS_STATUS"));
		
		table.addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event event) {
				if( event.type==SWT.MouseDoubleClick )
				{
					int selectIndex = table.getSelectionIndex();
					// Only rows whose entry has STATUS_LOGIN start a request; disposing the shell
					// then ends the event loop in init.
					if( selectIndex>=0&&
						roundShareList.agentUsers[selectIndex].status==RoundShareList.STATUS_LOGIN ) {
						requestSession(table.getSelectionIndex());
						m_shell.dispose();
					}
				}
			}
		});
		
		
	    // Columns are packed first, then given fixed widths below.
	    int n = tableColumn.length;
	    for( int i = 0; i < n; i++) {
			tableColumn[i].pack();
		}
	    
	    tableColumn[0].setWidth(35);
	    tableColumn[1].setWidth(70);
	    tableColumn[2].setWidth(70);
	    tableColumn[3].setWidth(70);
	    // The last column takes the remaining width: 325 - 35 - 70 - 70 - 70 - 16 = 64.
	    tableColumn[4].setWidth(table.getSize().x-35-70-70-70-16);
	    
	    // draws the online/offline status icon into the first column
	    table.addListener(SWT.PaintItem, new Listener() {
			public void handleEvent(Event event) {
				// Runs only for column 0, which never gets text.
				if( event.index==0 ) {
					// The row is found by point; if getItem returns null, no match is found and
					// index stays 0, so row 0's status is used.
					Point pt = new Point(event.x, event.y);
					TableItem item = table.getItem(pt);
					int index  = 0;
					TableItem[] items = table.getItems();
					for (int i = 0; i < items.length; i++) {
						if( item==items[i] ) {
							index = i;
							break;
						}
					}
					
					// Any status other than STATUS_LOGIN draws the offline icon.
					long compare = roundShareList.agentUsers[index].status;
					Image tmpImage;
					if( compare==RoundShareList.STATUS_LOGIN ) {
						tmpImage = onlineStatusImg;
					}
					else if( compare==RoundShareList.STATUS_LOGOUT ) {
						tmpImage = offlineStatusImg;
					}
					else {
						tmpImage = offlineStatusImg;
					}
					
					// Horizontal example: a 35-pixel column gives 17 - 8 - 3 = 6 as the icon's x.
					int tmpWidth = table.getColumn(event.index).getWidth() ;
			        int width = 16;
			        
			        // A fixed 16x16 area is copied from the image and drawn at the row's own y.
			        event.gc.drawImage(tmpImage, 0, 0, width, width, tmpWidth / 2 - width / 2 -3, event.y, width, width);
				}
			}
		});
	    
	    // Shared by the request and cancel buttons; it is also added to the canvas, where neither
	    // widget check matches.
	    Listener buttonListener = new Listener() {	
			public void handleEvent(Event e) {		
				switch( e.type ) {
					case SWT.MouseUp:
						if ( e.widget == m_requestSessionBtn ) {
							if( table.getSelectionIndex()>-1 &&
								roundShareList.agentUsers[table.getSelectionIndex()].status==RoundShareList.STATUS_LOGIN ) {
								requestSession(table.getSelectionIndex());
								m_shell.dispose();
							}
						}
						else if ( e.widget == m_cancelBtn ) {
							m_shell.close();
						}
				}
			}
		};
		
		addListener(m_canvas, buttonListener);
		
		// The buttons are created after the listener exists; the listener reads these fields only
		// when an event fires.
		m_requestSessionBtn = new Button ( m_canvas, SWT.NONE );	
		m_cancelBtn = new Button ( m_canvas, SWT.NONE );
		 
		// With the 350-wide shell, startX = 85, so the request button spans 45..185 and cancel
		// spans 215..295.
		int startX = m_shell.getSize().x/2 - 90;
		m_requestSessionBtn.setText( m_resource.getString("IDS_REQUEST_SHARE"));
		m_requestSessionBtn.setBounds(startX - 40 , 430, 140, 34 );	

		m_cancelBtn.setText( m_resource.getString("IDS_CLOSE") );
		m_cancelBtn.setBounds(startX + 120 + 10, 430, 80, 34 );

		m_requestSessionBtn.addListener(SWT.MouseUp, buttonListener );
		m_cancelBtn.addListener(SWT.MouseUp, buttonListener );
	
	    closeButton = new LabelEx(m_canvas, SWT.NONE, closeStBtnImg, 11, 9);
	    closeButton.setBounds(325, 0, 11, 9);
	    
	    // A 10-pixel strip along the top that gets the system handler, so pressing and moving on
	    // it drags the shell.
	    Canvas titlebarCanvas = getIconCanvas(m_canvas);
	    titlebarCanvas.setBounds(0, 0, 345, 10);
	    
	    addListener(titlebarCanvas, getSystemHandleEvent());

	    addListener(closeButton, getSystemHandleEvent());
	    
		m_shell.open ();
		
		// Fills the table only after the shell is open, from whatever jsonText holds at that
		// point.
		insertItem();
		
		// Blocks here; control returns to the constructor only after the shell is disposed.
		while( !m_shell.isDisposed() && m_display != null ) {
			if( !m_display.readAndDispatch() ) {
				m_display.sleep();
			}
		}
		
		releaseAll();
		
		m_display.dispose();
	}
	
	/**
	 * Does nothing on empty text; otherwise it parses the text and rebuilds every row. Any
	 * exception from decoding, parsing or the table ends the method silently.
	 */
	private void insertItem() {
		if( jsonText.length()<=0 ) 
			return;
		
		try {
        	if( jsonIncoding )
        		jsonText = new String(Base64.decode(jsonText.getBytes()), "UTF-16LE");
        	
        	roundShareList = new RoundShareList();
        	roundShareList.push(jsonText);
        	
        	// Redraw is turned off while rows are removed and added, then turned back on below.
        	table.setRedraw(false);
        	table.removeAll();
        	
        	// Column 0 stays empty and gets its icon from the PaintItem listener.
        	for(int i=0; i<roundShareList.getListSize(); i++) {
        		TableItem item = new TableItem (table, SWT.RIGHT);
        		
        		item.setText (1, roundShareList.agentUsers[i].username);
        		item.setText (2, roundShareList.agentUsers[i].screenName);
        		item.setText (3, roundShareList.agentUsers[i].userFullname);
        		
        		String status = "";
        		// The status is cast to int for the switch; every value other than STATUS_LOGIN
        		// shows the logout text.
        		switch( (int)roundShareList.agentUsers[i].status ) {
        			case RoundShareList.STATUS_LOGIN:
        				status = m_resource.getString("IDS_LOGIN");
        				break;
        				
        			default:
        				status = m_resource.getString("IDS_LOGOUT_SS");
        				break;
        		}
        		
        		item.setText (4, status);
        	}
        	
    		table.setRedraw(true);
    		table.redraw();
        }
        catch( Exception e ) {}
	}
	
	/**
	 * Joins the pairs as key=value with '&' in Hashtable enumeration order, which need not match
	 * insertion order. A null table throws IllegalArgumentException, and a non-String key or value
	 * throws ClassCastException. Example: {guid="a b"} gives "guid=a+b". The one-argument
	 * URLEncoder.encode uses the platform default charset.
	 */
	public static String url_encoding(Hashtable hash) {

		if (hash == null)
			throw new IllegalArgumentException("argument is null");

		Enumeration en = hash.keys();
		StringBuffer buf = new StringBuffer();
		boolean isFirst = true;

		while (en.hasMoreElements()) {
			if (isFirst) {
				isFirst = false;
			} else {
				buf.append('&');
			}

			String key = (String) en.nextElement();
			String value = (String) hash.get(key);

			// "encurid" is sent as is, without URL encoding
			if( key.equals("encurid") ) {
				buf.append(key); buf.append('=');
				buf.append(value);
			}
			else {
				buf.append(URLEncoder.encode(key)); buf.append('=');
				buf.append(URLEncoder.encode(value));
			}
		}
		return buf.toString();
	}
	
	/**
	 * Uses the guid parsed into roundShareList rather than the guid field, and a fixed sessionType
	 * of "2".
	 */
	private String makeRequestParam(int selIndex) {
		
		String ret = "";
		
		Hashtable data = new Hashtable();
		
		data.put("guid", roundShareList.guid);
		data.put("roomId", room_id);
		data.put("selectAgentId", roundShareList.agentUsers[selIndex].agentId );
		data.put("sessionType", "2");
		
		ret = url_encoding(data);
		
		return ret;
	}
	
	/**
	 * Builds the share parameters for the chosen row and prints them to standard output; no
	 * network request is made here.
	 */
	private void requestSession(int selIndex) {
		
		String ret = makeRequestParam(selIndex);
		
		if( null!=ret ) {
			
			System.out.println("request session share");
			System.out.println(ret);
		}
		else {
			System.out.println("session share error");
		}
	}
	
	/**
	 * Returns a layout-less child canvas that inherits its parent's background.
	 */
	private Canvas getIconCanvas(Canvas mainCanvas) {
		
		Canvas iconCanvas = new Canvas (mainCanvas, SWT.NONE);
		iconCanvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		iconCanvas.setLayout(null);
		
		return iconCanvas;
	}
	
	/**
	 * Registers one listener for the five mouse events that the system handler and button listener
	 * react to.
	 */
	private void addListener(Canvas canvas, Listener listener) {
		
		canvas.addListener(SWT.MouseDown, listener);
		canvas.addListener(SWT.MouseEnter, listener);
		canvas.addListener(SWT.MouseExit, listener);
		canvas.addListener(SWT.MouseUp, listener);
		canvas.addListener(SWT.MouseMove, listener);
	}
	
	/**
	 * Same registration for LabelEx, which is a separate type from Canvas.
	 */
	private void addListener(LabelEx label, Listener listener) {
		
		label.addListener(SWT.MouseDown, listener);
		label.addListener(SWT.MouseEnter, listener);
		label.addListener(SWT.MouseExit, listener);
		label.addListener(SWT.MouseUp, listener);
		label.addListener(SWT.MouseMove, listener);
	}
	
	/**
	 * Dispatches mouse events to the close and refresh labels by comparing e.widget with each
	 * label field, and drags the shell for any other registered widget.
	 */
	private Listener getSystemHandleEvent() {
		
		return new Listener () {
			public void handleEvent(Event e){
				
				switch (e.type){
					case SWT.MouseEnter:
					
						if( e.widget==closeButton.label ) {
							closeButton.MouseEnter();
						}
						
						else if( e.widget==m_refrashBtn.label ) {
							m_refrashBtn.MouseEnter();
						}

						break;
						
					case SWT.MouseExit:
						if( e.widget==closeButton.label ) {
							closeButton.MouseExit();
						}
						
						else if( e.widget==m_refrashBtn.label ) {
							m_refrashBtn.MouseExit();
						}
						
						break;
					case SWT.MouseDown:
						// Any press starts a potential drag, including on the close label;
						// pressing refresh clears it so refresh never drags.
						m_origin = new Point (e.x, e.y);
						
						if( e.widget==closeButton.label ) {
							closeButton.MouseDown(false);
						}
						
						else if( e.widget==m_refrashBtn.label ) {
							m_origin = null;
							m_refrashBtn.MouseDown(false);
						}
						
						break;
					case SWT.MouseUp:
						m_origin = null;
						
						if( e.widget==closeButton.label ) {
							// Closes only when closeButton.MouseUp returns true for the release
							// point.
							if( closeButton.MouseUp(e.x, e.y) )
								m_shell.close();
						}
						
						else if( e.widget==m_refrashBtn.label ) {
							// Refetches with the current list type and rebuilds the table.
							if( m_refrashBtn.MouseUp(e.x, e.y) ) {
								jsonText = getRoundShareList();
								insertItem();
							}
						}
						
						break;
					case SWT.MouseMove:
						// drag the shell while the mouse is held down on the title bar
						if (m_origin != null) {
		                    // Maps the event point to display coordinates and keeps the press
		                    // offset. Example: press at (50,5), pointer now at display (850,305),
		                    // shell moves to (800,300).
		                    Point p = m_display.map(m_shell, null, e.x, e.y);
		                    m_shell.setLocation (p.x - m_origin.x, p.y - m_origin.y);
		                }
						break;
				}	
			}
		};
	}
	
	
	/**
	 * Skips nulls, since a failed load in loadImage leaves the later images null.
	 */
	private void releaseAll() {
		Resource[] resources = { bkCanvasColor, blackColor, bkImg, menuTopImg, menuDotImg, tabImg, menuIconImg,
				onlineStatusImg, offlineStatusImg, refrashImg, closeStBtnImg, offImg };
		for (Resource resource : resources) {
			if (resource != null)
				resource.dispose();
		}
	}
	
	/**
	 * Reuses the stored buffer while the canvas size is unchanged; otherwise it replaces it. It
	 * then paints the buffer and sets it as the canvas background.
	 */
	private void paintCanvas() {
		
		offImg = (Image) m_canvas.getData("double-buffer-image"); 
        if( offImg == null || offImg.getBounds().width != m_canvas.getSize().x || offImg.getBounds().height != m_canvas.getSize().y ) {
        	if( offImg != null ) {
        		offImg.dispose();
        		offImg = null;
        	}
        	
        	offImg = new Image(m_display, m_canvas.getSize().x, m_canvas.getSize().y);
        	m_canvas.setData("double-buffer-image", offImg);
        }
	
        Rectangle rt = bkImg.getBounds();
        gc = new GC(offImg);
        gc.setBackground(bkCanvasColor);

        Rectangle imageSize = offImg.getBounds();
        int w = imageSize.width;
        int h = imageSize.height;
       
        // Fills the top 10-pixel band that lies under the drag strip.
        gc.fillRectangle(0, 0, w, 10);
        gc.setForeground(bkCanvasColor);
    	// Stretches bkImg to the full width at its own height, drawn one pixel up.
    	gc.drawImage(bkImg, 0, 0, rt.width, rt.height, 0, -1, w, rt.height);
    	
    	rt = menuTopImg.getBounds();
    	// Stretches menuTopImg to the full width and 1.7 times its height; for example, 20 becomes
    	// 34.
    	gc.drawImage(menuTopImg, 0, 0, rt.width, rt.height, 0, -1, w, (int)(rt.height*1.7));
    	
    	// Nine dots 3 pixels apart span 27 pixels and are centered; a 350-wide canvas puts them at
    	// x = 161..185.
    	int dx =  (m_canvas.getSize().x - 27)/2;
    	for(int i=0; i<9; i++ ) {
    		gc.drawImage(menuDotImg, dx, 3);
    		dx += 3;
    	}
         
        gc.dispose();
        // Children inherit this image through the INHERIT_DEFAULT background mode set in init.
        m_canvas.setBackgroundImage(offImg);
	}
	
	/**
	 * Loads the images in a fixed order from the classpath. The first failure prints a stack trace
	 * and leaves every later image null.
	 */
	private void loadImage() {	
		
		bkCanvasColor = new Color(m_display, 15, 122, 161);
		blackColor =  new Color(m_display, 0, 0, 0);
		
		InputStream is = null;
		
		try {
            is = getClass().getClassLoader().getResourceAsStream("resources" + "/border/top1_back.png");                    
            bkImg = new Image(m_display, is);
            is.close();
            
            is = getClass().getClassLoader().getResourceAsStream("resources" + "/tile/menu_top_back.png");                    
            menuTopImg = new Image(m_display, is);
            is.close();
            
            is = getClass().getClassLoader().getResourceAsStream("resources" + "/tile/menu_top_dot.png");                    
            menuDotImg = new Image(m_display, is);
            is.close();
           
            is = getClass().getClassLoader().getResourceAsStream("resources" + "/system/popup_close_btn.png");                    
            closeStBtnImg = new Image(m_display, is);
            is.close();
           
            is = getClass().getClassLoader().getResourceAsStream("resources" + "/function/tab_bg.png");                    
            tabImg = new Image(m_display, is);
            is.close();
            
            is = getClass().getClassLoader().getResourceAsStream("resources" + "/function/Session_TopIcon.png");                    
            menuIconImg = new Image(m_display, is);
            is.close();
            
            is = getClass().getClassLoader().getResourceAsStream("resources" + "/function/Session_icon_status_on.png");                    
            onlineStatusImg = new Image(m_display, is);
            is.close();
            
            is = getClass().getClassLoader().getResourceAsStream("resources" + "/function/Session_icon_status_off.png");                    
            offlineStatusImg = new Image(m_display, is);
            is.close();
            
            is = getClass().getClassLoader().getResourceAsStream("resources" + "/function/Session_Refresh.png");                    
            refrashImg = new Image(m_display, is);
            is.close();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * POSTs guid, room_id and list_type as a form body and returns the response lines joined
	 * without line breaks. The body is gunzipped when the response encoding mentions gzip. On
	 * failure it returns whatever was read before the failure, which is "" if nothing was read.
	 */
	public String getRoundShareList()
	{
		boolean bSuccess = false;
		String retcode = null;
		String readData = "";
		URL url = null;
		HttpURLConnection httpConn = null;
		BufferedReader in = null;
		PrintWriter out = null;
		Hashtable data = new Hashtable();
		String param="";

		// Fetched text is used as received, so insertItem skips Base64 decoding after this call.
		jsonIncoding = false;
		
		try
		{	
			data.put("guid", guid);
			data.put("room_id", room_id);
			data.put("list_type", type);
			
			param = url_encoding(data);
			url = new URL (sessionListPage);
			
			httpConn = (HttpURLConnection)url.openConnection();
			httpConn.setUseCaches(false);
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			
			httpConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
			httpConn.setRequestProperty("Accept", "application/json,  text/json, */*");
			httpConn.setRequestProperty("Accept-Language", "ko");
			httpConn.setRequestProperty("Accept-Encoding", "gzip");
			httpConn.setRequestProperty("Connection", "close");
			httpConn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			// setFollowRedirects is static and applies to HttpURLConnection objects created
			// afterwards in the JVM; the instance call covers this connection.
			HttpURLConnection.setFollowRedirects(false);
			httpConn.setInstanceFollowRedirects(false);

			// The body must be written before any response header or stream is read, because
			// reading sends the request.
			out = new PrintWriter(httpConn.getOutputStream());
			out.print(url_encoding(data));
			out.flush();
			
			
			// Header lookup ignores case; a missing header becomes a placeholder, so the gzip
			// check below never sees null.
			String contentEncoding = httpConn.getHeaderField("content-Encoding");
            if( contentEncoding == null )
            	contentEncoding = "unEncoding";

			InputStream is  = httpConn.getInputStream();
            if( !contentEncoding.contains("gzip") ) {
            	in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            }
            else {
                GZIPInputStream gz = new GZIPInputStream(is);
                in = new BufferedReader(new InputStreamReader(gz, "UTF-8"));
            }
            
			String line = null;
			// readLine strips line terminators, so multi-line responses are concatenated directly.
			while ((line = in.readLine()) != null) {
				
				System.out.println("\n\n resp ===== " + line);
				
				if( line!=null ) {
					readData += line;
				}
			}
			
			if (readData.length() < 0){
				retcode = null;
			} else{
				retcode = readData;
			}

		}catch ( Exception e )
		{
			e.printStackTrace();
			// Partial data read before the exception is still returned to the caller.
			retcode = readData;
		}
		finally
		{
			try
        	{
        		// Close errors are ignored, so they never change the returned text.
        		if( out!=null ) out.close();
        		if( in!=null ) in.close();
        	}
        	catch (Exception e)
        	{}
		}

		return retcode;
	}
	
}
