/*
 * Holds a parent key, -1 by default, plus column-name and value-name arrays that stay null until
 * set.
 */
package modal;

public class SysTableInfo {
	public int parentKey = -1;
	public String[] columnNames = null;
	public String[] valueNames = null;
}
