/*
 * Serves a page from a loopback HttpServer, opens it in the OPENURLPAGE dialog, waits until the
 * browser shows the page text, then clicks a link to /app@close; the run is expected to end once
 * that link is followed.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.eclipse.swt.browser.Browser;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class OpenUrlTest {

	@Test
	void showsThePageAndClosesOnAnAppLink() throws Throwable {
		// Port 0 takes any free port; the URL below reads it back.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The link's path ends in "@close", the form the dialog is expected to treat as an app
			// command.
			byte[] page = "<html><body><p>Counsel page</p><a id='go' href='/app@close'>Done</a></body></html>"
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
			Ui.run("modal=OPENURLPAGE@url=" + url + "@xPos=100@yPos=100", Ui.eventually(() -> {
				Browser browser = Ui.find(Browser.class, b -> true);
				assertTrue(String.valueOf(browser.evaluate("return document.body.innerText;")).contains("Counsel page"));
			}), () -> Ui.find(Browser.class, b -> true).execute("document.getElementById('go').click();"));
		} finally {
			// The server stops whether or not the run succeeds.
			server.stop(0);
		}
	}
}
