/*
 * Shows a borderless, always-on-top, application-modal window with a painted title strip, a close
 * button and an embedded SWT Browser loaded with the given URL. Each constructor stores its
 * arguments and then calls loadImage, init and open in that order. loadImage sets m_display and
 * the images, init uses m_display for the text color and font and sets the OS type, and open uses
 * all of them to build the widgets and run the event loop. One mouse listener, shared by the title
 * strip, close button and browser composite, handles window dragging and the close button's states
 * through m_origin. Canvas resizes repaint a cached off-screen image that becomes the canvas
 * background.
 */
package modal;

import com.LabelEx;

import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class SessionShareDlg {

	private String m_url = "";
	
	private Composite m_composite = null;
	private Color m_bkcolor = null;
	private Color m_leftcolor = null;
	private Color m_rightcolor = null;
	private Display m_display = null;
	private Image m_titleImage = null;
	private BufferedImage bufferedImage = null;
	private int titlebarHeight = 0;
	private TexturePaint texture = null;
	private Shell m_parentShell = null;
	private Color txtColor = null;
	private Font txtFont = null;
	Image bkImg1;

	private int m_urlchangeCnt = 0;
	/**
	 * Non-null only between a MouseDown and the next MouseUp; holds the press point relative to
	 * the widget that got the press.
	 */
	private Point m_origin = null; // shell move

	private Shell m_shell = null;
	Browser m_browser = null;
	public SessionShareDlg(Shell parent , String url) {
		m_parentShell = parent;
		m_url = url;
		loadImage();
		init();
		open();
		
	}

	private int m_width = 0;
	private int m_height = 0;
	private int m_xPos = 0;
	private int m_yPos = 0;
	private String m_roundShareJson = "";
	/**
	 * An xPos of 0 or less makes open centre the window on the primary monitor, ignoring yPos.
	 */
	public SessionShareDlg( String url, int xPos, int yPos ) {
		m_url = url;
		m_xPos = xPos;
		m_yPos = yPos;
		loadImage();
		init();
		open();
	}
	public SessionShareDlg( String url, int xPos, int yPos, String roundShareJson ) {
		m_url = url;
		m_xPos = xPos;
		m_yPos = yPos;
		m_roundShareJson = roundShareJson;
		loadImage();
		init();
		open();
	}
	/**
	 * A positive width replaces both default width and height, so height must be given with it; a
	 * width of 0 keeps the OS defaults.
	 */
	public SessionShareDlg( String url, int xPos, int yPos, int width, int height ) {
		m_url = url;
		m_xPos = xPos;
		m_yPos = yPos;
		m_width = width;
		m_height = height;
		loadImage();
		init();
		open();
	}
	private Image m_bkImg = null;
	private Image m_menuTopImg = null;
	private Image m_menuDotImg = null;
	private Image m_closeBtnImg = null;
	private LabelEx m_closeButton = null;
	private GC m_gc = null;
	/**
	 * All images load inside one try block, so the first failure leaves that image and every later
	 * one null; the catch only prints the stack trace.
	 */
	private void loadImage()
	{
		m_display = Display.getDefault();
		m_bkcolor = new Color(m_display, 15, 122, 161);
		try {
			InputStream is = getClass().getClassLoader().getResourceAsStream(
					"resources/border/top1_back.png");
			m_bkImg = new Image(m_display, is);
			is.close();
			
			is = getClass().getClassLoader().getResourceAsStream(
					"resources/tile/menu_top_back.png");
			m_menuTopImg = new Image(m_display, is);
			is.close();
			
			is = getClass().getClassLoader().getResourceAsStream(
					"resources/tile/menu_top_dot.png");
			m_menuDotImg = new Image(m_display, is);
			is.close();
			
			is = getClass().getClassLoader().getResourceAsStream(
					"resources/system/popup_close_btn.png");
			m_closeBtnImg = new Image(m_display, is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public static void main(String args[]) {
		new SessionShareDlg( "www.naver.com", 360, 400 );
	}
	private int m_osType = 0;
	private final int OS_WIN = 0;
	private final int OS_MAC = 1;
	/**
	 * Any os.name not starting with "Windows", Linux included, counts as OS_MAC, which changes the
	 * shell size and browser inset in open.
	 */
	public void init() {

		txtColor = new Color(m_display, 185, 222, 236);
		txtFont = new Font(m_display, "Arial", 10, SWT.BOLD);

		String os = System.getProperty("os.name");
		if (os.startsWith("Windows")){
			m_osType = OS_WIN;
		} else {
			m_osType = OS_MAC;
		}
		if(m_osType == OS_MAC){
		}
	}
	private int m_macSpaceX = 0;
	private int m_macSpaceY = 0;
	private boolean m_closed = false;
	/**
	 * m_closed lets the close run at most once. syncExec runs the close on the UI thread and
	 * blocks the caller until it ends, so a background thread can call this. Any exception from
	 * closing is swallowed.
	 */
	private void close(){
		
		if(m_closed){
			return;
		}
		m_closed = true;
		m_display.syncExec(new Runnable() {
			public void run() {
				try {
					m_shell.close();
				} catch (Exception e) {
				}
				
			}
		});
	}
	private void check(){
		
		// Calls close every 300 ms from a new thread; after the first call sets m_closed, each
		// later call returns at once.
		Thread th = new Thread() {
			public void run() {
				boolean b = true;
				while (b) {
					try {
						Thread.sleep(300);
					} catch (Exception e) {
					}
					close();
				}
			}
		};
		th.start();
	}

	private Image offImg = null;

	/**
	 * The off-screen image is cached on the canvas under "double-buffer-image". It is rebuilt only
	 * when its size differs from the canvas, and the old one is disposed first. A new GC is
	 * created and disposed on each call.
	 */
	private void paintCanvas() {

		offImg = (Image) m_canvas.getData("double-buffer-image");

		if ( (offImg == null)
				|| ( (offImg.getBounds().width != m_canvas.getSize().x) || (offImg
						.getBounds().height != m_canvas.getSize().y)))

		{

			if (offImg != null) {

				offImg.dispose();
				offImg = null;
			}

			offImg = new Image(m_display, m_canvas.getSize().x,
					m_canvas.getSize().y);

			m_canvas.setData("double-buffer-image", offImg);
		}

		m_gc = new GC(offImg);

		m_gc.setBackground(m_bkcolor);

		Rectangle imageSize = offImg.getBounds();

		int w = imageSize.width;

		int h = imageSize.height;

		m_gc.fillRectangle(0, 0, w, h);

		m_gc.setForeground(txtColor);
		m_gc.setFont(txtFont);

		Rectangle rt = m_bkImg.getBounds();
		// The whole background image is stretched to the canvas width, kept at its own height, and
		// drawn one pixel above the top edge.
		m_gc.drawImage(m_bkImg, 0, 0, rt.width, rt.height, 0, -1, w, rt.height);
		
		rt = m_menuTopImg.getBounds();
		// The menu strip is stretched to the canvas width and to 1.7 times its height, truncated;
		// for example, a 10-pixel image is drawn 17 pixels high.
		m_gc.drawImage(m_menuTopImg, 0, 0, rt.width, rt.height, 0, -1, w,
				(int) (rt.height * 1.7));
		
		// row of 9 dots centred at the top
		int dx = (m_canvas.getSize().x - 27)/2;
		// Nine dots 3 pixels apart span 27 pixels: a 360-wide canvas gives dx = (360 - 27) / 2 =
		// 166, so the dots sit at x = 166, 169, ... 190.
		for(int i = 0; i < 9; i++){
			m_gc.drawImage(m_menuDotImg, dx, 3);
			dx = dx + 3;
		}
		m_gc.dispose();

		// Through INHERIT_DEFAULT, child canvases without their own background show this image
		// too.
		m_canvas.setBackgroundImage(offImg);
	}

	/**
	 * A child canvas with no layout, so only setBounds places it; it inherits the parent's
	 * background.
	 */
	private Canvas getIconCanvas(Canvas mainCanvas) {
		Canvas iconCanvas = new Canvas(mainCanvas, SWT.NONE);
		iconCanvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		iconCanvas.setLayout(null);
		return iconCanvas;
	}

	/**
	 * Sends all five mouse event types to one listener, which switches on e.type.
	 */
	private void addListener(Canvas canvas, Listener listener) {
		canvas.addListener(SWT.MouseDown, listener);
		canvas.addListener(SWT.MouseEnter, listener);
		canvas.addListener(SWT.MouseExit, listener);
		canvas.addListener(SWT.MouseUp, listener);
		canvas.addListener(SWT.MouseMove, listener);
	}

	public void paintComposite() {

	}

	private String m_sendurl = "";
	private Canvas m_canvas = null;
	private LabelEx m_closeBtn = null;
	public void open() {
		
		// open() blocks in the event loop until the shell is disposed, so the constructor does not
		// return until then.
		m_shell = new Shell(SWT.NO_TRIM | SWT.ON_TOP | SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

		// The default is 360 by 289 on Windows and 363 by 288 otherwise; a positive m_width
		// overrides both, so 500 and 300 give 500 by 300.
		int w = 360;
		int h = 289;
		if(m_osType == OS_MAC){
			w = w + 3;
			h = 288;
		}
		if(m_width > 0){
			w = m_width;
			h = m_height;
		}

		// m_macSpaceX and m_macSpaceY start at 0 and are added here and to the title strip and
		// close button positions.
		m_shell.setSize(w + m_macSpaceX, h + m_macSpaceY);
		m_shell.setText("User Infomation");

		if(m_xPos > 0){
			m_shell.setBounds( m_xPos, m_yPos, 
					m_shell.getSize().x, m_shell.getSize().y);
		} else {
		// Centres on the primary monitor's client area: for a width of 1920 and a 360-wide shell,
		// x = 960 - 180 = 780; height works the same way.
		m_shell
				.setBounds(
						(Display.getCurrent().getPrimaryMonitor()
								.getClientArea().width / 2 - m_shell.getSize().x / 2),
						(Display.getCurrent().getPrimaryMonitor()
								.getClientArea().height / 2 - m_shell.getSize().y / 2),
						m_shell.getSize().x, m_shell.getSize().y);

		}

		m_shell.setLayout(new FillLayout());
		m_canvas = new Canvas(m_shell, SWT.BORDER);
		m_canvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		m_canvas.setLayout(null);
		
		m_canvas.addListener(SWT.Resize,  new Listener() {
			public void handleEvent(Event event) {
				paintCanvas();
			}
		});

		m_closeBtn = new LabelEx(m_canvas, SWT.NONE, m_closeBtnImg, 11, 9);
		Canvas titlebarCanvas = getIconCanvas(m_canvas);
		// The 10-pixel strip ends just above the browser, which starts at y = 11; its width is
		// fixed at 360 whatever the shell width.
		titlebarCanvas.setBounds(0, 0, 360 + m_macSpaceX, 10);
		m_composite = new Composite(m_canvas, SWT.NONE);
		m_composite.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				paintComposite();
			}
		});
		
		// m_origin links MouseDown, MouseMove and MouseUp across the title strip, the close button
		// and the composite.
		Listener l = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.MouseDown:
					m_origin = new Point(e.x, e.y);
					// Only the close button's label gets the pressed state; a press anywhere else
					// just starts a drag.
					if (e.widget == m_closeBtn.label) {
						m_closeBtn.MouseDown(false);
					}
					break;
				case SWT.MouseUp:
					m_origin = null;
					if (e.widget == m_closeBtn.label) {
						// When the close button accepts the release, the browser is disposed, then
						// the shell is closed, which ends the loop at the bottom of open.
						if (m_closeBtn.MouseUp(e.x, e.y)) {
							m_browser.dispose();
							m_shell.close();
						}
					}
					break;

				case SWT.MouseMove:
					if (m_origin != null) {
						// Maps the pointer to display coordinates and subtracts the press offset
						// so the grabbed point stays under it; a press at (50, 5) with the pointer
						// at display (850, 405) moves the shell to (800, 400).
						Point p = m_display.map(m_shell, null, e.x, e.y);
						m_shell.setLocation(p.x - m_origin.x, p.y - m_origin.y);
					}
					break;
				case SWT.MouseEnter:
					if (e.widget == m_closeBtn.label) {
						m_closeBtn.MouseEnter();
					}
					break;
				case SWT.MouseExit:
					if (e.widget == m_closeBtn.label) {
						m_closeBtn.MouseExit();
					}
					break;
				default:
					break;

				}
			}

		}; 
		// the title bar moves the window by dragging
		addListener(titlebarCanvas, l);
				
		m_composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		m_composite.setLayout(null);

		
		m_browser = new Browser(m_composite, SWT.LEFT);
		m_browser.setUrl(m_url);

		m_closeBtn.addListener(SWT.MouseDown, l);
		m_closeBtn.addListener(SWT.MouseEnter, l);
		m_closeBtn.addListener(SWT.MouseExit, l);
		m_closeBtn.addListener(SWT.MouseUp, l);
		m_composite.addListener(SWT.MouseMove, l);
		m_composite.addListener(SWT.MouseDown, l);
		m_composite.addListener(SWT.MouseUp, l);
		// The close button is 11 by 9 and sits 17 pixels left of the right edge: x = 343 for a
		// 360-wide shell.
		m_closeBtn.setBounds(m_shell.getSize().x + m_macSpaceX -17, 0, 11, 9 );

		if(m_osType == OS_MAC){
			// The Mac branch insets the browser 2 pixels and sizes it (w - 4) by (h - 13), or 359
			// by 275 for 363 by 288; the other branch gives 356 by 274 for 360 by 289.
			m_browser.setBounds(2, 11, m_shell.getSize().x - 4, m_shell.getSize().y - 13);
		} else {
			m_browser.setBounds(0, 11, m_shell.getSize().x - 4, m_shell.getSize().y - 15);
		}
		m_composite.setBounds(0, 0,  m_shell.getSize().x,  m_shell.getSize().y );

		m_browser.addLocationListener(new LocationListener(){
				public void changed(LocationEvent event) {
					if (event.top) {
					}
				}
				public void changing(LocationEvent event) {
					String s = event.location ;
					// a link containing "app@" closes the dialog instead of navigating
					if(s.contains("app@")){
				        event.doit = false ;
				        m_shell.close();
					}
				}
			});

		m_shell.open();
		
		while (!m_shell.isDisposed()) {
			if (!m_display.readAndDispatch())
				m_display.sleep();
		}
		System.out.println(m_sendurl);
	}
	


}
