/*
 * Drives the SENDURL dialog, whose history is kept in the Preferences node of SendURLDlg and
 * cleared before each test. Checks that a sent URL is stored first in the history and offered
 * first on the next run, that an empty URL neither sends nor closes, that Cancel prints "cancel",
 * and that long URLs are cut.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import modal.SendURLDlg;

class SendUrlTest {

	@BeforeEach
	void privateHistory() throws Exception {
		// Clearing the user's node keeps one test's history out of the next.
		Preferences.userNodeForPackage(SendURLDlg.class).clear();
	}

	private static String arg(String... urls) {
		String favorites = "";
		for (String url : urls)
			favorites += (favorites.isEmpty() ? "" : ",") + "{\"url\":\"" + url + "\"}";
		return "modal=SENDURL@url=" + Ui.encode("{\"retcode\":\"100\",\"favorites\":[" + favorites + "]}")
				+ "@xPos=100@yPos=100";
	}

	private static Combo combo() {
		return Ui.find(Combo.class, c -> true);
	}

	private static Button button(String text) {
		return Ui.find(Button.class, b -> b.getText().equals(text));
	}

	@Test
	void sendsAFavouriteThenOffersTheHistoryFirst() throws Throwable {
		String out = Ui.run(arg("http://a.example/one", "http://b.example/two"), () -> {
			assertArrayEquals(new String[] { "http://a.example/one", "http://b.example/two" }, combo().getItems());
			combo().select(1);
			Ui.send(button("Send"), SWT.MouseUp);
		});
		assertEquals("http://b.example/two", Ui.lastLine(out));
		// The sent URL is stored at urllist[0].
		assertEquals("http://b.example/two", Preferences.userNodeForPackage(SendURLDlg.class).get("urllist[0]", null));

		out = Ui.run(arg("http://a.example/one", "http://c.example/three"), () -> {
			// History comes first, then the favourites not already in it: b, then a and c.
			assertArrayEquals(new String[] { "http://b.example/two", "http://a.example/one", "http://c.example/three" },
					combo().getItems());
			// With empty text, neither Send nor Enter closes the dialog.
			combo().setText("");
			Ui.send(button("Send"), SWT.MouseUp);
			Ui.send(combo(), SWT.DefaultSelection);
			assertFalse(combo().isDisposed());
		}, () -> Ui.send(button("Cancel"), SWT.MouseUp));
		assertEquals("cancel", Ui.lastLine(out));
	}

	@Test
	void cutsTheSentUrlTo256Characters() throws Throwable {
		// 17 characters of prefix plus 300 make 317, which should be cut to the first 256.
		String url = "http://a.example/" + "x".repeat(300);
		String out = Ui.run(arg(), () -> {
			combo().setText(url);
			Ui.send(combo(), SWT.DefaultSelection);
		});
		assertEquals(url.substring(0, 256), Ui.lastLine(out));
	}
}
