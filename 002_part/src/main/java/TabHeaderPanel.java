/*
 * Builds the component shown in a tab's header: a title label and a close button laid out left to
 * right with no gaps. The panel holds its JTabbedPane only weakly, passes itself to both children,
 * and exposes one mouse listener shared by every instance.
 */
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabHeaderPanel extends JPanel {

	// Weak reference to the tabbed pane this header belongs to
	protected WeakReference<JTabbedPane> tabsRef;
	// Decodes the class's string
	private static final String strings; static { char[] chars = "".toCharArray(); int length = chars.length; int index = 0; int end = length; char[] chars1 = chars; boolean again = (length != 1)?true:false; while (true) { if (!again) { char[] chars2 = chars1; int pos = index; while (true) { char c = chars2[pos]; int key; switch ((index % 5)) { case 0: key = 48; break; case 1: key = 112; break; case 2: key = 127; break; case 3: key = 2; break; default: key = 58; break; } chars2[pos] = (char)(c ^ key); index++; if ((end = end) == 0) { chars2 = chars1; pos = end; continue; } else break; } again = true; continue; } else if ((end = end) <= index) break; again = false; } String decoded = new String(chars1).intern(); int pos = end; strings = decoded; }
	/**
	 * Created once when the class loads. getListener hands this same instance to every caller.
	 */
	private static final MouseListener sharedListener = new NoopMouseListener();
	
	public TabHeaderPanel(JTabbedPane tabs) {
		
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		
		try {{
			
			// A null pane raises a NullPointerException that the catch below logs, leaving the
			// panel without a label or button.
			if (tabs == null)
				throw new NullPointerException(strings);
			tabsRef = new WeakReference<JTabbedPane>(tabs);

			// Transparent, so the tab's own background shows behind the label and button.
			setOpaque(false);
	
			JLabel label = new TabTitleLabel(this, tabs);
			this.add(label);
			// The 5-pixel right gap keeps the title apart from the close button.
			label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
	
			this.add(new TabCloseButton(this));
			// A 2-pixel top inset nudges the whole header down within the tab.
			this.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
			
		}} catch (Exception e) { ErrorLog.log(e); }
		
	}
	
	static MouseListener getListener() {
		
		return sharedListener;
		
	}
	
}
