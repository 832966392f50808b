/*
 * Shows a small always-on-top SWT dialog that lists favorites (name and URL) taken from
 * Base64-encoded UTF-16LE JSON; double-clicking a row prints that entry's id, name and URL to
 * standard output and closes the dialog. Each constructor loads images and then calls init, which
 * builds the widgets, opens the shell, fills the table and runs the event loop until the shell is
 * disposed, so construction blocks until the dialog closes. A thin title strip and a close label
 * share one mouse listener that drags the shell and drives the close label's states. The canvas
 * background is a double-buffered image rebuilt on every resize, and images and colors are
 * released before the default Display is disposed.
 */
package modal;

import com.AgentUser;
import com.Base64;
import com.LabelEx;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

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
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class FavoritDlg {
	private Display m_display	= null;
	private Shell m_shell		= null;
	private Canvas m_canvas		= null;
	
	/**
	 * Created anew on each paintCanvas call and disposed at its end; it is only valid during
	 * painting.
	 */
	private GC gc				= null;
	/**
	 * Double-buffer image, also kept in the canvas data under "double-buffer-image" so paintCanvas
	 * can reuse it while the size stays the same.
	 */
	private Image offImg		= null;
	private Color bkCanvasColor	= null;
	private Color bkCompColor	= null;
	private Image bkImg			= null;
	
	private Image menuTopImg	= null;
	private Image menuDotImg	= null;
	
	private Image closeStBtnImg	= null;
	private LabelEx closeButton		= null;
	
	private Label titleLa = null;
	/**
	 * Mouse-down point in the receiving widget's coordinates; it is non-null only between
	 * MouseDown and MouseUp, and that marks a drag in progress.
	 */
	private Point m_origin = null;
	/**
	 * Only m_xPos decides placement in init: 0 or less centers the dialog even when m_yPos is set.
	 */
	private int m_xPos = 0;
	private int m_yPos = 0;
	/**
	 * Holds the Base64 text until insertItem replaces it with the decoded JSON.
	 */
	private String jsonText = "";
	/**
	 * Indices match the table rows, because insertItem adds one row per entry in list order;
	 * returnFavorit relies on this.
	 */
	private List<AgentUser> favoritList = new ArrayList<AgentUser>();
	
	/**
	 * Returns only after the dialog is closed, because the constructor runs the event loop.
	 */
	public static void main(String[] args) {
		new FavoritDlg();
	}
	
	public FavoritDlg() {
		m_display = Display.getDefault();
		jsonText = Base64.encodeBytes(("{\"retcode\":\"100\",\"favorites\":[{\"id\":\"ff80808138e95ff20138e9f181690001\",\"name\":\"hello\",\"url\":\"www.naver.com\"},"
				+ "{\"id\":\"ff80808138e95ff20138e9f19d910002\",\"name\":\"com\",\"url\":\"www.google.com\"}"
				+ ",{\"id\":\"ff80808138e95ff20138e9f1bdc50003\",\"name\":\"dlkdk\",\"url\":\"www.yahoo.com\"}"
				+ ",{\"id\":\"ff80808138e95ff20138e9f1e35a0004\",\"name\":\"daum\",\"url\":\"www.daum.net\"}]}").getBytes(StandardCharsets.UTF_16LE));
		loadImage();
		init();
	}
	
	/**
	 * xPos and yPos are the screen position of the top-left corner, and jsonData is Base64 of
	 * UTF-16LE JSON.
	 */
	public FavoritDlg(int xPos, int yPos, String jsonData) {
		m_xPos = xPos;
		m_yPos = yPos;
		jsonText = jsonData;
		m_display = Display.getDefault();
		loadImage();
		init();
	}
	
	private Button m_requestSessionBtn = null;
	private Button m_cancelBtn = null;
	private TableColumn[] tableColumn;
	private Table table =null;
	private Composite	m_composite			= null;
	
	private void init() {
		m_shell = new Shell(SWT.NO_TRIM|SWT.DIALOG_TRIM|SWT.ON_TOP);
		m_shell.setSize(337, 355);
		// Centering example: a 1920x1080 client area gives x = 960 - 168 = 792 and y = 540 - 177 =
		// 363.
		if (m_xPos > 0) {
			m_shell.setBounds(m_xPos, m_yPos, m_shell.getSize().x, m_shell.getSize().y);
		}
		else {
			m_shell.setBounds(Display.getCurrent().getPrimaryMonitor().getClientArea().width /2 - m_shell.getSize().x / 2,
					Display.getCurrent().getPrimaryMonitor().getClientArea().height / 2 - m_shell.getSize().y / 2,
					m_shell.getSize().x, m_shell.getSize().y);
		}
		m_shell.setLayout(new FillLayout());
		
		m_canvas = new Canvas(m_shell, SWT.BORDER);
		m_canvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		// With no layout, children keep the absolute bounds set below.
		m_canvas.setLayout(null);
		// The FillLayout resizes the canvas when the shell is sized, so this listener also builds
		// the first background.
		m_canvas.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				paintCanvas();
			}
		});
		
		titleLa = new Label(m_canvas, SWT.READ_ONLY);
		titleLa.setText("즐겨찾기");
		titleLa.setFont(new Font(m_display, "Arial", 15, SWT.BOLD));
		titleLa.setBounds(36, 25, 210, 30);
		
		table = new Table(m_canvas, SWT.FULL_SELECTION);
		table.setBounds(13, 60, 315, 285);
		table.setForeground(new Color(m_display, 15, 122, 161));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		tableColumn = new TableColumn[2];
		tableColumn[0] = new TableColumn(table, SWT.NONE);
		tableColumn[0].setText("이름");
		tableColumn[1] = new TableColumn(table, SWT.NONE);
		tableColumn[1].setText("URL");
		
		table.addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event event) {
				if (event.type == SWT.MouseDoubleClick) {
					int selectIndex = table.getSelectionIndex();
					// getSelectionIndex is -1 when no row is selected, so a double-click on empty
					// space is ignored.
					if (selectIndex >= 0) {
						returnFavorit(table.getSelectionIndex());
						m_shell.dispose();
					}
				}
			}
		});
	
		int n = tableColumn.length;
		for (int i = 0; i < n; i++) {
			tableColumn[i].pack();
		}
		
		tableColumn[0].setWidth(122);
		// With a 315-pixel table this gives the URL column 315 - 122 - 15 = 178 pixels.
		tableColumn[1].setWidth(table.getSize().x - 122 - 15);
		
		// Placed at the top-right corner, at the close image's size of 11x9.
		closeButton = new LabelEx(m_canvas, SWT.NONE, closeStBtnImg, 11, 9);
		closeButton.setBounds(317, 0, 11, 9);
		
		Canvas titlebarCanvas = getIconCanvas(m_canvas);
		// A 10-pixel strip along the top that acts as the drag handle for the borderless shell.
		titlebarCanvas.setBounds(0, 0, 345, 10);
		
		
		addListener(titlebarCanvas, getSystemHandleEvent());
		addListener(closeButton, getSystemHandleEvent());
		
		// The shell is shown before the rows are filled, and the loop below runs until a
		// double-click or the close label disposes the shell.
		m_shell.open();
		insertItem();
		while (!m_shell.isDisposed() && m_display != null) {
			if (!m_display.readAndDispatch()) {
				m_display.sleep();
			}
		}
		
		// Runs only after the loop ends, so every widget is already gone when the images and
		// colors are disposed.
		releaseAll();
		
		m_display.dispose();
		
	}
	
	// The data is Base64 of UTF-16LE JSON, read as SendURLDlg.loadUrlList reads the same format
	private void insertItem() {
		try {
			// jsonText must be Base64 of UTF-16LE text, as the default constructor also makes it.
			jsonText = new String(Base64.decode(jsonText.getBytes()), "UTF-16LE");
			// An empty decoded text leaves the table empty.
			if (jsonText.length() <= 0) return;
			JSONObject jsonData = (JSONObject) new JSONParser().parse(jsonText);
			String retCode = (String) jsonData.get("retcode");
			// Only retcode "100" adds entries; any other code is printed, and the table is still
			// rebuilt from whatever favoritList holds.
			if ("100".equals(retCode)) {
				JSONArray list = (JSONArray) jsonData.get("favorites");
				// A missing "favorites" array adds no rows. Fields map as id to agentId, name to
				// username and url to screenName.
				for( int i=0; list != null && i < list.size() ; i++ ) {
					JSONObject favo = (JSONObject) list.get(i);
					AgentUser tempData = new AgentUser();
					tempData.agentId = (String) favo.get("id");
					tempData.username = (String) favo.get("name");
					tempData.screenName = (String) favo.get("url");
					favoritList.add(tempData);
				}
			}
			else {
				System.out.println("Favoritpage false retCode = "+retCode);
			}
			
			// Drawing is suspended while the rows are rebuilt, so the table repaints once at the
			// end.
			table.setRedraw(false);
			table.removeAll();
			for( int i=0; i < favoritList.size() ; i++ ) {
				TableItem item = new TableItem(table, SWT.RIGHT);
				item.setText(0, favoritList.get(i).username);
				item.setText(1, favoritList.get(i).screenName);
			}
			
			table.setRedraw(true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		catch(ParseException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins "key=value" pairs with '&' in the Hashtable's enumeration order; keys and values must
	 * be Strings. For example, {"a b"="x&y"} gives "a+b=x%26y". A null table throws
	 * IllegalArgumentException.
	 */
	public static String url_encoding(Hashtable hash) {

		if (hash == null) {

			throw new IllegalArgumentException("argument is null");

		}		

		Enumeration en = hash.keys();

		StringBuffer buf = new StringBuffer();
		
		boolean isFirst = true;

		while (en.hasMoreElements()) {
			if (isFirst == true) {
				isFirst = false;
			} else {
				buf.append('&');
			}

			String key = (String) en.nextElement();
			String value = (String) hash.get(key);
			// The "encurid" value is appended without encoding, so it must already be in URL-safe
			// form.
			if(key.equals("encurid")) {
				buf.append(key);
				buf.append('=');
				buf.append(value);
			}
			else {
				buf.append(URLEncoder.encode(key));
				buf.append('=');
				buf.append(URLEncoder.encode(value));
			}
		}

		return buf.toString();

	}
	
	private String makeRequestParam(int selIndex) {
		String ret = "";
		return ret;
	}
	
	/**
	 * selIndex must be a valid favoritList index. For example, id "a1", name "home" and URL
	 * "example.org" print the Base64 of the UTF-16LE bytes of "a1,home,example.org".
	 */
	private void returnFavorit(int selIndex) {
		try {
			AgentUser tempData = favoritList.get(selIndex);
			String ret = tempData.agentId + "," +tempData.username + "," + tempData.screenName;
			if( null != ret ) {
				System.out.println(Base64.encodeBytes(ret.getBytes("UTF-16LE")));
			}
			else {
				System.out.println("favorit check error");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private Canvas getIconCanvas(Canvas mainCanvas) {
		Canvas iconCanvas = new Canvas(mainCanvas, SWT.NONE);
		iconCanvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		iconCanvas.setLayout(null);
		return iconCanvas;
	}
	
	/**
	 * Registers the same listener for the five mouse events that the drag and close-button logic
	 * handle.
	 */
	private void addListener(Canvas canvas, Listener listener) {
		canvas.addListener( SWT.MouseDown, listener );
		canvas.addListener( SWT.MouseEnter, listener );
		canvas.addListener( SWT.MouseExit, listener );
		canvas.addListener( SWT.MouseMove, listener );
		canvas.addListener( SWT.MouseUp, listener );
	}
	
	private void addListener(LabelEx label, Listener listener) {
		label.addListener( SWT.MouseDown, listener );
		label.addListener( SWT.MouseEnter, listener );
		label.addListener( SWT.MouseExit, listener );
		label.addListener( SWT.MouseMove, listener );
		label.addListener( SWT.MouseUp, listener );
	}
	
	private Listener getSystemHandleEvent() {
		return new Listener() {
			public void handleEvent(Event e) {
				switch( e.type ) {
					case SWT.MouseDown:
						// Both widgets sit at the top of the canvas, so this point is roughly the
						// cursor's offset inside the shell.
						m_origin = new Point( e.x, e.y );
						if( e.widget == closeButton.label ) closeButton.MouseDown(false);
						break;
					case SWT.MouseUp:
						m_origin = null;
						// Closes the shell only when MouseUp returns true for the release point on
						// the close label.
						if( e.widget == closeButton.label && closeButton.MouseUp(e.x, e.y) ) m_shell.close();
						break;
					case SWT.MouseMove:
						if ( m_origin != null ) {
							// Example: with origin (5,3), a move to (40,3) on a shell at (100,100)
							// maps to (140,103), so the shell moves to (135,100), 35 pixels to the
							// right.
							Point p = m_display.map( m_shell, null, e.x, e.y );
							m_shell.setLocation( p.x - m_origin.x, p.y - m_origin.y );
						}
						break;
						
					case SWT.MouseEnter:
						if( e.widget == closeButton.label ) closeButton.MouseEnter();
						break;
						
					case SWT.MouseExit:
						if( e.widget == closeButton.label ) closeButton.MouseExit();
						break;
						
					case SWT.Resize:
						System.out.println("resize");
						
						break;
						
				}
			}
		};
	}
	
	private void releaseAll() {
		// offImg is included because it is the last double buffer, which also backs the canvas
		// background.
		Resource[] resources = { bkCanvasColor, bkCompColor, bkImg, menuTopImg, menuDotImg, closeStBtnImg, offImg };
		for (Resource resource : resources) {
			if (resource != null)
				resource.dispose();
		}
	}
	
	private void paintCanvas() {
		offImg = (Image) m_canvas.getData("double-buffer-image");
		// The buffer is recreated only when its size differs from the canvas, and the old one is
		// disposed first.
		if( offImg == null || offImg.getBounds().width != m_canvas.getSize().x || offImg.getBounds().height != m_canvas.getSize().y )  {
			if( offImg != null ) {
				offImg.dispose();
				offImg = null;
			}
			offImg = new Image( m_display, m_canvas.getSize().x, m_canvas.getSize().y );
			m_canvas.setData( "double-buffer-image", offImg );
		}
		
		Rectangle rt = bkImg.getBounds();
		
		gc = new GC(offImg);
		gc.setBackground( bkCanvasColor );
		
		Rectangle imageSize = offImg.getBounds();
		int w = imageSize.width;
		int h = imageSize.height;
		
		// Paints the top 10 pixels in the border color, then stretches the border image across the
		// full width.
		gc.fillRectangle(0, 0, w , 10);
		gc.setForeground(bkCanvasColor);
		gc.drawImage( bkImg, 0, 0, rt.width, rt.height, 0, -1, w, rt.height );
		
		rt = menuTopImg.getBounds();
		// The top tile is stretched to full width and 1.7 times its height, so a 10-pixel tile is
		// drawn 17 pixels high.
		gc.drawImage( menuTopImg, 0, 0, rt.width, rt.height, 0, -1, w, (int) (rt.height * 1.7) );
		
		// Nine dots 3 pixels apart span 27 pixels and are centered: a width of 337 starts them at
		// 155 and ends them at 179.
		int dx = (m_canvas.getSize().x -27)/2;
		for( int i = 0; i < 9; i++ ) {
			gc.drawImage( menuDotImg, dx, 3 );
			dx += 3;
		}
		gc.dispose();
		// Children show this image behind them through the INHERIT_DEFAULT mode set in init.
		m_canvas.setBackgroundImage(offImg);
	}
	
	private void loadImage() {
		bkCanvasColor = new Color(m_display, 15, 122, 161);
		try {
			// Images are loaded from the classpath in sequence; a failure at any step is printed
			// and leaves that image and the later ones null.
			InputStream is = getClass().getClassLoader().getResourceAsStream("resources/border/top1_back.png");
			bkImg = new Image(m_display, is );
			is.close();
			
			is = getClass().getClassLoader().getResourceAsStream("resources/tile/menu_top_back.png");
			menuTopImg = new Image(m_display, is );
			is.close();
			
			is = getClass().getClassLoader().getResourceAsStream("resources/tile/menu_top_dot.png");
			menuDotImg = new Image(m_display, is );
			is.close();
			
			is = getClass().getClassLoader().getResourceAsStream("resources/system/popup_close_btn.png");
			closeStBtnImg = new Image(m_display, is );
			is.close();
			is = getClass().getClassLoader().getResourceAsStream("resources/function/favoriteTabIcons.png");
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
