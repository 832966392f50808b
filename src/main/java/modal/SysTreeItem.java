/*
 * A TreeItem that carries integer parentKey and key, both -1 by default, plus existList. It can
 * attach to a Tree or to a parent TreeItem, passing its style through.
 */
package modal;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class SysTreeItem extends TreeItem{
	public int parentKey = -1;
	public int key = -1;
	public int existList = 0;
	public SysTreeItem(Tree tree, int shapeType, int parentKey, int key, int existList) {
		super(tree, shapeType);
		this.parentKey = parentKey;
		this.key = key;
		this.existList = existList;
	}
	public SysTreeItem(TreeItem parentItem, int shapeType, int parentKey, int key, int existList) {
		super(parentItem, shapeType);
		this.parentKey = parentKey;
		this.key = key;
		this.existList = existList;
	}
	// allows subclassing the SWT widget
	@Override
	protected void checkSubclass() {

	}

}
