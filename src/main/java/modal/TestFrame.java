/*
 * Opens a standalone borderless, always-on-top window, 347 by 485 and centred on the primary
 * monitor. It shows the same painted title strip and close button as SessionShareDlg but no
 * browser. The constructor gets the default Display and loads the color and images. init then
 * builds the widgets, runs the event loop until the shell is disposed, releases the loaded
 * resources and disposes the Display. Listeners from getSystemHandleEvent share m_origin to drag
 * the window by its title strip and to drive the close button. Canvas resizes repaint a cached
 * off-screen background.
 */
package modal;

import com.LabelEx;

import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class TestFrame {
	
	private Display display = null;
	private Shell shell = null;
	private Canvas canvas = null;
	private GC gc = null;

	private Image offImg = null;
	private Color bkcolor = null;
	private Image bkImg = null;
	private Image menuTopImg = null;
	private Image menuDotImg = null;
	private Image closeStBtnImg = null;
	private LabelEx closeButton = null;

	private Point m_origin = null; // shell move

	public static void main(String[] args) {
		new TestFrame();
	}

	public TestFrame() {
		
		// This uses the shared default Display, and the constructor blocks in init() until the
		// shell is closed.
		display = Display.getDefault();
		
		loadImage();
		
		init();
		
	}

	private void init() {
		shell = new Shell( SWT.NO_TRIM | SWT.ON_TOP | SWT.DIALOG_TRIM );
		shell.setSize(347, 485 );

		// With a 1920 by 1080 client area, the 347 by 485 shell lands at (960 - 173, 540 - 242) =
		// (787, 298).
		shell
				.setBounds(
						(Display.getCurrent().getPrimaryMonitor()
								.getClientArea().width / 2 - shell.getSize().x / 2),
						(Display.getCurrent().getPrimaryMonitor()
								.getClientArea().height / 2 - shell.getSize().y / 2),
						shell.getSize().x, shell.getSize().y);

		shell.setLayout(new FillLayout());

		canvas = new Canvas(shell, SWT.BORDER);
		canvas.setBackgroundMode(SWT.INHERIT_DEFAULT);
		canvas.setLayout(null);

		canvas.addListener(SWT.Resize,  new Listener() {
			public void handleEvent(Event event) {
				paintComposite();
			}
		});

		closeButton = new LabelEx(canvas, SWT.NONE, closeStBtnImg, 11, 9);
		// x = 330 puts the 11-pixel button 17 pixels from the right edge of the 347-wide shell.
		closeButton.setBounds(330, 0, 11, 9);
		
		Canvas titlebarCanvas = getIconCanvas(canvas);
		// The strip width of 345 is fixed rather than derived from the shell size.
		titlebarCanvas.setBounds(0, 0, 345, 10);
		
		// Each call makes a new listener, but both listeners read and write the same m_origin.
		addListener( titlebarCanvas, getSystemHandleEvent() );
		addListener( closeButton, getSystemHandleEvent() );

		shell.open();
	
		while (!shell.isDisposed() && display != null) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		// releaseAll runs only after the loop ends, once no paint can still use the images.
		releaseAll();
		display.dispose();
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
		canvas.addListener(SWT.MouseUp, listener);
		canvas.addListener(SWT.MouseMove, listener);
	}
	/**
	 * Registers the same five events as the Canvas overload, here for the LabelEx close button.
	 */
	private void addListener(LabelEx label, Listener listener) {
		label.addListener(SWT.MouseDown, listener);
		label.addListener(SWT.MouseEnter, listener);
		label.addListener(SWT.MouseExit, listener);
		label.addListener(SWT.MouseUp, listener);
		label.addListener(SWT.MouseMove, listener);
	}
	/**
	 * Builds a new listener on each call. Its switch mirrors the SessionShareDlg handler and
	 * closes the shell when the close button accepts a release.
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
					if (e.widget == closeButton.label) {
						if (closeButton.MouseUp(e.x, e.y)) {
							shell.close();
						}
					}
					break;

				case SWT.MouseMove:
					if (m_origin != null) {
						Point p = display.map(shell, null, e.x, e.y);
						// The new location is the pointer in display coordinates minus the press
						// offset held in m_origin.
						shell.setLocation(p.x - m_origin.x, p.y - m_origin.y);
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
					break;
				case SWT.Resize:
					System.out.println("resize");
					paintComposite();
				default:
					break;

				}
			}

		};
	}
	/**
	 * Disposes the color, the four images and the off-screen buffer, skipping any left null by a
	 * failed load.
	 */
	private void releaseAll(){
		Resource[] resources = { bkcolor, bkImg, menuTopImg, menuDotImg, closeStBtnImg, offImg };
		for (Resource resource : resources) {
			if (resource != null)
				resource.dispose();
		}
	}

	private void paintComposite() {

		// The buffer is cached on the canvas and reallocated only when its size stops matching the
		// canvas, disposing the old one first.
		offImg = (Image) canvas.getData("double-buffer-image");

		if ((offImg == null)
				|| ((offImg.getBounds().width != canvas.getSize().x) || (offImg
						.getBounds().height != canvas.getSize().y)))

		{

			if (offImg != null) {

				offImg.dispose();
				offImg = null;
			}

			offImg = new Image(display, canvas.getSize().x,
					canvas.getSize().y);

			canvas.setData("double-buffer-image", offImg);
		}

		gc = new GC(offImg);

		gc.setBackground(bkcolor);

		Rectangle imageSize = offImg.getBounds();

		int w = imageSize.width;

		int h = imageSize.height;

		gc.fillRectangle(0, 0, w, h);

		gc.setForeground(bkcolor);

		Rectangle rt = bkImg.getBounds();
		gc.drawImage(bkImg, 0, 0, rt.width, rt.height, 0, -1, w, rt.height);
		
		rt = menuTopImg.getBounds();
		// The strip is stretched to 1.7 times its height, so a 20-pixel image is drawn 34 pixels
		// high.
		gc.drawImage(menuTopImg, 0, 0, rt.width, rt.height, 0, -1, w,
				(int) (rt.height * 1.7));
		
		// row of 9 dots centred at the top
		int dx = (canvas.getSize().x - 27)/2;
		// The canvas fills the 347-wide shell, so dx = (347 - 27) / 2 = 160 and the dots sit at x
		// = 160 through 184.
		for(int i = 0; i < 9; i++){
			gc.drawImage(menuDotImg, dx, 3);
			dx = dx + 3;
		}
		gc.dispose();

		canvas.setBackgroundImage(offImg);
	}
	/**
	 * Loads the same four images as SessionShareDlg inside one try block; a failure leaves that
	 * image and every later one null, and the catch only prints the trace.
	 */
	private void loadImage(){
		
		bkcolor = new Color(display, 15, 122, 161);
		try {
			InputStream is = getClass().getClassLoader().getResourceAsStream(
					"resources/border/top1_back.png");
			bkImg = new Image(display, is);
			is.close();
			
			is = getClass().getClassLoader().getResourceAsStream(
					"resources/tile/menu_top_back.png");
			menuTopImg = new Image(display, is);
			is.close();
			
			is = getClass().getClassLoader().getResourceAsStream(
					"resources/tile/menu_top_dot.png");
			menuDotImg = new Image(display, is);
			is.close();
			
			is = getClass().getClassLoader().getResourceAsStream(
					"resources/system/popup_close_btn.png");
			closeStBtnImg = new Image(display, is);
			is.close();
			
			is = getClass().getClassLoader().getResourceAsStream(
					"resources/function/favoriteTabIcons.png");
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
