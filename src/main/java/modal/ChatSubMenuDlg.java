package modal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * The chat's short-message popup. The messages come from the web server's short-message page as
 * {"retcode":"100","list":[{"id":"1","message":"Hello"},...]}.
 */
public class ChatSubMenuDlg {
	private int m_xPos = 0;
	private int m_yPos = 0;
	private String m_url = null;
	private String m_guid = null;
	private String m_choice = null;

	public ChatSubMenuDlg(int x, int y, String url, String guid) {
		m_xPos = x;
		m_yPos = y;
		m_url = url;
		m_guid = guid;
	}

	/**
	 * Posts guid form-encoded to the short-message page and returns the response body, or null
	 * when the request fails.
	 */
	public String __callShortMsg() {
		try {
			Hashtable data = new Hashtable();
			data.put("guid", m_guid);

			HttpURLConnection httpConn = (HttpURLConnection) new URL(m_url).openConnection();
			httpConn.setUseCaches(false);
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

			OutputStream out = httpConn.getOutputStream();
			out.write(SessionDlg.url_encoding(data).getBytes("UTF-8"));
			out.close();

			InputStream in = httpConn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shows the short messages in a borderless popup at (x, y) and blocks until one is clicked,
	 * which it returns, or until the popup loses focus, which returns null.
	 */
	public String open() {
		Display display = Display.getCurrent();
		final Shell shell = new Shell(display, SWT.NO_TRIM | SWT.ON_TOP);
		shell.setLayout(new FillLayout());
		final List list = new List(shell, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);

		try {
			JSONObject json = (JSONObject) new JSONParser().parse(__callShortMsg());
			for (Object item : (JSONArray) json.get("list")) {
				list.add((String) ((JSONObject) item).get("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A click, not Selection: GTK selects the first row when the list takes the focus.
		list.addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event event) {
				if (list.getSelectionIndex() >= 0) {
					m_choice = list.getItem(list.getSelectionIndex());
					shell.close();
				}
			}
		});
		shell.addListener(SWT.Deactivate, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});

		shell.setBounds(m_xPos, m_yPos, 200, 150);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return m_choice;
	}
}
