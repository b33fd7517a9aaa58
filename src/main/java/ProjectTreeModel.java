import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of a statics document (AccountStore): under the root, named after the document's file, its layers
 * (NearSurfaceLayer), and under each layer its curves (TreeWrapper, one per curve type the layer has).
 */
public class ProjectTreeModel implements TreeModel
{
	protected final AccountStore store;
	protected final String root;
	protected final ArrayList<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

	public ProjectTreeModel(AccountStore store)
	{
		this.store = store;
		// The root is this String instance; nodes are told apart by reference, so only this very
		// object, not an equal string, counts as the root.
		root = FileUtil.getName(store.getFileName());
	}

	@Override
	public Object getRoot()
	{
		return root;
	}

	@Override
	public Object getChild(Object parent, int index)
	{
		if (parent == root)
			return store.getLayer(index);
		NearSurfaceLayer item = (NearSurfaceLayer) parent;
		// A layer's children follow the order of getCurveTypes; the node is the curve's helper,
		// not the curve.
		return item.getCurve(item.getCurveTypes().get(index)).getHelper();
	}

	@Override
	public int getChildCount(Object parent)
	{
		if (parent == root)
			return store.getLayerCount();
		// Curve nodes and any other object have no children.
		return parent instanceof NearSurfaceLayer ? ((NearSurfaceLayer) parent).getCurveTypes().size() : 0;
	}

	@Override
	public boolean isLeaf(Object node)
	{
		return node instanceof TreeWrapper;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child)
	{
		for (int i = 0; parent != null && child != null && i < getChildCount(parent); i++)
		{
			// Children are matched by reference, so a child is found only if getChild hands back
			// the same object again; otherwise -1.
			if (getChild(parent, i) == child)
				return i;
		}
		return -1;
	}

	/** The tree is not edited in place. */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue)
	{
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener)
	{
		listeners.remove(listener);
	}
}
