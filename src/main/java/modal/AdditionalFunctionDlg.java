/*
 * Builds a borderless window with a tree of categories on the left and a table on the right,
 * filled with this machine's system information or its process list; the favourites type is handed
 * to FavoritDlg instead. The loaders add every row to tableInfos under a category key before
 * adding that category's tree item, so addTreeItem can tell whether the category has rows.
 * Selecting a tree item calls showTable with the item's key, which rebuilds the table from the
 * matching rows. The title strip and close label share one mouse listener for dragging and
 * closing. init runs the event loop, so the constructor returns only after the window is closed.
 */
package modal;

import com.Global;
import com.LabelEx;

import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;

/**
 * Opens the favourites dialog, or shows this computer's system or process information in a tree
 * of categories and a table of their rows. Like the other dialogs it returns when its window
 * closes.
 */
public class AdditionalFunctionDlg {
	private Display m_display = null;
	private Shell m_shell = null;
	private Canvas m_canvas = null;
	/**
	 * Created for each repaint in paintCanvas and disposed there before it returns.
	 */
	private GC gc = null;
	/**
	 * The double buffer is also stored in the canvas data under "double-buffer-image", so it can
	 * be reused while the canvas keeps its size.
	 */
	private Image offImg = null;
	private Color bkCanvasColor = null;
	private Image bkImg = null;
	private Image menuTopImg = null;
	private Image menuDotImg = null;
	private Image closeStBtnImg = null;
	private LabelEx closeButton = null;
	/**
	 * The press point within the pressed widget, non-null only between MouseDown and MouseUp;
	 * MouseMove drags the window only while it is set.
	 */
	private Point m_origin = null;
	private int m_xPos = 0;
	private int m_yPos = 0;
	private int m_type = 0;
	private Tree tree = null;
	private Table table = null;
	/**
	 * Rows of every category together; showTable picks a category's rows by parentKey.
	 */
	private List<SysTableInfo> tableInfos = new ArrayList<SysTableInfo>();
	private ResourceBundle m_resource = null;

	/**
	 * The favourites case returns before any field is set and uses only favoritData[0]. loadImage
	 * must run before init, because init builds the close button from closeStBtnImg and its resize
	 * listener paints with bkImg and the other images.
	 */
	public AdditionalFunctionDlg(int type, int xPos, int yPos, String[] favoritData) {
		if (type == Global.MODAL_FAVORITE) {
			new FavoritDlg(xPos, yPos, favoritData[0]);
			return;
		}
		m_type = type;
		m_xPos = xPos;
		m_yPos = yPos;
		m_display = Display.getDefault();
		m_resource = Global.GetInstance().getResourceBundle();
		loadImage();
		init();
	}

	private void init() {
		m_shell = new Shell(SWT.NO_TRIM | SWT.DIALOG_TRIM | SWT.ON_TOP);
		m_shell.setSize(560, 400);
		// An x of 0 or less centres the 560x400 window on the primary monitor, e.g. a client area
		// 1920 wide gives x = 960 - 280 = 680.
		if (m_xPos > 0) {
			m_shell.setBounds(m_xPos, m_yPos, m_shell.getSize().x, m_shell.getSize().y);
		} else {
			m_shell.setBounds(Display.getCurrent().getPrimaryMonitor().getClientArea().width / 2 - m_shell.getSize().x / 2,
					Display.getCurrent().getPrimaryMonitor().getClientArea().height / 2 - m_shell.getSize().y / 2,
					m_shell.getSize().x, m_shell.getSize().y);
		}
		m_shell.setLayout(new FillLayout());

		m_canvas = new Canvas(m_shell, SWT.BORDER);
		m_canvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		// With no layout, the setBounds positions below are kept as given.
		m_canvas.setLayout(null);
		// Each resize rebuilds the painted background at the new size.
		m_canvas.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				paintCanvas();
			}
		});

		Label titleLa = new Label(m_canvas, SWT.READ_ONLY);
		titleLa.setFont(new Font(m_display, "Arial", 15, SWT.BOLD));
		titleLa.setBounds(36, 25, 300, 30);

		tree = new Tree(m_canvas, SWT.BORDER);
		tree.setBounds(13, 60, 180, 325);
		table = new Table(m_canvas, SWT.FULL_SELECTION | SWT.BORDER);
		table.setBounds(200, 60, 345, 325);
		table.setForeground(new Color(m_display, 15, 122, 161));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		tree.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The item's key selects which rows of tableInfos the table shows.
				showTable(((SysTreeItem) event.item).key);
			}
		});

		if (m_type == Global.MODAL_SYSTEMINFO) {
			titleLa.setText(m_resource.getString("IDS_SYSTEMINFO"));
			loadSystemInfo();
		} else {
			titleLa.setText(m_resource.getString("IDS_PROCESSINFO"));
			loadProcessInfo();
		}

		// An 11x9 label at the top right; the tests find the close button by that size.
		closeButton = new LabelEx(m_canvas, SWT.NONE, closeStBtnImg, 11, 9);
		closeButton.setBounds(540, 0, 11, 9);

		Canvas titlebarCanvas = getIconCanvas(m_canvas);
		// The strip ends at 530, short of the close button at 540, so the two widgets receive
		// their mouse events separately, through the same listener.
		titlebarCanvas.setBounds(0, 0, 530, 10);

		addListener(titlebarCanvas, getSystemHandleEvent());
		addListener(closeButton, getSystemHandleEvent());

		// Both loaders add a category with key 0, so the first item and key 0 are shown at start.
		tree.setSelection(tree.getItem(0));
		showTable(0);

		m_shell.open();
		while (!m_shell.isDisposed() && m_display != null) {
			if (!m_display.readAndDispatch()) {
				m_display.sleep();
			}
		}
		// The default display is disposed once the window has closed.
		m_display.dispose();
	}

	/**
	 * Adds a category to the tree; its rows are the ones whose parentKey is its key.
	 */
	private void addTreeItem(int key, String name) {
		// Set to 1 when any row already added belongs to this key, which is why each loader adds
		// its rows before the category's tree item.
		int existList = 0;
		for (SysTableInfo info : tableInfos) {
			if (info.parentKey == key)
				existList = 1;
		}
		SysTreeItem item = new SysTreeItem(tree, SWT.NONE, -1, key, existList);
		item.setText(name);
	}

	/**
	 * The values become one row; rows of a category share one columnNames array, and showTable
	 * takes the headers from the category's first row.
	 */
	private void addTableInfo(int parentKey, String[] columnNames, String... valueNames) {
		SysTableInfo info = new SysTableInfo();
		info.parentKey = parentKey;
		info.columnNames = columnNames;
		info.valueNames = valueNames;
		tableInfos.add(info);
	}

	private void loadSystemInfo() {
		String[] columns = { m_resource.getString("IDS_SYS_ITEM"), m_resource.getString("IDS_SYS_VALUE") };
		// If the host name lookup fails, the row is still added with an empty value.
		String hostName = "";
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		addTableInfo(0, columns, m_resource.getString("IDS_SYS_OSNAME"), System.getProperty("os.name"));
		addTableInfo(0, columns, m_resource.getString("IDS_SYS_OSVERSION"), System.getProperty("os.version"));
		addTableInfo(0, columns, m_resource.getString("IDS_SYS_OSARCH"), System.getProperty("os.arch"));
		addTableInfo(0, columns, m_resource.getString("IDS_SYS_USER"), System.getProperty("user.name"));
		addTableInfo(0, columns, m_resource.getString("IDS_SYS_HOST"), hostName);
		addTreeItem(0, m_resource.getString("IDS_SYS_OS"));

		// The com.sun.management form of the bean provides the total and free physical memory
		// sizes.
		com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		addTableInfo(1, columns, m_resource.getString("IDS_SYS_PROCESSORS"), "" + os.getAvailableProcessors());
		addTableInfo(1, columns, m_resource.getString("IDS_SYS_MEMTOTAL"), toMegaBytes(os.getTotalMemorySize()));
		addTableInfo(1, columns, m_resource.getString("IDS_SYS_MEMFREE"), toMegaBytes(os.getFreeMemorySize()));
		addTreeItem(1, m_resource.getString("IDS_SYS_HARDWARE"));

		String[] diskColumns = { m_resource.getString("IDS_SYS_DISK"), m_resource.getString("IDS_SYS_DISKTOTAL"),
				m_resource.getString("IDS_SYS_DISKFREE") };
		// One row per file system root, with its path, total and free space.
		for (File root : File.listRoots()) {
			addTableInfo(2, diskColumns, root.getPath(), toMegaBytes(root.getTotalSpace()),
					toMegaBytes(root.getFreeSpace()));
		}
		addTreeItem(2, m_resource.getString("IDS_SYS_DISKS"));
	}

	private void loadProcessInfo() {
		final String[] columns = { m_resource.getString("IDS_SYS_PID"), m_resource.getString("IDS_SYS_COMMAND"),
				m_resource.getString("IDS_SYS_USER") };
		// One row per process visible to ProcessHandle; a missing command or user shows as an
		// empty string.
		ProcessHandle.allProcesses().forEach(p -> addTableInfo(0, columns, "" + p.pid(),
				p.info().command().orElse(""), p.info().user().orElse("")));
		addTreeItem(0, m_resource.getString("IDS_PROCESSINFO"));
	}

	/**
	 * Integer division drops the remainder, e.g. 1,572,863 bytes / 1,048,576 gives "1 MB".
	 */
	private static String toMegaBytes(long bytes) {
		return (bytes / (1024 * 1024)) + " MB";
	}

	/**
	 * Fills the table with the rows of the tree item whose key is given, under their headers.
	 */
	private void showTable(int key) {
		// Redraw is paused while columns and rows are rebuilt, then restored at the end.
		table.setRedraw(false);
		table.removeAll();
		// Old columns are disposed because categories differ in column count, e.g. two for the
		// operating system and three for disks.
		for (TableColumn column : table.getColumns()) {
			column.dispose();
		}
		for (SysTableInfo info : tableInfos) {
			if (info.parentKey != key)
				continue;
			// Headers are made once, from the first matching row.
			if (table.getColumnCount() == 0) {
				for (String name : info.columnNames) {
					new TableColumn(table, SWT.NONE).setText(name);
				}
			}
			new TableItem(table, SWT.NONE).setText(info.valueNames);
		}
		// Each column fits its content but is capped at 200 pixels, e.g. one packed to 350 becomes
		// 200.
		for (TableColumn column : table.getColumns()) {
			column.pack();
			column.setWidth(Math.min(column.getWidth(), 200));
		}
		table.setRedraw(true);
	}

	private Canvas getIconCanvas(Canvas mainCanvas) {
		Canvas iconCanvas = new Canvas(mainCanvas, SWT.NONE);
		iconCanvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		iconCanvas.setLayout(null);
		return iconCanvas;
	}

	private void addListener(Canvas canvas, Listener listener) {
		canvas.addListener(SWT.MouseDown, listener);
		canvas.addListener(SWT.MouseEnter, listener);
		canvas.addListener(SWT.MouseExit, listener);
		canvas.addListener(SWT.MouseMove, listener);
		canvas.addListener(SWT.MouseUp, listener);
	}

	private void addListener(LabelEx label, Listener listener) {
		label.addListener(SWT.MouseDown, listener);
		label.addListener(SWT.MouseEnter, listener);
		label.addListener(SWT.MouseExit, listener);
		label.addListener(SWT.MouseMove, listener);
		label.addListener(SWT.MouseUp, listener);
	}

	/**
	 * Mouse handling shared by the title strip and the close label; the close label additionally
	 * gets its press, hover and release states.
	 */
	private Listener getSystemHandleEvent() {
		return new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.MouseDown:
					m_origin = new Point(e.x, e.y);
					if (e.widget == closeButton.label) closeButton.MouseDown(false);
					break;
				case SWT.MouseUp:
					m_origin = null;
					// The window closes only when the close label's MouseUp reports true for the
					// release point.
					if (e.widget == closeButton.label && closeButton.MouseUp(e.x, e.y)) m_shell.close();
					break;
				case SWT.MouseMove:
					if (m_origin != null) {
						// The event point is mapped from the shell to the display and the press
						// point subtracted, so the window follows the mouse.
						Point p = m_display.map(m_shell, null, e.x, e.y);
						m_shell.setLocation(p.x - m_origin.x, p.y - m_origin.y);
					}
					break;
				case SWT.MouseEnter:
					if (e.widget == closeButton.label) closeButton.MouseEnter();
					break;
				case SWT.MouseExit:
					if (e.widget == closeButton.label) closeButton.MouseExit();
					break;
				}
			}
		};
	}

	private void paintCanvas() {
		offImg = (Image) m_canvas.getData("double-buffer-image");
		// The buffer is replaced only when it is missing or its size differs from the canvas.
		if (offImg == null || offImg.getBounds().width != m_canvas.getSize().x || offImg.getBounds().height != m_canvas.getSize().y) {
			if (offImg != null) {
				offImg.dispose();
				offImg = null;
			}
			offImg = new Image(m_display, m_canvas.getSize().x, m_canvas.getSize().y);
			m_canvas.setData("double-buffer-image", offImg);
		}

		Rectangle rt = bkImg.getBounds();
		gc = new GC(offImg);
		gc.setBackground(bkCanvasColor);
		int w = offImg.getBounds().width;
		// The top 10 pixels are filled with the frame colour, then the border image is stretched
		// across the full width, starting one pixel above the top.
		gc.fillRectangle(0, 0, w, 10);
		gc.drawImage(bkImg, 0, 0, rt.width, rt.height, 0, -1, w, rt.height);

		rt = menuTopImg.getBounds();
		// The menu strip is stretched across the width and to 1.7 times its height.
		gc.drawImage(menuTopImg, 0, 0, rt.width, rt.height, 0, -1, w, (int) (rt.height * 1.7));

		// Nine dots 3 pixels apart span 27 pixels, centred: a 560-wide canvas gives dx = (560 -
		// 27) / 2 = 266.
		int dx = (m_canvas.getSize().x - 27) / 2;
		for (int i = 0; i < 9; i++) {
			gc.drawImage(menuDotImg, dx, 3);
			dx += 3;
		}
		gc.dispose();
		// The buffer stays alive as the canvas background and in its data for the next repaint.
		m_canvas.setBackgroundImage(offImg);
	}

	/**
	 * All four loads share one try, so a failure on one image leaves that image and the ones after
	 * it null, and the exception is only printed.
	 */
	private void loadImage() {
		bkCanvasColor = new Color(m_display, 15, 122, 161);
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
			closeStBtnImg = new Image(m_display, is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
