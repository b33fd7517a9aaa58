import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

public class ProjectSplitPanel extends JSplitPane implements NamedItem, ActionListener,
        EventBusListener, Observer, ItemListener, ChangeListener, MouseListener, ProjectTarget
{
    /**
     * The three NamedItem texts come from the decoded strings table, which the static initializer
     * fills before any instance exists, so these getters and the field initializers below can
     * index it safely.
     */
    @Override
    public String getTitle()   { return strings[34]; }
    @Override
    public String getSubtitle()  { return strings[39]; };
    @Override
    public String getLabel2()  { return strings[9]; };

    /**
     * The project currently shown; setProject replaces it, and the tree model, both polygon
     * panels, runCalculation and the curve computations all read it from here.
     */
    AccountStore project;

    /**
     * Always reports false, whatever state the panel is in.
     */
    @Override
    public boolean isAvailable()
    {
        return false;
    }

    /**
     * Built together with wizard by runCalculation and rebuilt only when no wizard exists yet or
     * the analyzer's model is no longer the current project.
     */
    TravelTimeCalculator analyzer;
    WizardDialog wizard;
    protected ChartContainer leftPanel;
    protected ChartContainer rightPanel;
    /**
     * The plot under the tree; parameters is installed on it as a tool, and curve overlays are
     * drawn on it.
     */
    protected PolygonSelectionPanel bottomPanel = new PolygonSelectionPanel(true, false);
    protected PolygonSelectionPanel tabPanel = new PolygonSelectionPanel(false, true);
    /**
     * Line tool on bottomPanel whose start and end coordinates feed advanceCalculation; this panel
     * observes it through onValueChanged.
     */
    protected LineTool parameters = new LineTool();
    /**
     * createRightPanel replaces this instance with a four-curve model while the constructor runs,
     * so every later use reaches the model built there.
     */
    protected CurveTableModel curveModel = new CurveTableModel(3);

    protected JTree tree;

    ProjectTreeModel treeModel;
    protected JButton openButton;
    protected SelectionBox recentList = new SelectionBox();
    /**
     * While true, selection changes in recentList are ignored by onValueChanged, so filling or
     * programmatically selecting the list does not load a project a second time.
     */
    protected boolean loading = true;
    JScrollPane treeScroll;
    JButton importButton;
    JButton runButton;
    JButton renameButton;
    JButton rebuildButton;
    protected JButton applyButton;
    protected ButtonGroup modeGroup = new ButtonGroup();
    protected JRadioButton firstModeRadio = new JRadioButton(strings[44]);
    protected JRadioButton secondModeRadio = new JRadioButton(strings[50]);
    protected JRadioButton thirdModeRadio = new JRadioButton(strings[52]);
    protected JLabel statusLabel = new JLabel(" ");
    protected JTextField titleField = new JTextField(strings[48]);
    protected JTextField secondModeField = new JTextField(strings[43]);
    protected JTextField thirdModeField = new JTextField(strings[56]);
    protected JTextField firstModeField = new JTextField(strings[45]);
    protected JTextField startField = new JTextField(strings[47]);
    protected JTextField endField = new JTextField(strings[59]);
    protected JCheckBox enableBox = new JCheckBox(strings[53]);
    protected JCheckBox autoBox = new JCheckBox(strings[49]);
    protected JTextField prefixField = new JTextField("");
    protected JCheckBox manualBox = new JCheckBox(strings[58]);
    protected JTextField suffixField = new JTextField(strings[51]);
    protected JRadioButton alternateRadio = new JRadioButton(strings[46]);
    protected JRadioButton defaultRadio = new JRadioButton(strings[54]);
    protected ButtonGroup scaleGroup = new ButtonGroup();
    protected JTextField scaleField = new JTextField(strings[55]);
    /**
     * Number of entries offered in countCombo, labelled 1 through maxCount.
     */
    protected int maxCount = 4;
    /**
     * Index of the curve that the next line-tool update will fill; advanceCalculation wraps it
     * back to 0 once it passes the combo's selected index.
     */
    protected int currentIndex = 0;
    protected JComboBox<String> countCombo = new JComboBox<String>();
    protected JCheckBox refreshBox = new JCheckBox(strings[57]);

	private static final String[] strings;
	// Decodes the UI strings with a repeating five-value XOR key.
	static {
		String[] encoded={
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		String[] temp=new String[60];
		for (int n=0;n<temp.length;n++) {
			char[] cipher=encoded[n].toCharArray();
			for (int i=0;i<cipher.length;i++) {
				int c;
				switch (i%5) {
				case 0: c=123; break;
				case 1: c=44; break;
				case 2: c=98; break;
				case 3: c=103; break;
				default: c=21;
				}
				cipher[i] ^= c;
			}
			temp[n]=new String(cipher).intern();
		}
		strings=temp;
	}

    /**
     * Builds both sides, registers on the event bus, fills the recent list and opens its selected
     * entry; any failure is logged and leaves a partly built panel.
     */
    public ProjectSplitPanel()
    {
        super(JSplitPane.HORIZONTAL_SPLIT);

        try
        {
            // The right side is built first, and its curve model replaces the field's initial one
            // before anything else touches curveModel.
            JComponent rightPanel = createRightPanel();
            // The left side creates the tree, recentList observer, countCombo items and line tool,
            // which reloadRecent, loadRecentProject and the curve count below all depend on.
            JComponent leftPanel = createLeftPanel();

            this.setRightComponent(rightPanel);
            this.setLeftComponent(leftPanel);

            EventBus.getInstance().register(this);
            reloadRecent();
            loadRecentProject();
            // countCombo was set to index 2 while the left panel was built, so the model starts
            // with 2 + 1 = 3 curves.
            curveModel.setCurveCount(countCombo.getSelectedIndex() +1);
         }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }


    protected void importWidget() throws Exception
    {
        try
        {

            // Asks the view manager to open the ASCII import widget by its class name; failures
            // are logged here rather than passed to the caller.
            AppContext.getInstance().getViewManager().openView(AsciiImportWidget.class.getName(), strings[42], strings[41],false);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }


    /**
     * Loads whatever recentList has selected; a null or empty name leaves the current project
     * unchanged.
     */
    protected void loadRecentProject()
    {
        try
        {
            String fileName = recentList.getSelectedItem();
            if (fileName == null)
                return;
            if (fileName.length() < 1)
                return;
            AccountStore o = new AccountStore(fileName);
            setProject(o);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }

    }


    /**
     * Recomputes every curve in the model from the endpoints each curve already holds, as opposed
     * to advanceCalculation, which uses the line tool's endpoints for one curve.
     */
    protected void updateResults()
    {
        boolean debug=DebugFlags.enabled;
        try
        {
            int n = curveModel.curves.size();
            // Same helper and arguments as in advanceCalculation, so both paths feed compute the
            // same scale for the same field text.
            double scale = SwingUtil.readDoubleFieldClamped(scaleField, 100.0, 1.0, 10000.0);
            for (int i = 0; i < n; i++)
            {
                CurveSeries curve = curveModel.curves.get(i);
                curve.compute(project, curve.x1, curve.y1, curve.x2, curve.y2, (defaultRadio.isSelected()), scale);
                curveModel.plots.get(i).getSession().refresh();
                // With DebugFlags enabled only the first curve is recomputed and refreshed.
                if (debug) break;
            } 
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }


    /**
     * Fills one curve slot per completed line-tool gesture, cycling through the visible curves:
     * with the combo at index 2, successive calls fill curves 0, 1, 2, then 0 again.
     */
    protected void advanceCalculation()
    {
        boolean debug=DebugFlags.enabled;
        try
        {
            // Raises a negative index to 0; with DebugFlags enabled it moves up by only one step.
            while (currentIndex < 0)
            {
                currentIndex++;
                if (debug) break;
            }
            // Wrap-around check: after curve 2 is filled the index becomes 3, which exceeds
            // selected index 2, so the next call restarts at 0.
            if (currentIndex > countCombo.getSelectedIndex())
                currentIndex = 0;
            CurveSeries curve = curveModel.curves.get(currentIndex);
            double scale = SwingUtil.readDoubleFieldClamped(scaleField, 100.0, 1.0, 10000.0);
            curve.compute(project, parameters.startRealX, parameters.startRealY, parameters.endRealX, parameters.endRealY, (defaultRadio.isSelected()), scale);
            curveModel.plots.get(currentIndex).getSession().refresh();
            // Overlays on bottomPanel are rebuilt before the index advances, so the freshly
            // computed curve is drawn.
            updateSelectedList();
            currentIndex++;
            bottomPanel.plotPanel.getSession().repaint();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }

    }


    /**
     * Observer callback shared by recentList and the line tool; other sources are ignored.
     */
    public void onValueChanged(Object source, Object data)
    {
        try
        {
            if (source == recentList)
            {
                if (loading)
                    return;
                loadRecentProject();
            }
            else if (source == parameters)
            {
                // Only a settled line triggers a calculation; updates while the tool is being
                // dragged or clicked are skipped.
                if (parameters.dragging)
                    return;
                if (parameters.clicked)
                    return;
                advanceCalculation();
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }

    }


    void showAboutDialog()
    {
        try
        {
            // The project file is read from AppContext after the dialog is constructed, and is
            // loaded only if AccountStore reports that it exists.
            new StaticsDocumentPickerDialog(null, strings[8]);
            String fileName = AppContext.getInstance().getProjectFile();
            if (AccountStore.exists(fileName))
            {
                AccountStore o = new AccountStore(fileName);
                setProject(o);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }


    /**
     * Passing the current project again does nothing, so the old project is not released and
     * listeners are not added twice.
     */
    protected void setProject(AccountStore project)
    {
        try
        {
            if (project == this.project)
                return;     // no change
            if (this.project != null)
            {
                // The previous project is released before the field is overwritten, because after
                // this point nothing here refers to it any more.
                this.project.release();
            }
            this.project = project;
            treeModel = new ProjectTreeModel(this.project);
            this.project.addListener(this);
            // Needs tree to exist, which createTreePanel ensures during construction; a fresh
            // ProjectTreeModel is made for each project.
            this.tree.setModel(treeModel);
            bottomPanel.setDataModel(project);
            tabPanel.setDataModel(project);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }


    protected void openProject()
    {
        try
        {
            EntryEditDialog dialog = new EntryEditDialog();
            dialog.open();
            if (dialog.isAccepted())
            {
                String name = dialog.getFileName();
                AccountStore newProject = new AccountStore(name);
                // The list is reloaded first so the new file appears in it before it is selected.
                reloadRecent();
                // Selecting the item would otherwise make onValueChanged call loadRecentProject
                // and build a second AccountStore for the same file; setProject is called directly
                // instead.
                loading = true;
                recentList.setSelectedItem(newProject.getFileName());
                loading = false;
                setProject(newProject);
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }


    @Override
    public void stateChanged(ChangeEvent changeEvent)
    {

    }


    /**
     * Collects curves 0 through the combo's selected index, for example 3 curves at index 2, and
     * hands them to bottomPanel as overlays; with DebugFlags enabled only curve 0 is added.
     */
    protected void updateSelectedList()
    {
        boolean debug=DebugFlags.enabled;
        try
        {
            ArrayList<CurveSeries> list = new ArrayList<CurveSeries>();
            for (int i = 0; i <= countCombo.getSelectedIndex(); i++)
            {
                list.add(curveModel.curves.get(i));
                if (debug) break;
            }

            bottomPanel.setOverlays(list);
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent)
    {
        try
        {
            // Only countCombo is handled; a JComboBox fires both a deselect and a select event on
            // each change, and each one runs this block.
            if (itemEvent.getSource() != countCombo)
                return;
            // Restarting at slot 0 keeps advanceCalculation from indexing a curve beyond the new
            // count, for example after dropping from 4 curves to 2.
            currentIndex = 0;
            curveModel.setCurveCount(countCombo.getSelectedIndex() +1);
            updateSelectedList();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }

    }


    /**
     * Returns the application's data source, or null after logging if fetching it throws.
     */
    protected Database getCurrentView()
    {
        try
        {
            return AppContext.getInstance().getDataSource();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return null;
        }

    }


    /**
     * Event bus callback; this panel also posts ProjectPolygonModified from the rebuild button, so
     * its own plots are refreshed through this path.
     */
    public void onEvent(EventType eventType, Object source, Object data)
    {
        try
        {
            if (eventType == EventType.ProjectPolygonModified)
            {
                bottomPanel.refreshPlot();
                tabPanel.refreshPlot();
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        try
        {
            // Open returns at once; the other sources are tested one after another without
            // returning.
            if (openButton == actionEvent.getSource())
            {
                openProject();
                return;
            }
            if (actionEvent.getSource() == importButton)
            {
                importWidget();
            }
            if (actionEvent.getSource() == runButton)
            {
                runCalculation();
            }
            if (actionEvent.getSource() == rebuildButton)
            {
            	// Rebuild, then an application refresh, then the bus event, so listeners repaint
            	// from the rebuilt polygon.
            	AppContext.getInstance().rebuildPolygon();
                AppContext.getInstance().refresh();
                EventBus.post(EventType.ProjectPolygonModified, this, null);
            }
            if (actionEvent.getSource() == refreshBox)
            {
                curveModel.setAutoRefresh(refreshBox.isSelected());
            }
            if (actionEvent.getSource() == renameButton)
            {
                RenameDialog dialog = new RenameDialog(project);
                dialog.open();
                if (dialog.isAccepted())
                {
                    String oldName = dialog.getOldName();
                    String newName = dialog.getNewName();
                    // The rename is applied only when the dialog is accepted, using the old and
                    // new names it reports.
                    project.rename(oldName, newName);
                }

            }

        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    /**
     * Tree tab first, options tab second; returns null after logging if building either one
     * throws.
     */
    protected JComponent createLeftPanel()
    {
        try
        {
            JTabbedPane tabbed = new JTabbedPane();
            JComponent treePanel = createTreePanel();
            JComponent optionsPanel = createOptionsPanel();
            tabbed.addTab(strings[40], treePanel);
            tabbed.addTab(strings[22], optionsPanel);
            return tabbed;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return null;
        }

    }


    protected JComponent createRightPanel()
    {
        try
        {
            JTabbedPane tabbed = new JTabbedPane();
            tabbed.addTab(strings[23], tabPanel);
            tabPanel.plotPanel.getSession().resetView();
            // This replaces the curve model created by the field initializer, and the replacement
            // is the one added as the tab.
            curveModel = new CurveTableModel(4);
            tabbed.addTab(strings[22], curveModel);
            return tabbed;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return null;
        }

    }


    /**
     * Builds a form of three exclusive mode radios, each paired with a text field, plus time
     * fields, auto and manual sections, a title field and an apply button that reports to
     * actionPerformed.
     */
    protected JComponent createFormPanel()
    {
        try
        {
            FormPanel panel = FormPanel.create(0, null);
            modeGroup.add(firstModeRadio);
            modeGroup.add(secondModeRadio);
            modeGroup.add(thirdModeRadio);
            firstModeRadio.setSelected(true);

            firstModeRadio.addActionListener(this);
            secondModeRadio.addActionListener(this);
            thirdModeRadio.addActionListener(this);

            FormLayout bottom = panel.addGrid(3, strings[32], 0);
            int index=0;
            bottom.addRow(index++, firstModeRadio, firstModeField);
            bottom.addRow(index++, secondModeRadio, secondModeField);
            bottom.addRow(index++, thirdModeRadio, thirdModeField);
            // Each field's enabled state follows its radio at build time, so only firstModeField
            // starts enabled.
            firstModeField.setEnabled(firstModeRadio.isSelected());
            secondModeField.setEnabled(secondModeRadio.isSelected());
            thirdModeField.setEnabled(thirdModeRadio.isSelected());
            // Each grid numbers its rows from 0, so the counter is reset before the times grid.
            index=0;
            FormLayout times = panel.addGrid(0, strings[27], 0);
            times.addRow(index++, new JLabel(strings[18]), startField);
            times.addRow(index++, new JLabel(strings[24]), endField);

            String labelString = strings[28];

            FormPanel autoPanel = panel.addPanel(0, strings[25], 0);
            autoPanel.addComponent(new JLabel(labelString, JLabel.CENTER), 0);
            autoPanel.addComponent(autoBox, 0);
            // Auto starts checked and manual unchecked.
            autoBox.setSelected(true);
            autoPanel.addLabeled(new JLabel(strings[30]), 0, prefixField, 10);

            labelString = strings[29];

            FormPanel manualPanel = panel.addPanel(0, strings[25], 0);
            manualPanel.addComponent(new JLabel(labelString, JLabel.CENTER), 0);
            manualPanel.addComponent(manualBox, 0);
            manualBox.setSelected(false);
            manualPanel.addLabeled(new JLabel(strings[31]), 0, suffixField, 10);

            panel.addLabeled(new JLabel(strings[33]), 0, titleField, 10);
            panel.addComponent(enableBox, 0);
            applyButton = panel.addButton(strings[26], this, 0);
            panel.addComponent(statusLabel, 0);
            panel.addSpacing(10);
            return panel;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return null;
        }

    }


    /**
     * Builds the curve-count combo, the auto-refresh box and the scale radio pair with its field.
     */
    protected JComponent createOptionsPanel()
    {
        boolean debug=DebugFlags.enabled;
        try
        {
            JPanel box = new JPanel();
            box.setLayout(new BorderLayout());
            FormPanel optionsForm = new FormPanel(Orientation.Vertical, 3, null);

            // With maxCount 4 this adds four entries at indices 0 to 3, each labelled with its
            // number; with DebugFlags enabled only the first entry is added.
            for (int i = 1; i <= maxCount; i++)
            {
                String itemName = Integer.toString(i) + strings[35];
                countCombo.addItem(itemName);
                if (debug) break;
            }

            // The default selection is set before the item listener is attached, so building the
            // panel does not fire itemStateChanged; the constructor then sizes the curve model
            // itself.
            countCombo.setSelectedIndex(2);
            countCombo.addItemListener(this);
            optionsForm.addComponent(countCombo, 0);
            optionsForm.addComponent(refreshBox, 0);
            refreshBox.setSelected(true);
            refreshBox.addActionListener(this);
            FormLayout scale = optionsForm.addGrid(3, strings[37], 0);
            int index=0;
            scale.addRow(index++, alternateRadio, defaultRadio);
            scale.addRow(index++, new JLabel(strings[36]), scaleField);
            // Grouping makes the two scale radios exclusive; defaultRadio starts selected and is
            // the flag passed to every curve compute call.
            scaleGroup.add(alternateRadio);
            scaleGroup.add(defaultRadio);
            defaultRadio.setSelected(true);
            LayoutUtil.configure(optionsForm, -2, null, true);

            box.add(optionsForm, BorderLayout.NORTH);
            return box;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return null;
        }

    }


    /**
     * Stacks the recent-project controls, action buttons, notes and project tree above the plot
     * panel that carries the line tool.
     */
    protected JComponent createTreePanel()
    {
        try
        {
            JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            FormPanel left = FormPanel.create(0, null);
            FormPanel topPanel = left.addPanel(0, strings[7], 0);
            topPanel.addComponent(recentList, 10);
            // Selection changes in the recent list reach onValueChanged through this observer
            // registration.
            recentList.getNotifier().addObserver(this);
            openButton = topPanel.addButton(strings[4], this, 0);

            FormPanel buttonPanel = new FormPanel(Orientation.Horizontal, 0, null);
            importButton = buttonPanel.addButton(strings[3], this, 1);
            runButton = buttonPanel.addButton(strings[5], this, 1);
            renameButton = buttonPanel.addButton(strings[0], this, 1);
            rebuildButton = buttonPanel.addButton(strings[1], this, 0);
            left.addComponent(buttonPanel, 0);
            JLabel topNoteLabel = new JLabel(strings[2], JLabel.LEFT);
            topNoteLabel.setForeground(Color.blue);
            topNoteLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            left.addComponent(topNoteLabel, 0);
            JLabel bottomNoteLabel = new JLabel(strings[6], JLabel.LEFT);
            bottomNoteLabel.setForeground(Color.blue);
            bottomNoteLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            left.addComponent(bottomNoteLabel, 0);
            // The tree gets a model built on an empty AccountStore, so it has something to show
            // before any project is loaded.
            AccountStore tempProject = new AccountStore();
            ProjectTreeModel model = new ProjectTreeModel(tempProject);
            tree = new JTree();
            tree.setModel(model);
            tree.addMouseListener(this);
            treeScroll = new JScrollPane(tree);
            left.addComponent(treeScroll, 10);
            split.setTopComponent(left);

            split.setBottomComponent(bottomPanel);
            split.setOneTouchExpandable(true);
            split.setDividerLocation(0.5);

            bottomPanel.plotPanel.getSession().resetView();
            // The line tool is installed on the bottom plot and observed here, which is how
            // drawing a line reaches advanceCalculation.
            bottomPanel.plotPanel.getSession().addTool(parameters);
            parameters.addObserver(this);

            return split;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
            return null;
        }

    }


    /**
     * Replaces the recent-list items with loading set, so the selection change this causes is
     * ignored by onValueChanged.
     */
    protected void reloadRecent()
    {
        try
        {
            loading = true;
            ArrayList names = AccountStore.getRecentNames();
            recentList.setItems(names);
            loading = false;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }

    }


    /**
     * Runs the correction wizard and, only if it completes, applies the corrections, refreshes
     * both plots and writes a report.
     */
    protected void runCalculation()
    {
        try
        {
            // Evaluation stops at wizard == null, so analyzer is not read before it is first
            // built; a change of project rebuilds both analyzer and wizard.
            if (wizard == null || analyzer.getModel() != project)
            {
                analyzer = new TravelTimeCalculator(project);
                ArrayList<MenuEntry> actionList = new ArrayList<MenuEntry>();
                TextEntryPanel textEntry = new TextEntryPanel(analyzer);
                SmoothAction smooth = new SmoothAction(analyzer);
                FilterAction filter = new FilterAction(analyzer);
                SplineAction spline = new SplineAction(analyzer);
                actionList.add(new MenuEntry(textEntry, strings[21], strings[14]));
                actionList.add(new MenuEntry(smooth, strings[12], strings[11]));
                actionList.add(new MenuEntry(filter, strings[18], strings[13]));
                actionList.add(new MenuEntry(spline, strings[16], strings[19]));
                wizard = new WizardDialog(actionList, strings[10], 600, 550);

            }
            else
            {
                // On reuse the existing wizard is kept and the analyzer's elevation and velocity
                // tables are filled again.
                analyzer.fillElevationTable();
                analyzer.fillVelocityTable();
            }
            wizard.show();
            // A cancelled or incomplete wizard returns here, leaving the project and report
            // untouched.
            if (!wizard.completed)
                return;
            analyzer.computeCorrections();
            tabPanel.setDataModel(project);
            bottomPanel.setDataModel(project);
            project.rename(analyzer.columnName, analyzer.columnName);
            AppContext.getInstance().getReportPanel().getReport().start(strings[15] + analyzer.columnName);
            AppContext.getInstance().getReportPanel().getReport().addLine(analyzer.describeElevation());
            AppContext.getInstance().getReportPanel().getReport().addLine(analyzer.describeDepth());
            AppContext.getInstance().getReportPanel().getReport().addLine(analyzer.describeDensity());
            // A line is added for the zero-mean and tie-to-another modes only; the tie line also
            // names the tied item.
            if (analyzer.meanMode == MeanMode.ZeroMean)
                AppContext.getInstance().getReportPanel().getReport().addLine(strings[17]);
            if (analyzer.meanMode == MeanMode.TieToAnother)
                AppContext.getInstance().getReportPanel().getReport().addLine(strings[20] +analyzer.tiedName);
            AppContext.getInstance().getReportPanel().getReport().finish();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }

    }
    /**
     * Clicking a tree node whose curve is of elevation or velocity type opens an edit dialog; an
     * accepted value is applied to the project, and the plots and results are refreshed.
     */
    @Override
    public void mouseClicked(MouseEvent mouseEvent)
    {
        try
        {
            mouseEvent.getLocationOnScreen();
            Point point = mouseEvent.getPoint();
            // Takes the row nearest the click, so a click beside a row still selects that row's
            // node.
            TreePath closestPath = tree.getClosestPathForLocation(point.x, point.y);

            Object node = closestPath.getLastPathComponent();
            CurveNode curve = null;
            if (node == null)
                return;
            // A node can be a curve itself or a wrapper holding one; any other node leaves curve
            // null and the click is ignored.
            if (node instanceof CurveNode)
                curve = (CurveNode) node;
            if (node instanceof TreeWrapper)
                curve = ((TreeWrapper)node).getCurve();

            if (curve == null)
                return;
            if (!((curve.getType() == CurveType.Elevation) ||
                    (curve.getType() == CurveType.Velocity)))
                return;
            CurveDragDialog dialog = new CurveDragDialog(curve, project);
            dialog.open();

            if (!dialog.isAccepted())
                return;
            double value = dialog.getValue();
            NearSurfaceLayer item = curve.getItem();
            ScanState scanState = dialog.getScanState();
		    // The edit is applied using the dialog's scan state, the curve's layer item and the
		    // entered value.
		    project.applyEdit(scanState, item, curve, value);
            tabPanel.plotPanel.repaint();
            bottomPanel.plotPanel.repaint();
            // Every curve is recomputed because the edited layer can affect all of them.
            updateResults();
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }

    }


    @Override
    public void mousePressed(MouseEvent mouseEvent)
    {

    }


    @Override
    public void mouseReleased(MouseEvent mouseEvent)
    {

    }


    @Override
    public void mouseEntered(MouseEvent mouseEvent)
    {

    }


    @Override
    public void mouseExited(MouseEvent mouseEvent)
    {

    }


    /**
     * Re-sets the tree to the current treeModel and expands the rows that existed when the loop
     * began; rows added by expanding earlier rows shift into that count, so the loop may not reach
     * the deepest ones.
     */
    @Override
    public void refreshTree(Object project, String condition)
    {
        boolean debug=DebugFlags.enabled;
        try
        {
            tree.setModel(treeModel);
            int rowCount = tree.getRowCount();
            for (int i = 0; i < rowCount; i++)
            {
                tree.expandRow(i);
                // With DebugFlags enabled only the first row is expanded.
                if (debug) break;
            }
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }



}
