/*
 * Acts as the host over a loopback socket, with a small web server for short messages, and drives
 * the chat dialog through receiving, hiding, showing, sending, picking a short message, key
 * shortcuts and closing. The output is then checked for the CHATSEND payloads and chatClosed in
 * order. A second test checks that IPCChannel.Read gathers bytes that arrive in pieces and returns
 * -1 at end of stream.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.Global;
import com.IPCChannel;

class ChatTest {
	private static final String LONG = "I cannot log in since this morning, and the reset link in the e-mail does not work.";

	/**
	 * Accepted in the first step and used by the later steps to write frames and finally to close
	 * the connection.
	 */
	private Socket peer;

	/** A frame as the host sends it: tag, 512-byte sender block, little-endian length, text. */
	private void send(int tag, byte[] sender, String text) throws IOException {
		// The frame is 1 + 512 + 4 + body bytes, so 517 plus the body, e.g. "Hi" is 4 bytes in
		// UTF-16LE and gives 521; the sender is zero-padded to 512 bytes.
		byte[] body = text.getBytes(StandardCharsets.UTF_16LE);
		write(ByteBuffer.allocate(517 + body.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) tag)
				.put(ByteBuffer.allocate(512).put(sender).array()).putInt(body.length).put(body).array());
	}

	private void write(byte... bytes) throws IOException {
		OutputStream out = peer.getOutputStream();
		out.write(bytes);
		out.flush();
	}

	private static StyledText view() {
		return Ui.find(StyledText.class, t -> !t.getEditable());
	}

	private static StyledText input() {
		return Ui.find(StyledText.class, StyledText::getEditable);
	}

	private static Shell chat() {
		return input().getShell();
	}

	private static void key(int type, int keyCode) {
		Event event = new Event();
		event.keyCode = keyCode;
		input().notifyListeners(type, event);
	}

	/**
	 * True while a thread's stack includes CharChattingDlg.readProc.
	 */
	private static boolean readerRunning() {
		return Thread.getAllStackTraces().values().stream()
				.anyMatch(stack -> List.of(stack).toString().contains("CharChattingDlg.readProc"));
	}

	@Test
	void chatsWithTheHost() throws Throwable {
		try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Ui.WebServer web = new Ui.WebServer()) {
			String arg = "modal=CHATTING@port=" + host.getLocalPort() + "@shortMsgData=" + web.url
					+ "/shortmessages@guid=g-7@userName=" + Ui.encode("Min Lee");
			String[] beforeClose = new String[1];
			String out = Ui.run(arg, () -> {
				assertTrue(Ui.all(Label.class, l -> l.getText().equals("Min Lee")).size() == 1);
				peer = host.accept();
				send(1, "Bob".getBytes(StandardCharsets.UTF_16LE), "Hello, this is Bob");
				// A sender block holding the little-endian int 566274 instead of a name is
				// expected to be shown as Customer.
				send(1, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(566274).array(), LONG);
			}, Ui.eventually(() -> assertEquals("From[Bob]\n\tHello, this is Bob\nCustomer\n\t" + LONG + "\n",
					view().getText())),
					() -> write((byte) 0x0A), Ui.eventually(() -> assertFalse(chat().isVisible())),
					() -> write((byte) 0x0B), Ui.eventually(() -> assertTrue(chat().isVisible())),
					() -> {
						input().setText("How can I help?");
						Ui.send(Ui.find(Button.class, b -> b.getText().equals("Send")), SWT.MouseUp);
						assertTrue(view().getText().endsWith("Me\n\tHow can I help?\n"));
						// The 22-wide label opens the short-message list served by the web server.
						Ui.send(Ui.find(Label.class, l -> l.getSize().x == 22), SWT.MouseUp);
					}, () -> {
						org.eclipse.swt.widgets.List messages = Ui.find(org.eclipse.swt.widgets.List.class, l -> true);
						// Twelve messages come from the web server; a click on row 2 should put
						// its text in the input.
						assertEquals(12, messages.getItemCount());
						messages.select(2);
						Ui.send(messages, SWT.MouseUp);
					}, () -> {
						assertEquals("Could you tell me your order number?", input().getText());
						input().setText("");
						// With Ctrl held, '1' sends a canned message at once, while '4' adds its
						// text after what is already typed, as the output checks below show.
						key(SWT.KeyDown, SWT.CTRL);
						key(SWT.KeyDown, '1');
						input().setText("Sorry. ");
						key(SWT.KeyDown, '4');
						key(SWT.KeyUp, SWT.CTRL);
						Ui.click(Ui.find(Label.class, l -> l.getSize().x == 11 && l.getSize().y == 9));
						assertFalse(chat().isVisible());
						// Recorded before the peer closes, to show the reader thread was still
						// running while the window was only hidden.
						beforeClose[0] = "" + readerRunning();
						peer.close();
					}, Ui.eventually(() -> assertFalse(readerRunning())), () -> chat().dispose());
			assertEquals("true", beforeClose[0]);
			String[] lines = out.split("\n");
			// Each send prints CHATSEND, then the encoded "A`me`" payload on the next line.
			int at = List.of(lines).indexOf("CHATSEND");
			assertEquals("A`me`How can I help?", Ui.decode(lines[at + 1]));
			assertEquals("CHATSEND", lines[at + 2]);
			assertEquals("A`me`One moment, please.\n", Ui.decode(lines[at + 3]));
			assertEquals("A`me`Sorry. Please click \"Forgot password\" on the sign-in page.\n", Ui.decode(lines[at + 5]));
			assertEquals("chatClosed", lines[at + 6]);
		}
	}

	/** Read gathers the bytes that arrive in pieces, and ends with -1 when the peer closes. */
	@Test
	void channelReadsWholeLengthsAndEndsAtEndOfStream() throws Exception {
		// Global must exist before IPCChannel is used.
		Global.CreateInstance();
		try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			IPCChannel channel = new IPCChannel();
			channel.setRunType(Global.CLIENTCHANNEL);
			channel.setPort(host.getLocalPort());
			channel.setIPCStream();
			try (Socket socket = host.accept()) {
				// Three bytes arrive at once and two more after 200 ms, so a Read for 5 must wait
				// for the second piece; the close then makes the next Read return -1.
				socket.getOutputStream().write(new byte[] { 1, 2, 3 });
				new Thread(() -> {
					try {
						Thread.sleep(200);
						socket.getOutputStream().write(new byte[] { 4, 5 });
						socket.close();
					} catch (Exception e) {
					}
				}).start();
				byte[] buf = new byte[5];
				// A Read that blocks fails the test after 5 seconds instead of hanging it.
				assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
					assertEquals(5, channel.Read(buf, 0, 5));
					assertEquals(-1, channel.Read(buf, 0, 1));
				});
				assertEquals(List.of((byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5),
						List.of(buf[0], buf[1], buf[2], buf[3], buf[4]));
			}
		}
	}
}
