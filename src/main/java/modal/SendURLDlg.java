/*
 * Shows a small borderless modal dialog where the user types or picks a URL in an editable combo
 * and then sends or cancels it. Each constructor stores its arguments, loads images, colour and
 * font, and then calls open(), which builds the widgets, fills the combo from saved preferences
 * plus favorites decoded from the URL argument, and runs the event loop until the shell is
 * disposed. One shared mouse listener handles dragging by the top strip, the close button's
 * effects, send and cancel. Before the shell closes, the combo list is written back to user
 * preferences, and m_sendurl holds the result that is printed once the loop ends.
 */
package modal;

import com.Base64;
import com.Global;
import com.LabelEx;

import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class SendURLDlg {
	/**
	 * Base64 text of a UTF-16LE JSON object, read only by loadUrlList; an empty string skips the
	 * favorites merge.
	 */
	private String m_url = "";
	private Composite m_composite = null;
	private Color m_bkcolor = null, m_leftcolor = null, m_rightcolor = null;
	private Display m_display = null;
	private Image m_titleImage = null;
	private BufferedImage bufferedImage = null;
	private int titlebarHeight = 0;
	private TexturePaint texture = null;
	private Shell m_parentShell = null;
	private Color txtColor = null;
	private Font txtFont = null;
	/**
	 * Press point inside the top 10-pixel strip; it is set on MouseDown there and cleared on any
	 * MouseUp, and while it is non-null MouseMove drags the shell.
	 */
	private Point m_origin = null;
	private Shell m_shell = null;
	private Label m_urlLabel = null;
	private Combo m_combo = null;
	private Button m_sendBtn = null, m_cancelBtn = null;
	private LabelEx m_closeBtn = null;
	private Image m_closeBtnImg = null;
	private Canvas m_canvas = null;
	private GC m_gc = null;
	/**
	 * Initial screen position; open() uses it only when m_xPos is greater than zero, and otherwise
	 * centres the shell.
	 */
	private int m_xPos = 0;
	private int m_yPos = 0;
	/**
	 * Result of the dialog: the chosen URL cut to 256 characters, "cancel", or "" if the shell was
	 * closed some other way.
	 */
	private String m_sendurl = "";
	
	/**
	 * Every constructor blocks until the dialog closes, because open() runs the event loop itself.
	 */
	public SendURLDlg(Shell parent, String url) {
		m_parentShell = parent;
		m_url = url;
		loadImage();
		init();
		open();
	}
	public SendURLDlg(String url){
		m_url = url;
		m_display = Display.getDefault();
		loadImage();
		init();
		open();
	}
	public SendURLDlg(String url, int xPos, int yPos){
		m_url = url;
		m_xPos = xPos;
		m_yPos = yPos;
		m_display = Display.getDefault();
		loadImage();
		init();
		open();		
	}

	Image bkImg1;

	Image lefttopLogoImg;

	private int m_urlchangeCnt = 0;

	private Image bkImg = null;
	private Image menuTopImg = null;
	private Image menuDotImg = null;
	private Image urlImg = null;

	/**
	 * Loads five classpath PNGs in order; any failure is caught and printed, which leaves that
	 * image and all later ones null.
	 */
	private void loadImage() {
		m_bkcolor = new Color(m_display, 0x0f, 0x7a, 0xa1);
		try {

			InputStream is = getClass().getClassLoader().getResourceAsStream("resources/border/top1_back.png");
			bkImg = new Image(m_display, is);
			is.close();

			is = getClass().getClassLoader().getResourceAsStream("resources/tile/menu_top_back.png");
			menuTopImg = new Image(m_display, is);
			is.close();
			is = getClass().getClassLoader().getResourceAsStream("resources/tile/menu_top_dot.png");
			menuDotImg = new Image(m_display, is);
			is.close();
			is = getClass().getClassLoader().getResourceAsStream("resources/system/popup_close_btn.png");
			m_closeBtnImg = new Image(m_display, is);
			is.close();

			is = getClass().getClassLoader().getResourceAsStream("resources/url/urlsend.png");
			urlImg = new Image(m_display, is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void init() {
		txtColor = new Color(m_display, 185, 222, 236);
		txtFont = new Font(m_display, "Arial", 10, SWT.BOLD);
	}

	private boolean m_closed = false;

	/**
	 * The m_closed flag turns every call after the first into a no-op, so the repeated calls from
	 * check() run the save-and-close once; syncExec moves that work onto the UI thread, and
	 * exceptions such as an already disposed shell are swallowed.
	 */
	private void close() {
		if (m_closed)
			return;
		m_closed = true;
		m_display.syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					saveUrlList();
					m_shell.close();
				} catch (Exception e) {
				}
			}
		});
	}

	// Background thread that repeatedly requests the dialog to close
	private void check() {
		Thread th = new Thread() {
			@Override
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

	private void saveUrlList() {
		// Saving uses this user's preference node for this package; the list is written back
		// whenever the dialog closes through close(), the close button, send or cancel.
		Preferences prefs = Preferences.userNodeForPackage(SendURLDlg.class);
		// Clearing first stops stale keys from surviving a shorter list: if 5 entries were saved
		// before and 3 now, urllist[3] and urllist[4] would otherwise reload.
		try {
			prefs.clear();} 
		catch (BackingStoreException e) {
			e.printStackTrace();}
		
		// Keys are written contiguously from index 0, matching loadUrlList, which stops at the
		// first missing index.
		for (int i = 0; i < m_combo.getItemCount(); i++) {
			prefs.put("urllist["+i+"]",m_combo.getItem(i));}

	}

	private void loadUrlList() {
		Preferences prefs = Preferences.userNodeForPackage(SendURLDlg.class);
		String url = "";
		int i = 0;
		int count=0;
		// Reads urllist[0], urllist[1] and so on until a key is missing, which the "#none#"
		// default marks; a gap in the indices ends the list there.
		while(true) {
			url=prefs.get("urllist["+i+"]", "#none#");
			if (url.equals("#none#") == true) 
				break;
			System.out.println("Add pref url: "+ url);
			m_combo.add(url);
			i++;
		}

		if (m_url.equals("") == false) {
			try {
				// The argument is Base64-decoded to bytes, read as UTF-16LE text and parsed as a
				// JSON object; favorites are merged only when retcode is "100".
				String urlData = new String(Base64.decode(m_url.getBytes()),"UTF-16LE");
				JSONParser parser = new JSONParser();
				JSONObject jsonData = (JSONObject) parser.parse(urlData);
				String retCode = (String) jsonData.get("retcode");
				if ("100".equals(retCode)) {
					JSONArray list = (JSONArray) jsonData.get("favorites");
					if (list != null) {
						int cnt = list.size();
						if (cnt > 0) {
							boolean found = false;

							// Each favorite's url is appended after the saved entries, but only if
							// the combo does not already hold it, so repeats across preferences
							// and within the list are skipped; entries with no url are ignored.
							for (i = 0; i < cnt; i++) {

								found = false;
								JSONObject favo = (JSONObject) list.get(i);
								String url1 = (String) favo.get("url");


								if (url1 != null) {
									for (int j = 0; j < m_combo.getItemCount(); j++) {
										if (url1.equals(m_combo.getItem(j))) {
											found = true;
											break;
										}
									}
									if (found == false) {
										System.out.println("Add recv url: "+url1);
										m_combo.add(url1);
									}
								}
							}
						}
					}
				} else {
					System.out.println("Favoritpage false retCode = " + retCode);
				}
			} catch (ParseException pex) {
				pex.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void sendUrl() {
		// Empty text does nothing and leaves the dialog open.
		if (m_combo.getText() == null || m_combo.getText().equals(""))
			return;
		// Removing the selected item clears the combo's text, so the text is kept first.
		String text = m_combo.getText();
		// Caps the list at 20 by dropping the last item: with 20 items and an existing choice, 19
		// are left after the drop, 18 after removing the duplicate and 19 after re-adding it at
		// the front; with a new URL the list goes 20, 19, 20.
		if (m_combo.getItemCount() >= 20)
			m_combo.remove(m_combo.getItemCount() - 1);
		for (int i = 0; i < m_combo.getItemCount(); i++) {
			if (m_combo.getItem(i).equals(text)) {
				m_combo.remove(i);
				break;
			}
		}
		m_combo.add(text, 0);

		m_sendurl = text;
		// Only the returned string is shortened; the combo and saved list keep the full text.
		if(m_sendurl.length() > 256)
			m_sendurl = m_sendurl.substring(0, 256);
		saveUrlList();
		m_shell.close();
	}

	/**
	 * Creates the Global instance first, since open() takes the button labels from its resource
	 * bundle.
	 */
	public static void main(String[] args) {
		Global.CreateInstance();
		new SendURLDlg("www.naver.com", 100, 100);
	}

	public void paintComposite() {

	}

	private Image offImg = null;

	/**
	 * Runs on each canvas resize; the off-screen image is cached under a canvas data key and
	 * rebuilt only when the canvas size changes, and the old one is disposed.
	 */
	private void paintCanvas() {
		offImg = (Image) m_canvas.getData("double-buffer-image");
		if (null == (offImg) || offImg.getBounds().width != m_canvas.getSize().x
				|| offImg.getBounds().height != m_canvas.getSize().y) {
			if (null != offImg) {
				offImg.dispose();
				offImg = null;
			}

			offImg = new Image(m_display, m_canvas.getSize().x, m_canvas.getSize().y);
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
		Rectangle rt = bkImg.getBounds();
		m_gc.drawImage(bkImg, 0, 0, rt.width, rt.height, 0, -1, w, rt.height);
		rt = menuTopImg.getBounds();
		m_gc.drawImage(menuTopImg, 0, 0, rt.width, rt.height, 0, -1, w, (int)(rt.height*1.7));
		// Nine dots 3 pixels apart span 27 pixels, so this centres them: for a width of 360, dx
		// starts at 166 and the last dot is drawn at 190.
		int dx = (m_canvas.getSize().x - 27)/2;
		for(int i = 0; i < 9; i++){
		m_gc.drawImage(menuDotImg,dx, 3);
		dx = dx + 3;
		}
		m_gc.dispose();
		// Children use SWT.INHERIT_DEFAULT, so they show this painted image behind them.
		m_canvas.setBackgroundImage(offImg);

	}

	/**
	 * Child canvas with no layout that inherits the parent's background; it serves as an invisible
	 * hit area.
	 */
	private Canvas getIconCanvas(Canvas mainCanvas) {
		final Canvas iconCanvas = new Canvas(mainCanvas, SWT.NONE);
		iconCanvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		iconCanvas.setLayout(null);

		return iconCanvas;
	}

	private void addListener(Canvas canvas, Listener listener) {
		canvas.addListener(SWT.MouseDown, listener);
		canvas.addListener(SWT.MouseEnter, listener);
		canvas.addListener(SWT.MouseExit, listener);
		canvas.addListener(SWT.MouseUp, listener);
		canvas.addListener(SWT.MouseMove, listener);
	}

	public void open() {
		m_display = Display.getDefault();

		m_shell = new Shell(m_parentShell, SWT.NO_TRIM | SWT.APPLICATION_MODAL | SWT.ON_TOP | SWT.DIALOG_TRIM);
		m_shell.setSize(360, 100);
		// Without a position, the shell is centred on the primary monitor's client area: on
		// 1920x1040 that gives (960-180, 520-50) = (780, 470).
		if(m_xPos > 0){
			m_shell.setBounds(m_xPos, m_yPos, m_shell.getSize().x, m_shell.getSize().y);
		}else{
			m_shell.setBounds(Display.getCurrent().getPrimaryMonitor().getClientArea().width / 2 - m_shell.getSize().x / 2,
					Display.getCurrent().getPrimaryMonitor().getClientArea().height / 2 - m_shell.getSize().y / 2,
					m_shell.getSize().x, m_shell.getSize().y);
		}
		m_shell.setLayout(new FillLayout());
		m_canvas = new Canvas(m_shell, SWT.BORDER);
		m_canvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		m_canvas.setLayout(null);
		m_canvas.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				paintCanvas();
			}
		});
		m_closeBtn = new LabelEx(m_canvas, 0, m_closeBtnImg, 11, 9);

		final Canvas titlebarCanvas = getIconCanvas(m_canvas);
		// A 10-pixel strip across the top that starts drags; its 345-pixel width keeps it clear of
		// the close button at the right edge.
		titlebarCanvas.setBounds(0, 0, 345, 10);

		m_composite = new Composite(m_canvas, SWT.NULL);
		m_composite.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				paintComposite();
			}
		});

		Listener l = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.MouseDown: {
					// e.y is relative to the widget that got the event, and m_composite also
					// receives MouseDown, so a press in its top 10 pixels starts a drag too.
					if (e.y <= 10) {
						m_origin = new Point(e.x, e.y);
					}
					if (e.widget == m_closeBtn.label) {
						m_closeBtn.MouseDown(false);
					}
				}
					break;
				case SWT.MouseUp: {
					m_origin = null;
					if (e.widget == m_closeBtn.label) {
						// The shell closes only when LabelEx.MouseUp(e.x, e.y) returns true.
						if (m_closeBtn.MouseUp(e.x, e.y)) {
							saveUrlList();
							m_shell.close();
						}
					} else if (e.widget == m_sendBtn) {
						sendUrl();
					} else if (e.widget == m_cancelBtn) {
						// The "cancel" marker replaces the result, and the list is saved without
						// reordering.
						m_sendurl = "cancel";
						saveUrlList();
						m_shell.close();
					}
				}
					break;

				case SWT.MouseMove: {
					if (m_origin != null) {
						// Maps the event point from shell coordinates to the display, then
						// subtracts the press offset so the grabbed point stays under the cursor.
						Point p = m_display.map(m_shell, null, e.x, e.y);
						m_shell.setLocation(p.x - m_origin.x, p.y - m_origin.y);
					}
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
				}
			}
		};

		addListener(titlebarCanvas, l);

		m_composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		m_composite.setLayout(null);
		m_urlLabel = new Label(m_composite, SWT.NONE);
		m_combo = new Combo(m_composite, SWT.NONE);
		m_combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); 
		// Pressing Enter in the combo (default selection) sends; picking from the drop-down only
		// changes the text.
		m_combo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				sendUrl();
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
			}
		});
		// Needs the combo to exist; afterwards the first item, the most recently sent URL, is
		// preselected.
		loadUrlList();
		if (m_combo.getItemCount() > 0) {
			m_combo.setText(m_combo.getItem(0));
		}

		m_urlLabel.setImage(urlImg);
		m_urlLabel.setForeground(new Color(m_display, 255, 255, 255));

		m_sendBtn = new Button(m_composite, SWT.NONE);
		m_cancelBtn = new Button(m_composite, SWT.NONE);

		m_closeBtn.addListener(SWT.MouseDown, l);
		m_closeBtn.addListener(SWT.MouseEnter, l);
		m_closeBtn.addListener(SWT.MouseExit, l);
		m_closeBtn.addListener(SWT.MouseUp, l);

		m_composite.addListener(SWT.MouseMove, l);
		m_composite.addListener(SWT.MouseDown, l);
		m_composite.addListener(SWT.MouseUp, l);

		m_sendBtn.addListener(SWT.MouseUp, l);
		m_cancelBtn.addListener(SWT.MouseUp, l);

		int space = 6;
		int space2 = 23;
		int width = m_shell.getSize().x;
		int endGap = 4;
		int widthBtn = 80;
		String os = System.getProperty("os.name");
		if (os.startsWith("Windows")) {
			m_urlLabel.setBounds(space + 5, space2 + 4 - 10, 30, 30);
			m_combo.setBounds(50, space2 + 5, width - 50 - space - endGap, 20);
			m_closeBtn.setBounds(width - 13 - endGap, 0, 11, 9);
			// With a width of 360 on Windows, send sits at x 360-80-6-4-6-80 = 184 and cancel at
			// 360-80-6-4 = 270, both at y 23+40 = 63.
			m_sendBtn.setBounds(width - widthBtn - space - endGap - space - widthBtn, space2 + 30 + 5 + 5, widthBtn, 26);
			m_cancelBtn.setBounds(width - widthBtn - space - endGap, space2 + 30 + 5 + 5, widthBtn, 26);

		} else {
			space = 8;
			endGap = 0;
			m_urlLabel.setBounds(space + 5, space2 + 4 - 5, 30, 30);
			m_combo.setBounds(50, space2, width - 50 - space - endGap + 4, 30);
			m_closeBtn.setBounds(width - 13 - endGap - 2, 0, 11, 9);
			m_sendBtn.setBounds(width - widthBtn - space - endGap - space - widthBtn + 15, space2 + 30 + 5 + 5, widthBtn, 30);
			m_cancelBtn.setBounds(width - widthBtn - space - endGap + 5, space2 + 30 + 5 + 5, widthBtn, 30);
			m_composite.setBounds(0, 0, m_shell.getSize().x, m_shell.getSize().y);
		}

		// Sizes the composite to the whole shell after either branch, so both platforms get the
		// same area.
		m_composite.setBounds(0, 0, m_shell.getSize().x, m_shell.getSize().y);
		m_sendBtn.setText(Global.GetInstance().getResourceBundle().getString("S_SEND"));
		m_cancelBtn.setText(Global.GetInstance().getResourceBundle().getString("S_CANCEL"));

		m_shell.open();


		// Standard SWT loop: it dispatches events until the shell is disposed by send, cancel, the
		// close button or close().
		while (!m_shell.isDisposed() && m_display != null) {
			if (!m_display.readAndDispatch()) {
				m_display.sleep();
			}
		}

		System.out.println(m_sendurl);
	}
}
