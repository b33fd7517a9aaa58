/*
 * Builds a settings form for one named section of the owner's shared TraceHeaderLayout and moves
 * field descriptors into and out of its control rows. The constructor lays out two headed pages.
 * The first holds grids for the three ComponentGroup rows with four controls each, and the second
 * holds a grid of ValueRow entries with six controls each, followed by a status label. refresh
 * looks up each row's descriptor in owner.state by the panel name plus a fixed key and loads it
 * into that row, while apply resets every group and entry. Each method logs any exception through
 * ErrorLog rather than passing it on.
 */
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class SettingsPanel extends FormPanel implements Configurable, Observer {
	
	/**
	 * Must be non-null, because the constructor and refresh both read owner.state through it; with
	 * a null owner each of them stops at that point after logging.
	 */
	protected SegyImportSettings owner;
	/**
	 * Passed with every lookup in refresh, so panels with different names read different fields of
	 * the same layout.
	 */
	protected String name;
	
 	protected ComponentGroup rowOne = new ComponentGroup(this);
 	protected ComponentGroup rowTwo = new ComponentGroup(this);
 	protected ComponentGroup rowMain  = new ComponentGroup(this);
 	
 	/**
 	 * These initializers index the static string table, which is filled during class
 	 * initialization, before any instance field is set.
 	 */
 	protected ValueRow primary = new ValueRow(this, strings[3]);
 	protected ValueRow secondary = new ValueRow(this, strings[4]);
 	protected ValueRow tertiary = new ValueRow(this, strings[1]);
 	
 	/**
 	 * Both the last grid and apply walk this list, so a ValueRow not added here is neither shown
 	 * in that grid nor reset.
 	 */
 	protected ArrayList<ValueRow> entries = new ArrayList<ValueRow>();
 	
	protected JLabel statusLabel = new JLabel(" ");
	
	public SettingsPanel(String nm, SegyImportSettings own) {
		super(Orientation.Vertical, 3, null);
		
		try {{
			
			owner = own;
			name = nm;
			
			// Counts grid rows. Row 0 of each grid holds column headings starting at column 1,
			// leaving column 0 empty, and each data row puts its caption in column 0.
			int r = 0;
			TraceHeaderLayout cache = owner.state;
			
			{
				JLabel page = new JLabel(strings[14]);
				page.setBorder(BorderFactory.createRaisedBevelBorder());
				addComponent(page, 0);
			}
			
			// First grid has a single data row from rowMain, under the same four headings the
			// second grid uses.
			FormLayout table = addGrid(0, strings[0], 0);
			r = 0;
			table.addCell(new JLabel(strings[9]), r, 1, 1.0, 8.0);
			table.addCell(new JLabel(strings[11]), r, 2, 1.0, 8.0);
			table.addCell(new JLabel(strings[6]), r, 3, 1.0, 8.0);
			table.addCell(new JLabel(strings[12]), r, 4, 1.0, 8.0);
			++r;
			table.addCell(new JLabel(strings[0]), r, 0, 1.0, 1.0);
			table.addCell(rowMain.firstControl, r, 1, 1.0, 8.0);
			table.addCell(rowMain.secondControl, r, 2, 1.0, 8.0);
			table.addCell(rowMain.thirdControl, r, 3, 1.0, 8.0);
			table.addCell(rowMain.fourthControl, r, 4, 1.0, 8.0);
			
			// addGrid returns a new FormLayout, so r restarts at 0 for each grid.
			table = addGrid(0, strings[13], 0);
			r = 0;
			table.addCell(new JLabel(strings[9]), r, 1, 1.0, 8.0);
			table.addCell(new JLabel(strings[11]), r, 2, 1.0, 8.0);
			table.addCell(new JLabel(strings[6]), r, 3, 1.0, 8.0);
			table.addCell(new JLabel(strings[12]), r, 4, 1.0, 8.0);
			++r;
			table.addCell(new JLabel(strings[2]), r, 0, 1.0, 1.0);
			table.addCell(rowOne.firstControl, r, 1, 1.0, 8.0);
			table.addCell(rowOne.secondControl, r, 2, 1.0, 8.0);
			table.addCell(rowOne.thirdControl, r, 3, 1.0, 8.0);
			table.addCell(rowOne.fourthControl, r, 4, 1.0, 8.0);
			++r;
			table.addCell(new JLabel(strings[5]), r, 0, 1.0, 1.0);
			table.addCell(rowTwo.firstControl, r, 1, 1.0, 8.0);
			table.addCell(rowTwo.secondControl, r, 2, 1.0, 8.0);
			table.addCell(rowTwo.thirdControl, r, 3, 1.0, 8.0);
			table.addCell(rowTwo.fourthControl, r, 4, 1.0, 8.0);
			
			// Insertion order sets display order in the last grid: secondary, then primary, then
			// tertiary.
			entries.add(secondary);
			entries.add(primary);
			entries.add(tertiary);
			
			addSpacing(30);
			
			{
				JLabel page = new JLabel(strings[15]);
				page.setBorder(BorderFactory.createRaisedBevelBorder());
				addComponent(page, 0);
			}
			
			table = addGrid(0, strings[8], 0);
			r = 0;
			table.addCell(new JLabel(strings[9]), r, 1, 1.0, 8.0);
			table.addCell(new JLabel(strings[11]), r, 2, 1.0, 8.0);
			table.addCell(new JLabel(strings[6]), r, 3, 1.0, 8.0);
			table.addCell(new JLabel(strings[12]), r, 4, 1.0, 8.0);
			// This grid adds heading columns 5 and 6 for the fifth and sixth controls, which each
			// ValueRow supplies.
			table.addCell(new JLabel(strings[7]), r, 5, 1.0, 8.0);
			table.addCell(new JLabel(strings[10]), r, 6, 1.0, 8.0);
			++r;
			for (ValueRow vr : entries) {
				table.addCell(new JLabel(vr.title), r, 0, 1.0, 8.0);
				table.addCell(vr.firstControl, r, 1, 1.0, 8.0);
				table.addCell(vr.secondControl, r, 2, 1.0, 8.0);
				table.addCell(vr.thirdControl, r, 3, 1.0, 8.0);
				table.addCell(vr.fourthControl, r, 4, 1.0, 8.0);
				table.addCell(vr.fifthControl, r, 5, 1.0, 8.0);
				table.addCell(vr.sixthControl, r, 6, 1.0, 8.0);
				++r;
			}
			
			addComponent(statusLabel, 0);
			
			addFiller(10);
			
			LayoutUtil.configure(this, -2, null, true);
			
		}} catch (Exception e) { ErrorLog.log(e); }
		
	}

	/**
	 * Only rechecks validity when an observed value changes, and the result is not used.
	 */
	public void onValueChanged(Object source, Object args) {
		
		try {{
			
			isInputValid();
			
		}} catch (Exception e) { ErrorLog.log(e); }
		
	}

	@Override
	public void onHide() {
	}

	@Override
	public Notifier getNotifier() {
		return null;
	}

	/**
	 * Reports every input as valid, so callers never see a rejection.
	 */
	@Override
	public boolean isInputValid() {
		
		return true;
		
	}

	@Override
	public void apply() {
		
		// Resets the three groups first, then each entry in list order. An exception in one reset
		// is logged and skips all later ones.
		try {{
			
			rowMain.reset();
			rowOne.reset();
			rowTwo.reset();
			
			for (ValueRow vr : entries) {
				vr.reset();
			}
			
		}} catch (Exception e) { ErrorLog.log(e); }
		
	}

	@Override
	public void refresh() {
		
		try {{
				
			isInputValid();
			
			TraceHeaderLayout cache = owner.state;
			
			FieldDescriptor desc;
			// findField serves every row except tertiary. What it returns for an absent field is
			// up to TraceHeaderLayout.
			desc = cache.findField(name, strings[4]);
			secondary.load(desc);

			desc = cache.findField(name, strings[3]);
			primary.load(desc);
			
			// The tertiary field is created on the first refresh that finds it missing: an Int
			// column that is not editable, with scale 1.0. Later refreshes find it through
			// hasField, so the column is not added twice.
			if (cache.hasField(name, strings[1])) {
				desc = cache.getField(name, strings[1]);
			} else {
				desc = cache.addColumn(name, strings[1], ColumnType.Int,
						ColumnType.Int, 1, Mode.None, 1);
				desc.editable = false;
				desc.scale = 1.0;
			}
			tertiary.load(desc);
			
			desc = cache.findField(name, strings[0]);
			rowMain.load(desc);
			
			desc = cache.findField(name, strings[2]);
			rowOne.load(desc);
			
			desc = cache.findField(name, strings[5]);
			rowTwo.load(desc);
			
		}} catch (Exception e) { ErrorLog.log(e); }
		
	}

	
	// Decodes the class's string table
	private static final String[] strings; static { String[] decoded = new String[16]; String[] target = decoded; int slot = 0; String chunk = ""; int mode = -1; l1: while (true) { int prevMode = mode; char[] chars = chunk.toCharArray(); int length = chars.length; int pos = 0; int end = length; char[] chars1 = chars; boolean again = (length != 1)?true:false; while (true) { if (!again) { char[] chars2 = chars1; int index = pos; while (true) { char c = chars2[index]; int key; switch ((pos % 5)) { case 0: key = 124; break; case 1: key = 112; break; case 2: key = 55; break; case 3: key = 74; break; default: key = 91; break; } chars2[index] = (char)(c ^ key); pos++; if ((end = end) == 0) { chars2 = chars1; index = end; continue; } else break; } again = true; continue; } else if ((end = end) <= pos) break; again = false; } String decoded0 = new String(chars1).intern(); int pos2 = end; switch (prevMode) { case 0: target[slot] = decoded0; target = decoded; slot = 2; chunk = ""; mode = 1; continue; case 1: target[slot] = decoded0; target = decoded; slot = 3; chunk = ""; mode = 2; continue; case 2: target[slot] = decoded0; target = decoded; slot = 4; chunk = ""; mode = 3; continue; case 3: target[slot] = decoded0; target = decoded; slot = 5; chunk = ""; mode = 4; continue; case 4: target[slot] = decoded0; target = decoded; slot = 6; chunk = ""; mode = 5; continue; case 5: target[slot] = decoded0; target = decoded; slot = 7; chunk = ""; mode = 6; continue; case 6: target[slot] = decoded0; target = decoded; slot = 8; chunk = ""; mode = 7; continue; case 7: target[slot] = decoded0; target = decoded; slot = 9; chunk = ""; mode = 8; continue; case 8: target[slot] = decoded0; target = decoded; slot = 10; chunk = ""; mode = 9; continue; case 9: target[slot] = decoded0; target = decoded; slot = 11; chunk = ""; mode = 10; continue; case 10: target[slot] = decoded0; target = decoded; slot = 12; chunk = ""; mode = 11; continue; case 11: target[slot] = decoded0; target = decoded; slot = 13; chunk = ""; mode = 12; continue; case 12: target[slot] = decoded0; target = decoded; slot = 14; chunk = ""; mode = 13; continue; case 13: target[slot] = decoded0; target = decoded; slot = 15; chunk = ""; mode = 14; continue; case 14: target[slot] = decoded0; strings = decoded; break l1; } target[slot] = decoded0; target = decoded; slot = 1; chunk = ""; mode = 0; } }

}
