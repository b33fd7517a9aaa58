/*
 * Tests three choice panels with in-memory records. GatherChoicePanel is checked as it regroups by
 * column, shot and bins and notifies once per user action. TraceMask is checked as it sorts
 * records by the column picked. ModelChoicePanel is checked as it lists the study entries of a
 * statics document written to a temporary project, and as its enable box notifies and saves to
 * preferences.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The panels that choose how records are gathered and ordered: GatherChoicePanel groups them by shot, by a chosen column
 * or by bins of the bin grid; TraceMask orders them by the column the user picks; ModelChoicePanel offers the
 * results of the open project's latest statics document.
 */
public class GatherChoiceTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@After
	public void closeProject()
	{
		AppContext.getInstance().setProjectName(null);
	}

	/** Records of shots 1, 1, 2, 2 whose midpoints lie in bins 0, 5, 20 and 99 of the default grid (25 wide). */
	static Dataset records()
	{
		Dataset data = new Dataset();
		ColumnMap map = data.getSchema();
		int ffid = map.addColumn(ProjectConfig.GROUP, ProjectConfig.FFID, ColumnType.Int);
		int sx = map.addColumn(ProjectConfig.GROUP, ProjectConfig.SOURCE_X, ColumnType.Int);
		map.addColumn(ProjectConfig.GROUP, ProjectConfig.SOURCE_Y, ColumnType.Int);
		int rx = map.addColumn(ProjectConfig.GROUP, ProjectConfig.RECEIVER_X, ColumnType.Int);
		map.addColumn(ProjectConfig.GROUP, ProjectConfig.RECEIVER_Y, ColumnType.Int);
		// Source x is each midpoint minus 10 and receiver x is the midpoint plus 10, so the
		// midpoints are 0, 125, 500 and 2475 and the shot numbers run 1, 1, 2, 2.
		int[] mids = { 0, 125, 500, 2475 };
		for (int i = 0; i < mids.length; i++)
		{
			Column values = data.newRecord().values();
			values.set(ffid, 1 + i / 2);
			values.set(sx, mids[i] - 10);
			values.set(rx, mids[i] + 10);
		}
		return data;
	}

	static ArrayList<String> names(ItemList list)
	{
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.items.size(); i++)
			names.add(list.getItemName(i));
		return names;
	}

	@Test
	public void gathersByShotColumnOrBins()
	{
		// With no project open, the default bin grid is used.
		AppContext.getInstance().setProjectName(null);
		GatherChoicePanel source = new GatherChoicePanel();
		int[] told = { 0 };
		source.getOutput().addObserver((s, arg) -> told[0]++);
		source.setSource(records());

		source.sourceTable.columnBox.combo.setSelectedItem(ProjectConfig.SOURCE_X);
		source.receiverButton.doClick();
		// Grouping by source x yields one group per record, named -10, 115, 490 and 2465.
		assertEquals(Arrays.asList("-10", "115", "490", "2465"), names(source.getSettings()));
		source.shotButton.doClick();
		assertEquals(Arrays.asList("1", "2"), names(source.getSettings()));
		source.binCountField.setText("10");
		source.binButton.doClick();
		// With 10 typed, bins 0 and 5 come under 0, bin 20 under 20 and bin 99 under 90, so the
		// first group holds two records.
		assertEquals(Arrays.asList("0", "20", "90"), names(source.getSettings()));
		assertEquals(2, source.getSettings().items.get(0).dataset.size());
		// The three clicks notify once each through actionPerformed; the fourth notice comes from
		// the column pick reaching onValueChanged.
		assertEquals(4, told[0]);
	}

	@Test
	public void anotherColumnPickedIsGatheredBy()
	{
		GatherChoicePanel source = new GatherChoicePanel();
		source.setSource(records());
		source.sourceTable.columnBox.combo.setSelectedItem(ProjectConfig.SOURCE_X);
		source.receiverButton.doClick();
		// Once the receiver option is on, a new column pick regroups without a click, giving
		// receiver x values 10, 135, 510 and 2485.
		source.sourceTable.columnBox.combo.setSelectedItem(ProjectConfig.RECEIVER_X);
		assertEquals(Arrays.asList("10", "135", "510", "2485"), names(source.getSettings()));
	}

	@Test
	public void ordersByTheColumnPicked()
	{
		Dataset data = records();
		TraceMask mask = new TraceMask();
		mask.setChangeListener(data.getSchema());
		mask.shotPanel.columnBox.combo.setSelectedItem(ProjectConfig.SOURCE_X);
		mask.shotButton.doClick();
		int column = data.getSchema().indexOf(ProjectConfig.GROUP, ProjectConfig.SOURCE_X);
		// Source x is set to 10, 9, 8 and 7, so sorting must reverse the records to 7, 8, 9 and
		// 10.
		for (int i = 0; i < data.size(); i++)
			data.getRecord(i).values().set(column, 10 - i);
		mask.applyOptions(data);
		for (int i = 0; i < data.size(); i++)
			assertEquals(7 + i, data.getRecord(i).values().getInt(column));
	}

	@Test
	public void offersTheLatestDocumentsResults() throws Exception
	{
		AppContext.getInstance().setProjectName(temp.getRoot().getPath());
		new File(AppContext.getStaticsDirectory()).mkdirs();
		Properties document = new Properties();
		// The document holds two study entries, numbered 0 and 1.
		document.setProperty(AccountStore.STUDY + 0, "first");
		document.setProperty(AccountStore.STUDY + 1, "second");
		String file = AppContext.getStaticsDirectory() + "doc";
		try (FileOutputStream out = new FileOutputStream(file))
		{
			document.store(out, null);
		}
		// Opening the written file makes it the project's statics document that the panel reads.
		new AccountStore(file);

		Metadata preferences = new Metadata();
		ModelChoicePanel panel = new ModelChoicePanel(3, "", preferences);
		int[] told = { 0 };
		panel.getHandler().addObserver((s, arg) -> told[0]++);
		assertEquals(2, panel.targetCombo.getItemCount());
		assertEquals("first", panel.targetCombo.getSelectedItem());
		// One click notifies once and stores true under the preference key read on the next line.
		panel.enabledBox.doClick();
		assertEquals(1, told[0]);
		assertTrue(preferences.get("", false));
	}
}
