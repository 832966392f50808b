/*
 * Image button built on an SWT Label. The image is a horizontal strip of equal frames, and the
 * paint listener copies the frame for the current state. The mouse methods, called from the
 * owner's listeners, move between the default, hover, pressed and disabled frames. bSelected pins
 * the pressed frame against hover changes, and a false bEnable blocks every state change.
 */
package com;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class LabelEx {

	private static final int DEFAULT_IMG = 0;
	private final int MOUSE_OVER_IMG = 1;
	private final int MOUSE_DOWN_IMG = 2;
	private final int DESABLE = 3;

	public Label label;

	private Image img;
	private int imgIndex = DEFAULT_IMG;

	private int width = 0;
	private int height = 0;
	private boolean bSelected = false;
	private boolean bEnable = true;

	public LabelEx(Composite parent, int style, Image img, int width) {
		// The single-size form uses square frames.
		this(parent, style, img, width, width);
	}

	public LabelEx(Composite parent, int style, Image img, int width,
			int height) {
		label = new Label(parent, SWT.NO_BACKGROUND);
		this.img = img;

		this.width = width;
		this.height = height;

		__init();
	}

	private void __init() {
		label.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {

				GC gc = e.gc;
				// Source x is imgIndex times width, so with width 20 the pressed frame (index 2)
				// starts at x 40.
				gc.drawImage(img, imgIndex * width, 0, width, height, 0, 0,
						width, height);
			}
		});
	}

	public void addListener(int eventType, Listener listener) {
		label.addListener(eventType, listener);
	}

	public void setVisible(boolean visible) {
		label.setVisible(visible);
	}

	public void setBounds(int x, int y, int width, int height) {
		label.setBounds(x, y, width, height);
	}

	public void setSelect(boolean bSelected) {
		if (!bEnable)
			return;

		this.bSelected = bSelected;
		if (bSelected)
			imgIndex = MOUSE_DOWN_IMG;
		else
			imgIndex = DEFAULT_IMG;

		label.redraw();
	}

	public void MouseDown(boolean bSelected) {
		if (!bEnable)
			return;

		// True selects and latches the pressed frame. False only shows it without setting
		// bSelected, so a later MouseExit can restore the default.
		if (bSelected)
			setSelect(bSelected);
		else {
			imgIndex = MOUSE_DOWN_IMG;
			label.redraw();
		}
	}

	public boolean MouseUp(int x, int y) {
		boolean bClicked = false;
		if (!bEnable)
			return bClicked;

		// x and y are relative to the label, so the label's own origin is added before testing
		// against its bounds in parent coordinates. With bounds (100, 50, 20, 20), a release at
		// (5, 5) tests (105, 55), which is inside.
		Rectangle rt = label.getBounds();
		int _x = x + rt.x;
		int _y = y + rt.y;

		if (rt.contains(_x, _y)) {
			bClicked = true;
			imgIndex = MOUSE_OVER_IMG;
		} else
			imgIndex = DEFAULT_IMG;

		label.redraw();

		return bClicked;
	}

	public void MouseEnter() {
		if (!bEnable)
			return;

		if (!bSelected) {
			imgIndex = MOUSE_OVER_IMG;
			label.redraw();
		}
	}

	public void MouseExit() {
		if (!bEnable)
			return;

		if (!bSelected) {
			imgIndex = DEFAULT_IMG;
			label.redraw();
		}
	}

	public void setEnable(boolean bEnable) {
		this.bEnable = bEnable;

		// There is no redraw here, so the new frame appears on the next paint.
		if (!bEnable)
			imgIndex = DESABLE;
		else
			imgIndex = DEFAULT_IMG;
	}

	public void setText(String text) {
		label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		label.setText(text);
	}

	public boolean isEnable() {
		return bEnable;
	}

	public int getImgIndex() {
		return imgIndex;
	}
}
