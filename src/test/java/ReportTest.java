/*
 * Opens the report dialog with a full argument string and checks the fields shown from it, edits
 * the phone and section, then parses the ReportSEND output into form parameters. Also checks that
 * main opens the dialog without arguments, and that empty content warns without sending while
 * Close prints ReportClosed.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import modal.ReportDlg;

class ReportTest {
	/**
	 * Three levels of sections; the combo lists them depth-first as Accounts, Password, Billing,
	 * Refunds, Late.
	 */
	private static final String SECTIONS = "[{\"id\":\"s1\",\"name\":\"Accounts\",\"children\":[{\"id\":\"s1a\",\"name\":\"Password\"}]},"
			+ "{\"id\":\"s2\",\"name\":\"Billing\",\"children\":[{\"id\":\"s2a\",\"name\":\"Refunds\","
			+ "\"children\":[{\"id\":\"s2a1\",\"name\":\"Late\"}]}]}]";

	/**
	 * selectId s2a should preselect Refunds; report is passed as 0 or 1 by the tests.
	 */
	private static String arg(int report) {
		return "modal=REPORTPAGE@reportId=r-1@counselorId=c-9@counselorName=" + Ui.encode("Jane Doe")
				+ "@startTime=" + Ui.encode("2026-12-17 10:00") + "@counselsections=" + Ui.encode(SECTIONS)
				+ "@clientName=" + Ui.encode("Min Lee") + "@clientEmail=" + Ui.encode("lee@example.com")
				+ "@clientTel=" + Ui.encode("010-1234") + "@clientContent=" + Ui.encode("Asked about billing")
				+ "@selectId=" + Ui.encode("s2a") + "@report=" + report
				+ "@reportpage=http://report.example/save@xPos=100@yPos=100";
	}

	/** The control of the given class on the same row as the caption. */
	private static <T extends Control> T beside(String caption, Class<T> type) {
		CLabel label = Ui.find(CLabel.class, l -> caption.equals(l.getText()));
		// Same parent, same row, and more than 70 pixels right of the caption's x, which leaves
		// out the caption itself.
		return Ui.find(type, c -> c.getParent() == label.getParent() && c.getBounds().y == label.getBounds().y
				&& c.getBounds().x > label.getBounds().x + 70);
	}

	private static Text content() {
		// The content field is the only text field with a vertical scroll bar.
		return Ui.find(Text.class, t -> (t.getStyle() & SWT.V_SCROLL) != 0);
	}

	private static Button button(String text) {
		return Ui.find(Button.class, b -> b.getText().equals(text));
	}

	@Test
	void showsTheFieldsAndSendsTheReport() throws Throwable {
		String out = Ui.run(arg(0), () -> {
			// a repaint of the frame at the same size
			Ui.send(Ui.find(Canvas.class, c -> c.getParent() instanceof Shell), SWT.Resize);
			assertEquals("c-9", beside("ID", CLabel.class).getText());
			assertEquals("Jane Doe", beside("Name", CLabel.class).getText());
			assertEquals("2026-12-17 10:00", beside("Started", CLabel.class).getText());
			assertEquals("Min Lee", beside("Customer", Text.class).getText());
			assertEquals("010-1234", beside("Phone", Text.class).getText());
			assertEquals("lee@example.com", beside("Email", Text.class).getText());
			assertEquals("Asked about billing", content().getText());
			Combo sections = Ui.find(Combo.class, c -> true);
			assertArrayEquals(new String[] { "Accounts", "Password", "Billing", "Refunds", "Late" }, sections.getItems());
			assertEquals("Refunds", sections.getText());

			beside("Phone", Text.class).setText("010-9999");
			// Index 4 is Late, so the sent section id must be s2a1.
			sections.select(4);
			Ui.send(button("Apply"), SWT.Selection);
		});
		List<String> lines = List.of(out.split("\n"));
		// ReportSEND is followed by the target URL, then the encoded form body.
		int at = lines.indexOf("ReportSEND");
		assertEquals("http://report.example/save", lines.get(at + 1));
		Map<String, String> params = new HashMap<>();
		// Values are URL-decoded and keys kept as sent; the exact map check below allows no extra
		// parameters.
		for (String pair : Ui.decode(lines.get(at + 2)).split("&"))
			params.put(pair.substring(0, pair.indexOf('=')),
					URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
		assertEquals(Map.of("reportId", "r-1", "clientName", "Min Lee", "clientTel", "010-9999", "clientEmail",
				"lee@example.com", "counselSectionId", "s2a1", "counselSectionName", "Late", "content",
				"Asked about billing"), params);
	}

	@Test
	void mainOpensTheDialogOnItsOwn() throws Throwable {
		String out = Ui.run(() -> ReportDlg.main(null), () -> {
			beside("Customer", Text.class).setText("Min Lee");
			content().setText("Asked about billing");
			Ui.send(button("Apply"), SWT.Selection);
		});
		assertTrue(List.of(out.split("\n")).contains("ReportSEND"));
	}

	@Test
	void emptyContentWarnsAndCloseReportsClosed() throws Throwable {
		String out = Ui.run(arg(1), () -> {
			// Empty content should raise a warning shell and keep the dialog open until Close is
			// pressed.
			content().setText("");
			Ui.send(button("Apply"), SWT.Selection);
		}, () -> Ui.find(Label.class, l -> l.getText().startsWith("Enter the customer's name")).getShell().close(),
				() -> {
					assertFalse(content().isDisposed());
					Ui.send(button("Close"), SWT.Selection);
				});
		assertFalse(out.contains("ReportSEND"));
		assertEquals("ReportClosed", Ui.lastLine(out));
	}
}
