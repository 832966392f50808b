/*
 * Runs AdditionalFunctionDlg through Ui.run with host-style argument strings and checks the
 * favourites table and its double-click result, an empty list for another retcode, the system
 * information categories and rows, and that the process list contains this JVM.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

class AdditionalFunctionTest {

	/**
	 * Only retcode "100" is expected to list the favourites; the second URL has no scheme and is
	 * expected to be listed as is.
	 */
	private static String favorites(String retcode) {
		return "modal=FAVORITE@favoritData=" + Ui.encode("{\"retcode\":\"" + retcode + "\",\"favorites\":["
				+ "{\"id\":\"f1\",\"name\":\"Help desk\",\"url\":\"http://help.example:8080/desk\"},"
				+ "{\"id\":\"f2\",\"name\":\"Docs\",\"url\":\"docs.example\"}]}")
				+ "@forderData=@programData=@xPos=100@yPos=100";
	}

	private static Table table() {
		return Ui.find(Table.class, t -> true);
	}

	/** Each row's texts, joined by '|'. */
	private static List<String> rows() {
		List<String> rows = new ArrayList<>();
		for (TableItem item : table().getItems()) {
			String row = item.getText(0);
			for (int i = 1; i < table().getColumnCount(); i++)
				row += "|" + item.getText(i);
			rows.add(row);
		}
		return rows;
	}

	/** The shared frame's close button. */
	private static void close() {
		// The dialogs' close label is the one sized 11x9.
		Ui.click(Ui.find(Label.class, l -> l.getSize().x == 11 && l.getSize().y == 9));
	}

	@Test
	void favouritesAreListedWholeAndADoubleClickReturnsOne() throws Throwable {
		String out = Ui.run(favorites("100"), () -> {
			assertEquals(List.of("Help desk|http://help.example:8080/desk", "Docs|docs.example"), rows());
			table().select(0);
			Ui.send(table(), SWT.MouseDoubleClick);
		});
		// The chosen favourite comes back on the last output line, as id, name and URL joined by
		// commas.
		assertEquals("f1,Help desk,http://help.example:8080/desk", Ui.decode(Ui.lastLine(out)));
	}

	@Test
	void favouritesWithAnotherRetcodeListNothing() throws Throwable {
		Ui.run(favorites("200"), () -> {
			assertEquals(0, table().getItemCount());
			close();
		});
	}

	@Test
	void systemInformationShowsTheOperatingSystem() throws Throwable {
		Ui.run("modal=SYSTEMINFO@xPos=100@yPos=100", () -> {
			Tree tree = Ui.find(Tree.class, t -> true);
			List<String> categories = new ArrayList<>();
			for (TreeItem item : tree.getItems())
				categories.add(item.getText());
			assertEquals(List.of("Operating system", "Processors and memory", "Disks"), categories);

			// Category 2 (disks, three columns) is shown before 0, so the check below confirms the
			// headers drop back to two.
			for (int i : new int[] { 2, 0 }) {
				Event event = new Event();
				event.item = tree.getItem(i);
				tree.notifyListeners(SWT.Selection, event);
			}
			assertArrayEquals(new String[] { "Item", "Value" },
					new String[] { table().getColumn(0).getText(), table().getColumn(1).getText() });
			assertTrue(rows().contains("Name|" + System.getProperty("os.name")), rows().toString());
			close();
		});
	}

	@Test
	void processInformationListsThisProcess() throws Throwable {
		Ui.run("modal=PROCESSINFO@xPos=100@yPos=100", () -> {
			String pid = "" + ProcessHandle.current().pid();
			// The current JVM's pid must begin one of the rows.
			assertTrue(rows().stream().anyMatch(row -> row.startsWith(pid + "|")));
			close();
		});
	}
}
