/*
 * Composite that paints its own group frame: a rounded border whose top edge sits 5 pixels down,
 * and an optional bold caption drawn over that edge at x 10. The bold font is derived from the
 * paint context's font on first paint, cached, and disposed when the widget is disposed.
 */
package com;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class GroupEx extends Composite {

	private String text = "";
	private Color txtColor = null;
	private Color borderColor = null;
	private Font boldFont = null;

	public GroupEx(Composite parent, int style, String text, Color txtColor,
			Color borderColor) {
		super(parent, style);

		this.text = text;
		this.txtColor = txtColor;
		this.borderColor = borderColor;

		__initialize();
	}

	private void __initialize() {
		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				gc.setForeground(borderColor);

				Rectangle rect = getBounds();
				// Starting at y 5 and using height minus 6 and width minus 1 keeps the border
				// inside the control while leaving room above it for the caption.
				gc.drawRoundRectangle(0, 5, rect.width - 1, rect.height - 6, 10,
						10);

				if (text.length() > 0) {

					// Created once; the dispose listener below frees it, so it must not be
					// recreated on every paint.
					if (boldFont == null) {
						FontData[] fontData = gc.getFont().getFontData();
						for (FontData fontDatum : fontData) {
							fontDatum.setStyle(SWT.BOLD);
						}

						boldFont = new Font(Display.getCurrent(), fontData);
					}

					gc.setFont(boldFont);

					gc.stringExtent(text);
					gc.setForeground(txtColor);
					gc.drawString(text, 10, 0);
				}
			}
		});
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				if (boldFont != null)
					boldFont.dispose();
			}
		});
	}
}
