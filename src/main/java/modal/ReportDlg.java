/*
 * Shows a modal, borderless SWT dialog on its own Display, with read-only counsel details and an
 * editable report form, both filled from the reportData array. The constructor stores its
 * arguments, loads images and the resource bundle, then calls init. init lays out the widgets,
 * opens the shell and blocks in the event loop until the shell is disposed, then frees resources.
 * Apply goes from makeRequestParam through url_encoding to sendReport, which prints the report to
 * standard output. A thin strip along the top drags the shell, and paintCanvas redraws a
 * double-buffered background whenever the canvas is resized.
 */
package modal;

import com.Base64;
import com.Global;
import com.GroupEx;
import com.LabelEx;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ReportDlg {
	private Display m_display = null;
	private Shell m_shell = null;
	private Canvas m_canvas = null;
	private GC gc = null;
	private Image offImg = null;
	private Color bkCanvasColor = null;
	private Image bkImg = null;
	private Image menuTopImg = null;
	private Image menuDotImg = null;
	private Image closeStBtnImg = null;
	private Image titleIconImg = null;
	private LabelEx closeButton = null;
	/**
	 * Press offset in the dragged widget's coordinates; it is non-null only between MouseDown and
	 * MouseUp, and that is what lets MouseMove drag the shell.
	 */
	private Point m_origin = null;
	private int m_xPos = 0;
	private int m_yPos = 0;
	/**
	 * Indices read by init and makeRequestParam: 0 id, 1-3 counsel labels, 4-6 form fields, 7
	 * content text, 8 preselected section key, 9 JSON section list, so at least ten entries are
	 * needed.
	 */
	private String[] reportData;
	GroupEx counselGroup = null;
	GroupEx reportGroup = null;
	private CLabel titleTextLa = null;
	private Label titleIconLa = null;
	private CLabel[] grup1La = null;
	private CLabel[] grup1T = null;
	private CLabel[] grup1TextLa = null;
	private CLabel[] grup2La = null;
	private Text[] grup2TextLa = null;
	private Combo grup2Combo = null;
	private Text grup2TextAr = null;
	private Button confirmBtn = null;
	private Button cancelBtn = null;
	/**
	 * Kept parallel to the combo items, so combo index i maps to counselList entry i in
	 * makeRequestParam.
	 */
	private List<KeyValue> counselList = new ArrayList<KeyValue>();

	private Color m_bkcolor = null; 
	private Color txtColor = null;

	private String reportPage = "";
	String[] grup1Info;
	String[] grup2Info;

	private static class KeyValue {
		public String key;
		public String value;
		public KeyValue(String k, String v) {
			key = k; value = v;
		}
	}
	/**
	 * Standalone run with blank data; Global must exist before the constructor because
	 * loadResourceBundle goes through Global.GetInstance().
	 */
	public static void main(String args[]) {
		Global.CreateInstance();
		new ReportDlg();
	}
	/**
	 * A value of 1 adds a close button; any other value centers the Apply button instead.
	 */
	int reportOption = 0;
	private ResourceBundle m_resource = null;
	private void loadResourceBundle() {
		Global.GetInstance().loadResourceBundle();
		m_resource = Global.GetInstance().getResourceBundle();
	}

	public ReportDlg() {
		// Entries 7-9 are null, so there is no section combo, no preselection and no prefilled
		// content.
		reportData = new String[] { "", "", "", "", "", "", "", null, null, null };
		m_display = new Display();
		loadImage();
		// The bundle must be loaded before init, which reads every label from m_resource.
		loadResourceBundle();
		init();
	}

	/**
	 * Returns only after the dialog closes, because init runs the event loop; a positive xPos
	 * places the shell at xPos,yPos.
	 */
	public ReportDlg(int xPos, int yPos, String[] reportData, int option, String reportPage) {
		m_xPos = xPos;
		m_yPos = yPos;
		this.reportData = reportData;
		this.reportOption = option;
		this.reportPage = reportPage;

		m_display = new Display();
		loadImage();
		loadResourceBundle();
		init();
	}

	private void init() {
		m_shell = new Shell(SWT.NO_TRIM | SWT.DIALOG_TRIM | SWT.ON_TOP | SWT.APPLICATION_MODAL);

		int displaySizeY = 485;
		int displaySizeX = 347;

		m_shell.setSize(displaySizeX, displaySizeY);

		m_bkcolor = new Color(m_display, 202, 202, 202);
		txtColor = new Color(m_display, 0, 0, 0);

		// Centers when no position is given; on a 1920x1040 client area the shell lands at
		// 960-173=787, 520-242=278.
		if (m_xPos>0) {
			m_shell.setBounds(m_xPos, m_yPos, m_shell.getSize().x,
					m_shell.getSize().y);
		} else {
			m_shell.setBounds((Display.getCurrent().getPrimaryMonitor()
					.getClientArea().width / 2) - m_shell.getSize().x / 2,
					(Display.getCurrent().getPrimaryMonitor().getClientArea().height / 2)
							- m_shell.getSize().y / 2, m_shell.getSize().x,
					m_shell.getSize().y);
		}

		FillLayout layout = new FillLayout();
		m_shell.setLayout(layout);

		grup1Info = new String[] {m_resource.getString("IDS_COUNSELOR_ID"),
				m_resource.getString("IDS_COUNSELOR_NAME"),
				m_resource.getString("IDS_TIME_START") };
		// Five labels: with a combo all five are shown; without one the fourth row gets the fifth
		// label, so the section label is skipped.
		grup2Info = new String[] {m_resource.getString("IDS_CUSTOMER_NAME"),
				m_resource.getString("IDS_CUSTOMER_PHONE"),
				m_resource.getString("IDS_CUSTOMER_EMAIL"),
				m_resource.getString("IDS_CUSTOMER_SEP"),
				m_resource.getString("IDS_CUSTOMER_HISTORY") };

		m_canvas = new Canvas(m_shell, SWT.BORDER);
		m_canvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		m_canvas.setLayout(null);

		// Repainting on resize keeps the buffered background the same size as the canvas.
		m_canvas.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				paintCanvas();
			}
		});

		titleIconLa = new Label(m_canvas, SWT.NONE);
		titleIconLa.setImage(titleIconImg);
		titleIconLa.setBounds(12, 28, 18, 17);

		titleTextLa = new CLabel(m_canvas, SWT.NONE);
		titleTextLa.setForeground(txtColor);
		titleTextLa.setBackground(m_display.getSystemColor(SWT.COLOR_WHITE));
		titleTextLa.setText(m_resource.getString("IDS_REPORT_DES"));
		titleTextLa.setBounds(36, 24, 300, 28);

		counselGroup = new GroupEx(m_canvas, SWT.NONE,m_resource.getString("IDS_COUNSEL_CONTENTS"),txtColor, m_bkcolor);
		counselGroup.setBackground(m_display.getSystemColor(SWT.COLOR_WHITE));
		// Integer division gives 485/4=121, so the group is 327 wide and 111 high.
		counselGroup.setBounds(7, 69, (displaySizeX - 20),((displaySizeY / 4) - 10));
		grup1La = new CLabel[3];
		grup1TextLa = new CLabel[3];
		grup1T = new CLabel[3];
		// Three rows 22 px apart at y 23, 45 and 67, showing reportData[1] to reportData[3].
		for (int i = 0; i < grup1La.length; i++) {
			grup1La[i] = new CLabel(counselGroup, SWT.NONE);
			grup1La[i].setForeground(txtColor);
			grup1La[i].setText(grup1Info[i]);
			grup1La[i].setBounds(20, 23 + 22 * i, 64, 22);

			grup1T[i] = new CLabel(counselGroup, SWT.NONE);
			grup1T[i].setForeground(txtColor);
			grup1T[i].setText(":");
			grup1T[i].setBounds(80, 23 + 22 * i, 10, 22);

			grup1TextLa[i] = new CLabel(counselGroup, SWT.NONE);
			grup1TextLa[i].setForeground(txtColor);
			grup1TextLa[i].setText(reportData[i + 1]);
			grup1TextLa[i].setBounds(100, 23 + 22 * i, 200, 22);
		}

		reportGroup = new GroupEx(m_canvas, SWT.NONE,m_resource.getString("IDS_REPORT_WRITE"), txtColor, m_bkcolor);
		reportGroup.setBackground(m_display.getSystemColor(SWT.COLOR_WHITE));
		// 485/2=242, so this group is 222 high.
		reportGroup.setBounds(7, 200,(displaySizeX - 20), (displaySizeY / 2) - 20);

		// A non-null section list adds a fifth row for the combo.
		if (reportData[9]!=null) {
			grup2La = new CLabel[5];
		} else {
			grup2La = new CLabel[4];
		}
		grup2TextLa = new Text[3];
		for (int i = 0; i < grup2La.length; i++) {
			grup2La[i] = new CLabel(reportGroup, SWT.NONE);
			grup2La[i].setForeground(txtColor);
			grup2La[i].setText(grup2Info[i]);
			grup2La[i].setBounds(20, 23 + 24 * i, 85, 22);
			// Only the first three rows get input fields, prefilled from reportData[4] to
			// reportData[6].
			if (i < 3) {
				grup2TextLa[i] = new Text(reportGroup, SWT.BORDER);
				grup2TextLa[i].setBounds(110, 23 + 24 * i, 210, 22);
				grup2TextLa[i].setText(reportData[i+4]);
			}
		}
		if (reportData[9]!=null) {
			grup2Combo = new Combo(reportGroup, SWT.BORDER | SWT.READ_ONLY);
			grup2Combo.setBounds(107, 97, 216, 25);
			try {
				JSONParser parser = new JSONParser();
				// Malformed JSON ends in the catch below with the combo left empty; the text area
				// is still created after it.
				JSONArray counsels = (JSONArray)parser.parse(reportData[9]);
				List<KeyValue> list = new ArrayList<KeyValue>();
				parseCounselList(counsels, list);
				for (KeyValue item : list) {
					counselList.add(item);
					grup2Combo.add(item.value);
				}
				// Selects the entry whose key matches reportData[8]; with no match nothing is
				// selected, and makeRequestParam then sends an empty section.
				if (reportData[8]!=null) {
					for (int i=0; i<counselList.size(); i++) {
						if (reportData[8].equals(counselList.get(i).key)) {
							grup2Combo.select(i);
							break;
						}
					}
				} else {
					grup2Combo.select(0);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Shorter text area starting at y 124, below the combo row.
			grup2TextAr = new Text(reportGroup, SWT.BORDER | SWT.V_SCROLL);
			grup2TextAr.setBounds(110, 124, 210, 70);			
		} else {
			grup2TextAr = new Text(reportGroup, SWT.BORDER | SWT.V_SCROLL);
			grup2TextAr.setBounds(110, 97, 210, 100);
			// Without a combo the fourth row, at y 95, labels the text area with the fifth label
			// instead of the section label.
			grup2La[grup2La.length - 1].setText(grup2Info[grup2La.length]);
		}
		if (reportData[7]!=null) {
			grup2TextAr.setText(reportData[7]);
		}
		
		confirmBtn = new Button(m_canvas, SWT.PUSH);
		confirmBtn.setBackground(m_display.getSystemColor(SWT.COLOR_WHITE));
		confirmBtn.setText(m_resource.getString("IDS_APPLY"));
		confirmBtn.setBounds(90, 440, 70, 34);
		confirmBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Name and content are both required; otherwise an info box is shown and the shell
				// stays open. sendReport must run before dispose, since it reads widget text.
				if (!grup2TextLa[0].getText().equals("")
						&& !grup2TextAr.getText().equals("")) {
					sendReport();
					
					m_shell.dispose();
				} else {
					MessageDialog.openInformation(m_shell, "",m_resource.getString("IDS_WARNING_REPORT"));
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});

		if (reportOption == 1) {
			cancelBtn = new Button(m_canvas, SWT.PUSH);
			cancelBtn.setBackground(m_display.getSystemColor(SWT.COLOR_WHITE));
			cancelBtn.setText(m_resource.getString("IDS_CLOSE"));
			cancelBtn.setBounds(180, 440, 70, 34);
			cancelBtn.addSelectionListener(new SelectionListener() {
	
				@Override
				public void widgetSelected(SelectionEvent event) {
					// The standard-output signal for a closed dialog; the Apply path prints
					// ReportSEND instead.
					System.out.println("ReportClosed");
					m_shell.close();
				}
	
				@Override
				public void widgetDefaultSelected(SelectionEvent event) {
				}
	
			});
		} else {
			// Without a close button, Apply moves from x 90 to x 130.
			confirmBtn.setBounds(130, 440, 70, 34);
		}
		
		// Hidden, yet it still gets the mouse listener below.
		closeButton = new LabelEx(m_canvas, SWT.NONE, closeStBtnImg, 11, 9);
		closeButton.setBounds(330, 0, 11, 9);
		closeButton.setVisible(false);

		// Tab order inside the report group: the three fields, then the combo if present, then the
		// text area.
		List<Control> tablist = new ArrayList<Control>();
		tablist.add(grup2TextLa[0]);
		tablist.add(grup2TextLa[1]);
		tablist.add(grup2TextLa[2]);
		if (grup2Combo!=null) {
			tablist.add(grup2Combo);
		}
		tablist.add(grup2TextAr);
		reportGroup.setTabList(tablist.toArray(new Control[0]));

		// A 10 px strip across the top that acts as the drag handle.
		Canvas titlebarCanvas = getIconCanvas(m_canvas);
		titlebarCanvas.setBounds(0, 0, 345, 10);

		addListener(titlebarCanvas, getSystemHandleEvent());
		addListener(closeButton, getSystemHandleEvent());

		m_shell.open();

		// Exits once Apply disposes the shell or a close request does; resources are freed before
		// the display itself.
		while (!m_shell.isDisposed() && m_display != null) {
			if (!m_display.readAndDispatch()) {
				m_display.sleep();
			}
		}

		releaseAll();
		m_display.dispose();
	}

    /**
     * Flattens the tree depth-first, parent before its children, so nested sections follow their
     * parent in the combo. Entries without "id" or "name" are added with empty fields.
     */
    public static void parseCounselList(JSONArray json, List<KeyValue> list) {
        int size = json.size();
        for (int i=0; i<size; i++) {
            JSONObject item = (JSONObject)json.get(i);
            String name = (String)item.getOrDefault("name", "");
            String id = (String)item.getOrDefault("id", "");
            list.add(new KeyValue(id, name));
            // For [{A, children:[{B}]},{C}] the list becomes A, B, C.
            if (item.containsKey("children")) {
                JSONArray children = (JSONArray)item.get("children");
                parseCounselList(children, list);
            }
        }
    }
  /**
   * Joins the pairs as key=value with '&' between them, in Hashtable enumeration order, which the
   * code does not fix; URLEncoder turns "a b" into "a+b".
   */
  public static String url_encoding(Hashtable hash) {
  	Enumeration en = hash.keys();
  	StringBuffer buf = new StringBuffer();
  	try {
  		if (hash == null) {
  			throw new IllegalArgumentException("argument is null");
  		}
  		// Prevents a leading '&'.
  		boolean isFirst = true;
  		while(en.hasMoreElements()){
  			if (isFirst) {
  				isFirst = false;
  			} else {
  				buf.append('&');
  			}
  			String key = (String)en.nextElement();
  			String value = (String)hash.get(key);
  			// The "encurid" pair is appended as given, with neither key nor value encoded.
  			if (key.equals("encurid")) {
					buf.append(key).append('=').append(value);
  			} else {
  				buf.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
  			}
			}
  	} catch(UnsupportedEncodingException e) {
  		e.printStackTrace();
  	}
  	return buf.toString();
  }

	/**
	 * Collects the form fields and the selected section under fixed parameter names, then encodes
	 * them.
	 */
	private String makeRequestParam() {
		String ret = "";
		Hashtable data = new Hashtable();
		data.put("reportId", reportData[0]);
		data.put("clientName", grup2TextLa[0].getText());
		data.put("clientTel", grup2TextLa[1].getText());
		data.put("clientEmail", grup2TextLa[2].getText());
		// getSelectionIndex is -1 when no item is selected, so the counselList lookup is guarded.
		if (reportData[9]!=null && grup2Combo.getSelectionIndex()!=-1) {
			KeyValue counsel = counselList.get(grup2Combo.getSelectionIndex());
			data.put("counselSectionId", counsel.key);
			data.put("counselSectionName", counsel.value);
		} else {
			data.put("counselSectionId", "");
			data.put("counselSectionName", "");
		}
		data.put("content", grup2TextAr.getText());
		ret = url_encoding(data);
		// The encoded parameters are also echoed to standard output.
		System.out.println("okRet ================================================" +ret);
		return ret;
	}

	/**
	 * Writes three lines to standard output: a marker, reportPage, then the parameters.
	 */
	private void sendReport() {
		try {
			String ret = makeRequestParam();
			if (null!=ret) {
				// the report goes out on standard output, Base64 of the UTF-16LE parameters
				System.out.println("ReportSEND");
				System.out.println(reportPage);
				// UTF-16LE bytes, then Base64, so the line holds no raw '&' or non-ASCII text.
				System.out.println(Base64.encodeBytes(ret.getBytes("UTF-16LE")));
			} else {
				System.out.println("report dlg error");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/* 공용 메소드 */
	/* canvas icon을 얻는다. */
	private Canvas getIconCanvas(Canvas mainCanvas) {
		// No layout, so the caller's setBounds alone places it.
		Canvas iconCanvas = new Canvas(mainCanvas, SWT.NONE);
		iconCanvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		iconCanvas.setLayout(null);
		return iconCanvas;
	}

	/* canvas component에 리스너를 등록한다. */
	private void addListener(Canvas canvas, Listener listener) {
		// Registers the same five mouse events for the drag strip.
		canvas.addListener(SWT.MouseDown, listener);
		canvas.addListener(SWT.MouseEnter, listener);
		canvas.addListener(SWT.MouseExit, listener);
		canvas.addListener(SWT.MouseUp, listener);
		canvas.addListener(SWT.MouseMove, listener);
	}

	/**
	 * Registers the same five events for the close label, so one handler serves both.
	 */
	private void addListener(LabelEx label, Listener listener) {
		label.addListener(SWT.MouseDown, listener);
		label.addListener(SWT.MouseEnter, listener);
		label.addListener(SWT.MouseExit, listener);
		label.addListener(SWT.MouseUp, listener);
		label.addListener(SWT.MouseMove, listener);
	}

	/**
	 * Handles both widgets and tells them apart by comparing e.widget with closeButton.label.
	 */
	private Listener getSystemHandleEvent() {
		return new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.MouseDown:
					m_origin = new Point(e.x, e.y);
					if (e.widget == closeButton.label) {
						closeButton.MouseDown(false);
					}
					break;
				case SWT.MouseUp:
					m_origin = null;
					// The shell closes only when closeButton.MouseUp reports true for the release
					// point.
					if (e.widget == closeButton.label
							&& closeButton.MouseUp(e.x, e.y)) {
						m_shell.close();
					}
					break;
				case SWT.MouseMove:
					if (m_origin != null) {
						// Display point minus press offset keeps the grabbed point under the
						// cursor; pressed at (100,5) with the mouse at (600,300), the shell moves
						// to (500,295).
						Point p = m_display.map(m_shell, null, e.x, e.y);
						m_shell.setLocation(p.x - m_origin.x, p.y - m_origin.y);
					}
					break;
				case SWT.MouseEnter:
					if (e.widget == closeButton.label) {
						closeButton.MouseEnter();
					}
					break;
				case SWT.MouseExit:
					if (e.widget == closeButton.label) {
						closeButton.MouseExit();
					}
				}
			}
		};
	}

	/**
	 * Disposes every color and image held in fields; null entries, such as images that never
	 * loaded, are skipped.
	 */
	private void releaseAll() {
		Resource[] resources = { bkCanvasColor, bkImg, menuTopImg, menuDotImg, closeStBtnImg, titleIconImg, offImg,
				m_bkcolor, txtColor };
		for (Resource resource : resources) {
			if (resource != null)
				resource.dispose();
		}
	}

	private void paintCanvas() {
		// The buffer is cached in the canvas data and reused while its size matches; otherwise it
		// is disposed and rebuilt.
		offImg = (Image) m_canvas.getData("double-buffer-image");
		if (offImg == null
				|| offImg.getBounds().width != m_canvas.getSize().x
				|| offImg.getBounds().height != m_canvas.getSize().y) {
			if (offImg != null) {
				offImg.dispose();
				offImg = null;
			}
			offImg = new Image(m_display, m_canvas.getSize().x,
					m_canvas.getSize().y);
			m_canvas.setData("double-buffer-image", offImg);
		}

		Rectangle rt = bkImg.getBounds();

		gc = new GC(offImg);
		gc.setBackground(bkCanvasColor);
		Rectangle imageSize = offImg.getBounds();
		int w = imageSize.width;
		int h = imageSize.height;
		// Fills the 10 px top strip, then stretches bkImg to the full width, drawn one pixel above
		// the top edge.
		gc.fillRectangle(0, 0, w, 10);
		gc.setForeground(bkCanvasColor);
		gc.drawImage(bkImg, 0, 0, rt.width, rt.height, 0, -1, w, rt.height);

		rt = menuTopImg.getBounds();
		// The menu strip is stretched to full width and 1.7 times its height, so a 6 px image
		// becomes 10 px.
		gc.drawImage(menuTopImg, 0, 0, rt.width, rt.height, 0, -1, w,
				(int)(rt.height*1.7));
		// Nine dots 3 px apart span 27 px; on a 345 px canvas they start at dx=159, which centers
		// them.
		int dx = (m_canvas.getSize().x - 27) / 2;
		for (int i = 0; i < 9; i++) {
			gc.drawImage(menuDotImg, dx, 3);
			dx += 3;
		}
		// The GC is disposed before the image is set as the background; a new GC is made on each
		// paint.
		gc.dispose();
		m_canvas.setBackgroundImage(offImg);
	}

	/**
	 * bkCanvasColor is created before the try; any load failure skips the remaining images, which
	 * stay null.
	 */
	private void loadImage() {
		bkCanvasColor = new Color(m_display, 15, 122, 161);
		try {

			InputStream is = getClass().getClassLoader().getResourceAsStream(
					"resources/border/top1_back.png");
			bkImg = new Image(m_display, is);
			is.close();

			is = getClass().getClassLoader().getResourceAsStream(
					"resources/tile/menu_top_back.png");
			menuTopImg = new Image(m_display, is);
			is.close();

			is = getClass().getClassLoader().getResourceAsStream(
					"resources/tile/menu_top_dot.png");
			menuDotImg = new Image(m_display, is);
			is.close();

			is = getClass().getClassLoader().getResourceAsStream(
					"resources/system/popup_close_btn.png");
			closeStBtnImg = new Image(m_display, is);
			is.close();

			is = getClass().getClassLoader().getResourceAsStream(
					"resources/function/icon_bullet_con.png");
			titleIconImg = new Image(m_display, is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
