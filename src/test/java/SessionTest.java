/*
 * These tests open the counsellor-share dialog the way the host does and check its table, its
 * filter buttons and the share request it prints. Each test passes Ui.run an argument string, or
 * main, and a list of steps that run on the dialog's Display. A local web server process is
 * started once for the whole class, and the dialog posts to its page to fetch counsellor lists.
 * The printed output is captured, and the form line that follows the marker "request session
 * share" is parsed and compared.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.Global;
import com.RoundShareList;

import modal.SessionDlg;

class SessionTest {
	private static Ui.WebServer server;

	/**
	 * The list the dialog opens with: two counsellors, whose statuses 10 and 30 are shown as
	 * Online and Offline.
	 */
	private static final String LIST = "{\"pageSize\":2,\"fullListSize\":2,\"page\":1,\"firstRecordIndex\":0,"
			+ "\"guid\":\"g-7\",\"listType\":\"O\",\"list\":["
			+ "{\"agentId\":\"ag01\",\"username\":\"alice\",\"screenName\":\"Ally\",\"userFullname\":\"Alice Kim\",\"status\":\"10\"},"
			+ "{\"agentId\":\"ag02\",\"username\":\"bob\",\"screenName\":\"Bobby\",\"userFullname\":\"Bob Lee\",\"status\":\"30\"}]}";

	@BeforeAll
	static void startWebServer() throws Exception {
		// The server's URL comes from the first line its process prints, which is its port.
		server = new Ui.WebServer();
	}

	@AfterAll
	static void stopWebServer() {
		server.close();
	}

	private static String arg() {
		// The fields are "@"-separated key=value pairs, and RoundShareJson carries LIST as Base64
		// of its UTF-16LE bytes.
		return "modal=SENDSESSION@roomid=room-1@guid=g-7@sessionPage=" + server.url + "/counsellors@RoundShareJson="
				+ Ui.encode(LIST) + "@xPos=100@yPos=100";
	}

	private static Table table() {
		return Ui.find(Table.class, t -> true);
	}

	private static Button button(String text) {
		return Ui.find(Button.class, b -> b.getText().equals(text));
	}

	private static String[] row(int index) {
		TableItem item = table().getItem(index);
		// Columns 1 to 4 hold username, screen name, full name and status text, and column 0 holds
		// the status icon.
		return new String[] { item.getText(1), item.getText(2), item.getText(3), item.getText(4) };
	}

	private static String[] column(int index) {
		String[] texts = new String[table().getItemCount()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = table().getItem(i).getText(index);
		return texts;
	}

	/** Each row's status icon (a grey placeholder) is drawn within that row. */
	private static void assertIconOnEveryRow() {
		Table table = table();
		// Copies the table's on-screen pixels and samples each row's column 0 three pixels left of
		// its centre and eight pixels down. The palette maps the pixel value to an RGB, which
		// works for direct and indexed image data alike.
		Image shot = new Image(table.getDisplay(), table.getSize().x, table.getSize().y);
		GC gc = new GC(table);
		gc.copyArea(shot, 0, 0);
		gc.dispose();
		ImageData data = shot.getImageData();
		for (TableItem item : table.getItems()) {
			Rectangle cell = item.getBounds(0);
			RGB rgb = data.palette.getRGB(data.getPixel(cell.x + cell.width / 2 - 3, cell.y + 8));
			assertEquals(new RGB(128, 128, 128), rgb, "icon of row " + item.getText(1));
		}
		shot.dispose();
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<>();
		// Values are not URL-decoded, so encoded text is compared exactly as sent. Each pair must
		// contain '=', and a repeated key keeps its last value.
		for (String pair : form.trim().split("&"))
			params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		return params;
	}

	@Test
	void listsTheCounsellorsAndRequestsAShareWithAnOnlineOne() throws Throwable {
		String out = Ui.run(arg(), () -> {
			assertEquals(Global.MODAL_SENDSESSION, Global.GetInstance().getModalType());
			assertArrayEquals(new String[] { "alice", "Ally", "Alice Kim", "Online" }, row(0));
			assertArrayEquals(new String[] { "bob", "Bobby", "Bob Lee", "Offline" }, row(1));
		}, Ui.eventually(SessionTest::assertIconOnEveryRow), () -> {
			Ui.send(button("All"), SWT.MouseUp);
			assertArrayEquals(new String[] { "alice", "bob", "carol", "dave", "erin" }, column(1));
			Ui.send(button("Online"), SWT.MouseUp);
			assertArrayEquals(new String[] { "alice", "carol", "dave" }, column(1));
			assertArrayEquals(new String[] { "Online", "Offline", "Online" }, column(4));
			// Row 2 of the Online list is dave, so the form must name ag04 as the selected agent.
			table().select(2);
			Ui.send(button("Request share"), SWT.MouseUp);
		});
		List<String> lines = List.of(out.split("\n"));
		String params = lines.get(lines.indexOf("request session share") + 1);
		assertEquals(Map.of("guid", "g-7", "roomId", "room-1", "selectAgentId", "ag04", "sessionType", "2"),
				parseForm(params));
	}

	@Test
	void aLoggedOutCounsellorCannotBeAsked() throws Throwable {
		String out = Ui.run(arg(), () -> {
			// Row 1 is bob, whose status is Offline, so neither the button nor a double-click may
			// send a request or close the dialog.
			table().select(1);
			Ui.send(button("Request share"), SWT.MouseUp);
			Ui.send(table(), SWT.MouseDoubleClick);
			assertFalse(table().isDisposed());
		}, () -> Ui.send(button("Close"), SWT.MouseUp));
		assertFalse(out.contains("request session share"));
	}

	@Test
	void mainOpensTheDialogOnItsOwn() throws Throwable {
		Ui.run(() -> SessionDlg.main(null), () -> {
			assertEquals(0, table().getItemCount());
			Ui.send(button("Close"), SWT.MouseUp);
		});
	}

	@Test
	void statusStringsBecomeNumbers() {
		RoundShareList list = new RoundShareList();
		String users = "";
		for (String status : new String[] { "10", "11", "20", "21", "30", "99" })
			users += (users.isEmpty() ? "" : ",") + "{\"agentId\":\"a\",\"status\":\"" + status + "\"}";
		// Keeps LIST's header up to '[' and replaces its entries with six agents. An unrecognised
		// status such as "99" becomes 0.
		list.push(LIST.substring(0, LIST.indexOf('[') + 1) + users + "]}");
		long[] statuses = new long[list.getListSize()];
		for (int i = 0; i < statuses.length; i++)
			statuses[i] = list.agentUsers[i].status;
		assertArrayEquals(new long[] { 10, 11, 20, 21, 30, 0 }, statuses);
	}

	@Test
	void urlEncodingLeavesEncuridRaw() {
		Hashtable<String, String> data = new Hashtable<>();
		data.put("encurid", "a+b/c=");
		data.put("room id", "a b&c");
		// The encurid value stays raw, while other keys and values are form-encoded: a space
		// becomes + and & becomes %26.
		assertEquals(Map.of("encurid", "a+b/c=", "room+id", "a+b%26c"), parseForm(SessionDlg.url_encoding(data)));
	}
}
