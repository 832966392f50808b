/*
 * Stand-in for the host (the agent's console) on the chat's side, which is not part of this
 * project: it listens on a loopback port, accepts the chat dialog (modal=CHATTING@port=PORT) and
 * turns the lines typed on its input into the host's frames. Run it with a port (0 takes a free
 * one; it prints the port):
 *
 *     java stubs/ChatHost.java 9100
 *
 * Lines: show | hide | customer TEXT | from NAME TEXT | system TEXT. End of input closes the
 * connection.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ChatHost {
	private static final int CUSTOMER = 566274;

	public static void main(String[] args) throws IOException {
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress())) {
			System.out.println(server.getLocalPort());
			try (Socket socket = server.accept()) {
				OutputStream out = socket.getOutputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				String line;
				while ((line = in.readLine()) != null) {
					String[] words = line.split(" ", 3);
					if (words[0].equals("show"))
						out.write(0x0B);
					else if (words[0].equals("hide"))
						out.write(0x0A);
					else if (words[0].equals("customer") && words.length > 1)
						out.write(frame(1, block().putInt(CUSTOMER), line.substring(9)));
					else if (words[0].equals("from") && words.length > 2)
						out.write(frame(1, block().put(words[1].getBytes(StandardCharsets.UTF_16LE)), words[2]));
					else if (words[0].equals("system") && words.length > 1)
						out.write(frame(2, block(), line.substring(7)));
					else
						System.out.println("show | hide | customer TEXT | from NAME TEXT | system TEXT");
					out.flush();
				}
			}
		}
	}

	/** The 512-byte sender block, zero-filled. */
	private static ByteBuffer block() {
		return ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** A tag, the sender block, the text's length (little-endian) and the UTF-16LE text. */
	private static byte[] frame(int tag, ByteBuffer sender, String text) {
		byte[] body = text.getBytes(StandardCharsets.UTF_16LE);
		return ByteBuffer.allocate(1 + 512 + 4 + body.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) tag)
				.put(sender.array()).putInt(body.length).put(body).array();
	}
}
