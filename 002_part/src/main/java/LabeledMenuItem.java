/*
 * Swing menu item that keeps its label and tooltip in public fields and shows the tooltip on
 * hover.
 */
import javax.swing.JMenuItem;

public class LabeledMenuItem extends JMenuItem{
	
	public String label="";
	public String tooltip="";
	
	
	public LabeledMenuItem(String label,String tooltip){
		super(label);
		this.label=label;
		this.tooltip=tooltip;
		setToolTipText(tooltip);
	}

}
