import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Runs a dialog as the host does, through ModalEntry, and drives it from a helper thread: each
 * step runs on the dialog's Display once its first window is up.
 */
final class Ui {
	private static final long TIMEOUT = 20000;

	/** What a test does on the dialog's Display. */
	interface Step {
		void run() throws Exception;
	}

	/** A step that is tried again until it passes, for what arrives from another thread. */
	static Step eventually(Step check) {
		return new Retry(check);
	}

	private static final class Retry implements Step {
		private final Step check;

		Retry(Step check) {
			this.check = check;
		}

		public void run() throws Exception {
			check.run();
		}
	}

	/**
	 * Opens the dialog that arg names, runs the steps and returns what it printed. The dialog
	 * must have closed by itself after the last step; if it hasn't within the timeout it is
	 * closed and the test fails.
	 */
	static String run(String arg, Step... steps) throws Throwable {
		return run(() -> new ModalEntry(arg), steps);
	}

	/** The same for a dialog that open starts. */
	static String run(Runnable open, Step... steps) throws Throwable {
		Thread uiThread = Thread.currentThread();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		AtomicBoolean returned = new AtomicBoolean(false);
		Thread driver = new Thread(() -> {
			Display display = null;
			try {
				long end = System.currentTimeMillis() + TIMEOUT;
				while (display == null || !visibleShell(display, returned)) {
					if (System.currentTimeMillis() > end || returned.get())
						throw new AssertionError("no window opened");
					Thread.sleep(50);
					display = Display.findDisplay(uiThread);
				}
				for (Step step : steps) {
					Thread.sleep(200);
					if (step instanceof Retry) {
						end = System.currentTimeMillis() + TIMEOUT;
						Throwable thrown;
						while ((thrown = exec(display, step, returned)) != null) {
							if (System.currentTimeMillis() > end)
								throw thrown;
							Thread.sleep(100);
						}
					} else {
						Display d = display;
						d.asyncExec(() -> {
							try {
								step.run();
							} catch (Throwable t) {
								failure.compareAndSet(null, t);
								for (Shell shell : d.getShells())
									shell.dispose();
							}
						});
						exec(display, () -> {}, returned);
					}
				}
				end = System.currentTimeMillis() + TIMEOUT;
				while (!returned.get() && System.currentTimeMillis() < end)
					Thread.sleep(50);
				if (!returned.get())
					throw new AssertionError("the dialog did not close");
			} catch (Throwable t) {
				failure.compareAndSet(null, t);
				while (!returned.get()) {
					try {
						Display d = Display.findDisplay(uiThread);
						if (d != null)
							d.asyncExec(() -> {
								for (Shell shell : d.getShells())
									shell.dispose();
							});
					} catch (RuntimeException e) {
					}
					LockSupport.parkNanos(200_000_000);
				}
			}
		});

		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				old.write(b);
			}
		}, true));
		driver.start();
		try {
			open.run();
		} finally {
			returned.set(true);
			System.setOut(old);
			driver.join();
		}
		if (failure.get() != null)
			throw failure.get();
		return out.toString();
	}

	/**
	 * Runs r on the display and waits for it, or until the dialog has returned; gives back what r
	 * threw.
	 */
	private static Throwable exec(Display display, Step r, AtomicBoolean returned) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AtomicReference<Throwable> thrown = new AtomicReference<>();
		display.asyncExec(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				thrown.set(t);
			} finally {
				done.countDown();
			}
		});
		while (!done.await(50, TimeUnit.MILLISECONDS) && !returned.get())
			;
		return thrown.get();
	}

	private static boolean visibleShell(Display display, AtomicBoolean returned) throws InterruptedException {
		try {
			return exec(display, () -> {
				for (Shell shell : display.getShells())
					if (shell.isVisible())
						return;
				throw new IllegalStateException();
			}, returned) == null && !returned.get();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** The web server's stand-in, stubs/WebServer.java, on a free loopback port. */
	static final class WebServer implements AutoCloseable {
		final Process process;
		final String url;

		WebServer() throws IOException {
			process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
					"stubs/WebServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
			url = "http://127.0.0.1:"
					+ new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		}

		public void close() {
			process.destroy();
		}
	}

	/** The widgets of the given class in every open window, in creation order. */
	static <T extends Widget> List<T> all(Class<T> type, Predicate<T> filter) {
		List<T> found = new ArrayList<>();
		for (Shell shell : Display.getCurrent().getShells())
			collect(shell, type, filter, found);
		return found;
	}

	static <T extends Widget> T find(Class<T> type, Predicate<T> filter) {
		List<T> found = all(type, filter);
		if (found.isEmpty())
			throw new AssertionError("no " + type.getSimpleName());
		return found.get(0);
	}

	private static <T extends Widget> void collect(Control control, Class<T> type, Predicate<T> filter, List<T> found) {
		if (type.isInstance(control) && filter.test(type.cast(control)))
			found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, type, filter, found);
	}

	/** Sends the event to the widget as SWT would, with a point inside it. */
	static void send(Widget widget, int type) {
		Event event = new Event();
		event.x = 1;
		event.y = 1;
		event.button = 1;
		widget.notifyListeners(type, event);
	}

	static void click(Widget widget) {
		send(widget, SWT.MouseDown);
		send(widget, SWT.MouseUp);
	}

	/** The host's encoding of a text field: Base64 of its UTF-16LE bytes. */
	static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_16LE));
	}

	static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_16LE);
	}

	/** The last line that the dialog printed. */
	static String lastLine(String out) {
		String[] lines = out.split("\n");
		return lines[lines.length - 1].trim();
	}
}
