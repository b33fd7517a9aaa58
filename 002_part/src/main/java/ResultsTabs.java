import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

@SuppressWarnings("serial")
public class ResultsTabs extends JTabbedPane
{
	protected SettingsSplitPane trendTab;
	protected SummaryPane summaryTab;
	
	public String name; 
	
	protected AppState mode;
	protected boolean showGeometry = false;
	protected WidgetContainer resultsTab;
	protected Database owner; 
	
	static public boolean debugMode = false; 
	
	/**
	 * Builds the tabs for the named data source. The tree tab is only 
	 * added for geometry data. 
	 * 
	 * @param owner Data source that owns these tabs. 
	 * @param name String name of this data source. 
	 * @param mode Current application state. 
	 */
	public ResultsTabs(Database owner, String name, AppState mode)
	{
		try
		{
			this.owner = owner; 
			this.name = name; 
			this.showGeometry = (name.equalsIgnoreCase(STRINGS[1]) || name.equalsIgnoreCase(STRINGS[9]));
			resultsTab = new WidgetContainer(this.owner, this.name, mode);
			trendTab = new SettingsSplitPane(this.owner, this.name, mode);
			summaryTab = new SummaryPane(this.owner, this.name, mode); 
			
			this.addTab(STRINGS[6], resultsTab);
			if (true == this.showGeometry)
			{
				if (AppState.Geometry == mode)
				{
					this.addTab(STRINGS[5], createTreePanel(name));
				}
			}
			this.addTab(STRINGS[8], trendTab); 
			this.addTab(STRINGS[7], summaryTab);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex); 
		}
	}
	
	/**
	 * Creates a tree panel listing the groups of the selected cache and 
	 * the items of each group. 
	 * 
	 * @param name String name of this data source. 
	 * @return Reference to created component. 
	 */
	protected JComponent createTreePanel(String name)
	{
		try
		{
			boolean fastMode = debugMode; 
			FormPanel panel = new FormPanel(Orientation.Vertical, 3, null);
			int count = 0; 
						
			Cache cache;
			
			if (name.equalsIgnoreCase(STRINGS[1]))
				cache = AppContext.getInstance().getPrimaryCache();
			else
				cache = AppContext.getInstance().getSecondaryCache(); 
			
			count = cache.getCount(); 
									
			if (count < 1)
				panel.addComponent(new JLabel(STRINGS[0]), 0);

			if (count >= 1 || true == fastMode)
				panel.addComponent(new JLabel(String.format(STRINGS[2], count)), 0);

			JTree tree = new JTree();
			JScrollPane sp = new JScrollPane(tree);
			panel.addComponent(sp, 10);

			DefaultMutableTreeNode top = new DefaultMutableTreeNode("");
			DefaultTreeModel model = new DefaultTreeModel(top);

			if (count < 1)
			{
				tree.setModel(model);
				return panel;
			}

			ArrayList groups = cache.toList(); 

			tree.setRootVisible(false);
			for (GeometryGroup group : (ArrayList<GeometryGroup>) groups)
			{
				String title = String.format(STRINGS[4], group.id, group.first, group.second, group.third);
				
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(title);		
				top.add(node);

				for (GeometryItem item : (ArrayList<GeometryItem>) (ArrayList) group.items)
				{
					String message = String.format(STRINGS[3], item.label, (float) item.value);
					
					DefaultMutableTreeNode child = new DefaultMutableTreeNode(message);
					node.add(child); 
					
					if (true == fastMode) break; 
				}
				
				if (true == fastMode) break; 
			}
			
			tree.setModel(model);
			return panel;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex); 
		}
		
		return new JLabel(); 
	}
		
	private static final String[] STRINGS = decode(new String[] { "", "", "", "", "", "", "", "", "", "" }, 35, 15, 23, 12, 49);

	// Undoes the XOR mask applied to the string table
	private static String[] decode(String[] masked, int... key)
	{
		String[] result = new String[masked.length];
		for (int n = 0; n < masked.length; n++)
		{
			char[] chars = masked[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ key[i % key.length]);
			result[n] = new String(chars).intern();
		}
		return result;
	}
}
