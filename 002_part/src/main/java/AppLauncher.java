/*
 * Starts the desktop application and routes the user to one way of creating or opening a project.
 * launch sets the look and feel, builds and initializes an AppContext, records the processor
 * count, installs a shared value map, and then either hands the path to a DataSource or shows an
 * import choice dialog. Each import routine gathers settings through its own dialog or wizard,
 * puts one or more configs into a TaskRegistry, builds a TaskRunner over it, and opens or
 * registers a project frame. A 43-entry string table, filled once when the class loads, supplies
 * the texts, labels and map keys, so every strings[n] index depends on that table's order. Each
 * method catches Exception and prints the stack trace; those that return a frame return null on
 * failure.
 */
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Every member is static, so callers use the class without an instance and all state lives in the
 * string table and in AppContext.
 */
public class AppLauncher {

    /**
     * Filled only by the static initializer below and read by index in every method; its slots 0
     * to 42 must exist before launch runs, which class loading guarantees.
     */
    private static final String[] strings;

    // Decodes the XOR-masked string table.
    static {
        // A state machine fills the array one slot per pass of the decode loop: state starts at
        // -1, so the first pass lands in the default case and writes slot 0, each case s then
        // writes slot s+1, and case 41 writes slot 42. That makes 43 passes for 43 slots; adding
        // an entry needs a larger array and one more case.
        String[] result = new String[43];
        String[] target = result;
        int index = 0;
        String chunk = "";
        int state = -1;
        // Each pass takes the current chunk, transforms its characters in place, interns the
        // result, and lets the switch on the previous state decide which slot gets it and what the
        // next state is.
        decode: while (true) {
            int previousState = state;
            char[] chars = chunk.toCharArray();
            int len = chars.length;
            int k = 0;
            int n = len;
            char[] buf = chars;
            int go;
            // With go set to 1 the end test runs before any character is touched, so a chunk of
            // length zero is stored straight away without indexing the array; a one-character
            // chunk starts at the transform step, and both paths end in the same emit branch.
            if (len == 1) {
                go = 0;
            } else {
                go = 1;
            }
            while (true) {
                if (go == 0) {
                    char[] b2 = buf;
                    int idx = k;
                    while (true) {
                        char ch = b2[idx];
                        int key;
                        // The key depends only on the position modulo 5, so positions 0, 5, 10
                        // share one key and positions 1, 6, 11 another; XOR with the same key is
                        // its own inverse, which is what lets the stored text be turned back into
                        // readable strings.
                        switch (k % 5) {
                        case 0:
                            key = 8;
                            break;
                        case 1:
                            key = 126;
                            break;
                        case 2:
                            key = 76;
                            break;
                        case 3:
                            key = 38;
                            break;
                        default:
                            key = 127;
                            break;
                        }
                        b2[idx] = (char) (ch ^ key);
                        k++;
                        // For any non-empty chunk this breaks after exactly one character, handing
                        // control back to the end test, so the loop transforms one character per
                        // round until k reaches the length.
                        if ((n = n) != 0) {
                            break;
                        }
                        b2 = buf;
                        idx = n;
                    }
                    go = 1;
                    continue;
                }
                // Once k has reached the length every character has been transformed exactly once,
                // so the buffer can be turned into the final interned string.
                if ((n = n) <= k) {
                    String str = new String(buf).intern();
                    int idx = n;
                    // previousState is the state that was current when this pass began, so it
                    // names the slot to fill; the next state and index are set together so the
                    // following pass writes the next slot.
                    switch (previousState) {
                    case 0:
                        target[index] = str;
                        target = result;
                        index = 2;
                        chunk = "";
                        state = 1;
                        continue decode;
                    case 1:
                        target[index] = str;
                        target = result;
                        index = 3;
                        chunk = "";
                        state = 2;
                        continue decode;
                    case 2:
                        target[index] = str;
                        target = result;
                        index = 4;
                        chunk = "";
                        state = 3;
                        continue decode;
                    case 3:
                        target[index] = str;
                        target = result;
                        index = 5;
                        chunk = "";
                        state = 4;
                        continue decode;
                    case 4:
                        target[index] = str;
                        target = result;
                        index = 6;
                        chunk = "";
                        state = 5;
                        continue decode;
                    case 5:
                        target[index] = str;
                        target = result;
                        index = 7;
                        chunk = "";
                        state = 6;
                        continue decode;
                    case 6:
                        target[index] = str;
                        target = result;
                        index = 8;
                        chunk = "";
                        state = 7;
                        continue decode;
                    case 7:
                        target[index] = str;
                        target = result;
                        index = 9;
                        chunk = "";
                        state = 8;
                        continue decode;
                    case 8:
                        target[index] = str;
                        target = result;
                        index = 10;
                        chunk = "";
                        state = 9;
                        continue decode;
                    case 9:
                        target[index] = str;
                        target = result;
                        index = 11;
                        chunk = "";
                        state = 10;
                        continue decode;
                    case 10:
                        target[index] = str;
                        target = result;
                        index = 12;
                        chunk = "";
                        state = 11;
                        continue decode;
                    case 11:
                        target[index] = str;
                        target = result;
                        index = 13;
                        chunk = "";
                        state = 12;
                        continue decode;
                    case 12:
                        target[index] = str;
                        target = result;
                        index = 14;
                        chunk = "";
                        state = 13;
                        continue decode;
                    case 13:
                        target[index] = str;
                        target = result;
                        index = 15;
                        chunk = "";
                        state = 14;
                        continue decode;
                    case 14:
                        target[index] = str;
                        target = result;
                        index = 16;
                        chunk = "";
                        state = 15;
                        continue decode;
                    case 15:
                        target[index] = str;
                        target = result;
                        index = 17;
                        chunk = "";
                        state = 16;
                        continue decode;
                    case 16:
                        target[index] = str;
                        target = result;
                        index = 18;
                        chunk = "";
                        state = 17;
                        continue decode;
                    case 17:
                        target[index] = str;
                        target = result;
                        index = 19;
                        chunk = "";
                        state = 18;
                        continue decode;
                    case 18:
                        target[index] = str;
                        target = result;
                        index = 20;
                        chunk = "";
                        state = 19;
                        continue decode;
                    case 19:
                        target[index] = str;
                        target = result;
                        index = 21;
                        chunk = "";
                        state = 20;
                        continue decode;
                    case 20:
                        target[index] = str;
                        target = result;
                        index = 22;
                        chunk = "";
                        state = 21;
                        continue decode;
                    case 21:
                        target[index] = str;
                        target = result;
                        index = 23;
                        chunk = "";
                        state = 22;
                        continue decode;
                    case 22:
                        target[index] = str;
                        target = result;
                        index = 24;
                        chunk = "";
                        state = 23;
                        continue decode;
                    case 23:
                        target[index] = str;
                        target = result;
                        index = 25;
                        chunk = "";
                        state = 24;
                        continue decode;
                    case 24:
                        target[index] = str;
                        target = result;
                        index = 26;
                        chunk = "";
                        state = 25;
                        continue decode;
                    case 25:
                        target[index] = str;
                        target = result;
                        index = 27;
                        chunk = "";
                        state = 26;
                        continue decode;
                    case 26:
                        target[index] = str;
                        target = result;
                        index = 28;
                        chunk = "";
                        state = 27;
                        continue decode;
                    case 27:
                        target[index] = str;
                        target = result;
                        index = 29;
                        chunk = "";
                        state = 28;
                        continue decode;
                    case 28:
                        target[index] = str;
                        target = result;
                        index = 30;
                        chunk = "";
                        state = 29;
                        continue decode;
                    case 29:
                        target[index] = str;
                        target = result;
                        index = 31;
                        chunk = "";
                        state = 30;
                        continue decode;
                    case 30:
                        target[index] = str;
                        target = result;
                        index = 32;
                        chunk = "";
                        state = 31;
                        continue decode;
                    case 31:
                        target[index] = str;
                        target = result;
                        index = 33;
                        chunk = "";
                        state = 32;
                        continue decode;
                    case 32:
                        target[index] = str;
                        target = result;
                        index = 34;
                        chunk = "";
                        state = 33;
                        continue decode;
                    case 33:
                        target[index] = str;
                        target = result;
                        index = 35;
                        chunk = "";
                        state = 34;
                        continue decode;
                    case 34:
                        target[index] = str;
                        target = result;
                        index = 36;
                        chunk = "";
                        state = 35;
                        continue decode;
                    case 35:
                        target[index] = str;
                        target = result;
                        index = 37;
                        chunk = "";
                        state = 36;
                        continue decode;
                    case 36:
                        target[index] = str;
                        target = result;
                        index = 38;
                        chunk = "";
                        state = 37;
                        continue decode;
                    case 37:
                        target[index] = str;
                        target = result;
                        index = 39;
                        chunk = "";
                        state = 38;
                        continue decode;
                    case 38:
                        target[index] = str;
                        target = result;
                        index = 40;
                        chunk = "";
                        state = 39;
                        continue decode;
                    case 39:
                        target[index] = str;
                        target = result;
                        index = 41;
                        chunk = "";
                        state = 40;
                        continue decode;
                    case 40:
                        target[index] = str;
                        target = result;
                        index = 42;
                        chunk = "";
                        state = 41;
                        continue decode;
                    case 41:
                        target[index] = str;
                        // The static final field is assigned only here, after all 43 slots are
                        // written, so no reader can see a partially filled table.
                        strings = result;
                        break decode;
                    default:
                        target[index] = str;
                        target = result;
                        index = 1;
                        chunk = "";
                        state = 0;
                        continue decode;
                    }
                }
                go = 0;
            }
        }
    }

    /**
     * Returns the frame opened by the chosen route, or null when the user picks nothing that opens
     * one, when a DataSource is supplied, or on any exception. mode 1 opens the choice dialog in
     * mode 1; any other mode opens it in mode 2.
     */
    public static JFrame launch(String path, int mode, String[] args, DataSource source) {
        // Read once and used as a guard throughout: when it is zero the loops and labeled blocks
        // below take their normal exits.
        int instanceCount = ImportChoiceDialog.instanceCount;
        try {
            try {
                // Prints the name of each installed look and feel and switches to the one named
                // strings[1], stopping at the first match; if none matches or setting it throws,
                // the exception is printed and the default look and feel stays.
                UIManager.LookAndFeelInfo[] items = UIManager.getInstalledLookAndFeels();
                int length = items.length;
                int i1 = 0;
                while (i1 < length) {
                    UIManager.LookAndFeelInfo info = items[i1];
                    System.out.println(info.getName());
                    if (strings[1].equals(info.getName())) {
                        UIManager.setLookAndFeel(info.getClassName());
                        if (instanceCount == 0)
                            break;
                    }
                    i1++;
                    if (instanceCount != 0)
                        break;
                } 
            } catch (Exception e) {
                e.printStackTrace();
            } 
            AppContext context;
            // Without a DataSource the singleton context is used; with one, the context comes from
            // the source's own create call on its getSource value.
            if (source == null) {
                context = AppContext.getInstance();
                if (instanceCount != 0)
                	context = source.create(source.getSource());
            } else {
            	context = source.create(source.getSource());
            } 
            // The context is initialized before the processor count and shared map are set on it,
            // so initialization cannot overwrite them.
            context.initialize();
            try {
            	AppContext context1 = context;
                // The count is stored in a static field and echoed to standard output after the
                // strings[0] prefix; a failure here is printed but does not stop startup.
                AppContext.processorCount = Runtime.getRuntime().availableProcessors();
                PrintStream out = System.out;
                StringBuilder builder = new StringBuilder().append(strings[0]);
                AppContext context2 = context;
                out.println(builder.append(AppContext.processorCount).toString());
            } catch (Exception e) {
                e.printStackTrace();
            } 
            AppContext context1 = context;
            AppContext context2 = context;
            // Clamped so readers of processorCount never see a value below one, for example a
            // reported 0 becomes 1 while 8 stays 8.
            AppContext.processorCount = Math.max(AppContext.processorCount, 1);
            // The fresh map goes onto the singleton returned by getInstance, not necessarily onto
            // the context built above; openProject later reads the chosen project's path from it
            // under strings[5].
            HashMap map = new HashMap<>();
            // The labeled blocks encode three routes: a non-null source breaks out of sectionA
            // straight to addRow, mode 1 builds the dialog in mode 1 and skips the mode 2 dialog,
            // and every other mode falls to the mode 2 dialog.
            sectionA: {
            	ImportChoiceDialog choiceDialog;
                sectionB: {
                	sectionC: {
                        try {
                            AppContext.getInstance().sharedValues = map;
                            if (source != null)
                                break sectionA;
                            if (mode != 1)
                                break sectionC;
                        } catch (Exception e) {
                            throw e;
                        }
                        choiceDialog = new ImportChoiceDialog(path, 1);
                        if (instanceCount == 0)
                            break sectionB;
                    }
                    choiceDialog = new ImportChoiceDialog(path, 2);
                } 
                // Cancel ends the whole process with exit status 0 instead of returning, so no
                // caller sees a result for that choice.
                try {
                    if (choiceDialog.choice == ImportChoice.Cancel)
                        System.exit(0);
                } catch (Exception e) {
                    throw e;
                } 
                // Each choice maps to one routine; ImportSegy and ImportSegyExp share importSegy
                // and differ only in its expanded flag, and Merge goes through openFromWizard.
                if (choiceDialog.choice == ImportChoice.ImportMultiple)
                	return importMultiple(source);
                if (choiceDialog.choice == ImportChoice.OpenProject)
                	return openProject(null, source);
                if (choiceDialog.choice == ImportChoice.Synthetic2D)
                	return openSynthetic2D();
                if (choiceDialog.choice == ImportChoice.Merge)
                	return openFromWizard(source);
                if (choiceDialog.choice == ImportChoice.ImportSegy)
                	return importSegy(false, source);
                if (choiceDialog.choice == ImportChoice.ImportMarine2D)
                	return importMarine2D(source);
                if (choiceDialog.choice == ImportChoice.ImportSegyExp)
                	return importSegy(true, source);
                if (choiceDialog.choice == ImportChoice.ImportGLI)
                	return openGliImport(source);
                if (choiceDialog.choice == ImportChoice.ImportSei2D)
                	return importSei2D(source);
                if (instanceCount == 0)
                    return null;
            } 
            // Reached only by the break from sectionA when a DataSource was given: the path and
            // arguments are handed to the source as a new row and no frame is opened or returned.
            source.addRow(path, args);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
    }

    /**
     * Writes a fixed sequence to standard error that toggles bit 0 of an int twice. Traced with
     * instanceCount zero: i becomes 1 then 3, the masks print 1 and 2, the first toggle clears bit
     * 0 giving "2 0", and the second sets it again giving "3 1".
     */
    protected static void printFlagBits() {
        int instanceCount = ImportChoiceDialog.instanceCount;
        try {
            int i = 0;
            i |= 0x1;
            System.err.println(strings[18] + i);
            i |= 0x2;
            System.err.println(strings[18] + i);
            System.err.println(strings[15] + (i & 0x1));
            System.err.println(strings[17] + (i & 0x2));
            if ((i & 0x1) == 0) {
                i |= 0x1;
                if (instanceCount != 0)
                	i &= 0xFFFFFFFE;
            } else {
                i &= 0xFFFFFFFE;
            } 
            System.err.println(strings[16] + i + " " + (i & 0x1));
            if ((i & 0x1) == 0) {
                i |= 0x1;
                if (instanceCount != 0)
                	i &= 0xFFFFFFFE;
            } else {
                i &= 0xFFFFFFFE;
            } 
            System.err.println(strings[16] + i + " " + (i & 0x1));
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    /**
     * Returns null when the picker yields no registry; otherwise a TaskRunner is built over that
     * registry before the project opens, and the picker's selected kind is passed as the project
     * path.
     */
    protected static JFrame openFromWizard(DataSource source) {
        try {
            ItemPickerDialog config = new ItemPickerDialog();
            TaskRegistry registry = config.getResult();
            if (registry == null)
                return null;
            new TaskRunner(registry);
            return openProject(config.getSelectedKind(), source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
    }

    /**
     * Registers the new synthetic frame with the context and returns it; unlike openProject it
     * does not call setVisible here.
     */
    protected static JFrame openSynthetic2D() {
        try {
            SyntheticFrame frame = new SyntheticFrame();
            AppContext.getInstance().addWindow(frame);
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
    }

    /**
     * A null registry on the window means nothing was set up, so null is returned; otherwise that
     * registry is added as a single task to a new TaskRegistry, run, and the project at the
     * window's path is opened.
     */
    protected static JFrame openGliImport(DataSource source) {
        try {
            NewWindow newWindow = new NewWindow();
            if (newWindow.registry == null)
                return null;
            TaskRegistry registry = new TaskRegistry();
            registry.addTask(newWindow.registry);
            new TaskRunner(registry);
            return openProject(newWindow.getPath(), source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
    }

    /**
     * Lets the user pick one file, checks it loads as a Chunk, builds a single ProjectConfig under
     * a project name not yet used on disk, runs it, and opens a ProjectFrame for it.
     */
    protected static JFrame importSei2D(DataSource source) {
        int instanceCount = ImportChoiceDialog.instanceCount;
        try {
            JFileChooser chooser = new JFileChooser();
            FileDialogs.configure(chooser);
            // Mode 0 restricts the chooser to files, and any return other than 0, the approve
            // option, is taken as a cancel and yields null.
            chooser.setFileSelectionMode(0);
            if (chooser.showOpenDialog(null) != 0)
                return null;
            // The chooser state is remembered only after a confirmed selection, so a cancelled
            // dialog leaves the stored state untouched.
            FileDialogs.remember(chooser);
            String name = chooser.getSelectedFile().getName();
            String absolutePath = chooser.getSelectedFile().getAbsolutePath();
            Chunk chunk = new Chunk();
            chunk.open(absolutePath);
            if (!chunk.isLoaded()) {
                // Message type 0 is an error dialog; strings[22] serves as both its text and its
                // title, and the method then returns null without creating a project.
                JOptionPane.showMessageDialog(null, strings[22], strings[22], 0);
                return null;
            } 
            String baseName = strings[23] + CsvParser.sanitize(name);
            // The numeric suffix starts at 1 and climbs while a path under the root exists; if
            // suffixes 1 and 2 are taken on disk, the loop settles on 3.
            int i = 1;
            String projectName = baseName + strings[21] + Integer.toString(i);
            String projectPath = AppContext.getRoot() + "" + projectName;
            while (FileUtil.exists(projectPath)) {
                i++;
                projectName = baseName + strings[21] + Integer.toString(i);
                projectPath = AppContext.getRoot() + "" + projectName;
                if (instanceCount != 0)
                	break;
            } 
            // The file list holds just the chosen absolute path; it is stored under strings[13],
            // the same key importSegy fills with the wizard's file list.
            ArrayList list = new ArrayList<>();
            list.add(absolutePath);
            ProjectConfig config = new ProjectConfig();
            // Each config gets a newly generated id under strings[14], the key every import
            // routine in this class fills first.
            String id = AppContext.generateId();
            config.values.put(strings[14], id);
            config.values.put(strings[5], projectName);
            config.values.put(strings[6], strings[24]);
            config.values.put(strings[9], strings[25]);
            config.values.put(strings[13], list);
            config.enabled = false;
            config.rate = 22222.0F;
            // The config gets a new TraceHeaderLayout and clears it, so its contents start empty
            // before the task runs.
            config.cache = new TraceHeaderLayout();
            config.cache.clear();
            TaskRegistry registry = new TaskRegistry();
            registry.addTask(config);
            // The runner is given the project name as well as the registry, and the context is
            // marked as having an open project before the frame is built.
            new TaskRunner(registry, projectName);
            AppContext.projectOpened = true;
            AppContext.getInstance().setProjectName(projectName);
            ProjectFrame frame = new ProjectFrame(false);
            // The frame is attached to the source only when one was given; a throw here propagates
            // to the outer catch, which prints it and returns null.
            try {
                if (source != null)
                    source.setDocument(frame);
            } catch (Exception e) {
                throw e;
            } 
            AppContext.getInstance().addWindow((JFrame) frame);
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
    }

    /**
     * Turns each row of the dialog's table into one ProjectConfig, collects them all in a single
     * registry, runs it once, and then opens a project through openProject with no path.
     */
    protected static JFrame importMultiple(DataSource source) {
        int instanceCount = ImportChoiceDialog.instanceCount;
        try {
            MultipleImportDialog dialog = new MultipleImportDialog();
            if (!dialog.accepted)
                return null;
            DataTable table = dialog.getTable();
            // Column positions are looked up once by the header names strings[19] and strings[20];
            // the first gives the project name and the second the file path for every row.
            int k = table.getColumnIndex(strings[19]);
            int k1 = table.getColumnIndex(strings[20]);
            TaskRegistry registry = new TaskRegistry();
            int i = 0;
            // getRowCount is re-read on each pass; with zero rows the registry stays empty but is
            // still handed to a TaskRunner.
            while (i < table.getRowCount()) {
                String s = table.getText(i, k);
                String s1 = table.getText(i, k1);
                ArrayList list = new ArrayList();
                list.add(s1);
                ProjectConfig config = new ProjectConfig();
                String id = AppContext.generateId();
                config.values.put(strings[14], id);
                config.values.put(strings[5], s);
                // Format name and label, source type, the selection flag and the scale come from
                // the dialog and are the same for every row; the remaining fields get fixed
                // defaults.
                config.values.put(strings[6], dialog.getFormatType().getName());
                config.values.put(strings[9], dialog.getFormatType().getLabel());
                config.values.put(strings[12], dialog.getSourceType());
                config.values.put(strings[13], list);
                config.enabled = dialog.isSelected();
                config.rate = dialog.getScale();
                config.flagged = false;
                config.rateValue = 100.0F;
                config.maxValue = 100.0F;
                config.gainOn = false;
                config.gainValue = 1111.0F;
                config.limitValue = 1111.0F;
                registry.addTask(config);
                i++;
                if (instanceCount != 0)
                	break;
            } 
            new TaskRunner(registry);
            // Passing a null path means that without a DataSource openProject shows the project
            // selector, and with one it uses the source's name.
            return openProject(null, source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
    }

    /**
     * The expanded flag picks a four-page wizard of file, processing, input and results pages;
     * otherwise a ten-page wizard adds output, gain and the settings and channel pages. Every page
     * shares one SegyImportSettings, whose fields are copied into the config once the wizard
     * completes.
     */
    protected static JFrame importSegy(boolean expanded, DataSource source) {
        try {
            SegyImportSettings frame = new SegyImportSettings();
            ArrayList list = new ArrayList<>();
            panels: {
                if (expanded) {
                    InputPanel inputPanel = new InputPanel(frame);
                    FilePanel filePanel = new FilePanel(frame);
                    ResultsPanel resultsPanel = new ResultsPanel(frame);
                    ImportProcessingPanel parameterPanel = new ImportProcessingPanel(frame);
                    list.add(new MenuEntry(filePanel, strings[4], strings[11]));
                    list.add(new MenuEntry(parameterPanel, strings[35], strings[33]));
                    list.add(new MenuEntry(inputPanel, strings[7], strings[3]));
                    list.add(new MenuEntry(resultsPanel, strings[10], strings[8]));
                    // When instanceCount is zero this leaves the labeled block, so the expanded
                    // route never also builds the standard pages.
                    if (ImportChoiceDialog.instanceCount == 0)
                        break panels;
                } 
                InputPanel inputPanel = new InputPanel(frame);
                FilePanel filePanel = new FilePanel(frame);
                OutputPanel outputPanel = new OutputPanel(frame);
                ImportProcessingPanel parameterPanel = new ImportProcessingPanel(frame);
                // The settings and channel pages for strings[38] and strings[30] come in pairs,
                // while strings[29] gets a channel page only.
                SettingsPanel settingsPanel = new SettingsPanel(strings[38], frame);
                ChannelPanel channelPanel = new ChannelPanel(strings[38], frame);
                SettingsPanel settingsPanel1 = new SettingsPanel(strings[30], frame);
                ChannelPanel channelPanel1 = new ChannelPanel(strings[30], frame);
                ChannelPanel channelPanel2 = new ChannelPanel(strings[29], frame);
                GainPanel gainPanel = new GainPanel(frame);
                list.add(new MenuEntry(filePanel, strings[4], strings[11]));
                list.add(new MenuEntry(parameterPanel, strings[35], strings[33]));
                list.add(new MenuEntry(inputPanel, strings[7], strings[3]));
                list.add(new MenuEntry(outputPanel, strings[10], strings[8]));
                list.add(new MenuEntry(gainPanel, strings[31], strings[42]));
                list.add(new MenuEntry(settingsPanel, strings[37], strings[40]));
                list.add(new MenuEntry(channelPanel, strings[32], strings[27]));
                list.add(new MenuEntry(settingsPanel1, strings[26], strings[34]));
                list.add(new MenuEntry(channelPanel1, strings[39], strings[28]));
                list.add(new MenuEntry(channelPanel2, strings[41], strings[36]));
            } 
            // The wizard is shown at 1000 by 800 pixels; if it does not finish, null is returned
            // and no config is built.
            WizardDialog wizard = new WizardDialog(list, strings[2], 1000, 800);
            wizard.show();
            if (!wizard.completed)
                return null;
            // finish is called before getState is read below, so the stored state reflects the
            // completed wizard.
            frame.state.finish();
            ProjectConfig config = new ProjectConfig();
            String id = AppContext.generateId();
            config.values.put(strings[14], id);
            config.values.put(strings[5], frame.sourcePath);
            config.values.put(strings[6], frame.fileType);
            config.values.put(strings[9], frame.sourceName);
            config.values.put(strings[12], frame.state.getState());
            config.values.put(strings[13], frame.files);
            config.mode = frame.mode;
            config.scale = frame.scale;
            config.enabled = frame.enabled;
            config.rate = frame.rate;
            config.limit = frame.limit;
            config.expandOn = frame.expandOn;
            config.ratio = frame.ratio;
            config.release = frame.release;
            config.flagged = frame.flagged;
            config.rateValue = frame.rateValue;
            config.maxValue = frame.maxValue;
            config.gainOn = frame.gainOn;
            config.gainValue = frame.gainValue;
            config.limitValue = frame.limitValue;
            config.minValue = frame.minValue;
            config.gain = frame.gain;
            config.threshold = frame.threshold;
            config.expandValue = frame.expandValue;
            TaskRegistry registry = new TaskRegistry();
            registry.addTask(config);
            // The runner is named by the source path, and that same path is what openProject uses
            // as the project name.
            new TaskRunner(registry, frame.sourcePath);
            return openProject(frame.sourcePath, source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
    }

    /**
     * Runs the same wizard as the expanded SEG-Y route minus the processing page, and stores the
     * results in a MarineProjectConfig that gets only the map entries, none of the tuning fields
     * importSegy copies.
     */
    protected static JFrame importMarine2D(DataSource source) {
        try {
            SegyImportSettings frame = new SegyImportSettings();
            ArrayList list = new ArrayList();
            InputPanel inputPanel = new InputPanel(frame);
            FilePanel filePanel = new FilePanel(frame);
            ResultsPanel resultsPanel = new ResultsPanel(frame);
            list.add(new MenuEntry(filePanel, strings[4], strings[11]));
            list.add(new MenuEntry(inputPanel, strings[7], strings[3]));
            list.add(new MenuEntry(resultsPanel, strings[10], strings[8]));
            WizardDialog wizard = new WizardDialog(list, strings[2], 1000, 800);
            wizard.show();
            if (!wizard.completed)
                return null;
            frame.state.finish();
            MarineProjectConfig marineConfig = new MarineProjectConfig();
            String id = AppContext.generateId();
            marineConfig.values.put(strings[14], id);
            marineConfig.values.put(strings[5], frame.sourcePath);
            marineConfig.values.put(strings[6], frame.fileType);
            marineConfig.values.put(strings[9], frame.sourceName);
            marineConfig.values.put(strings[12], frame.state.getState());
            marineConfig.values.put(strings[13], frame.files);
            TaskRegistry registry = new TaskRegistry();
            registry.addTask(marineConfig);
            new TaskRunner(registry, frame.sourcePath);
            return openProject(frame.sourcePath, source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
    }

    /**
     * Resolves the project path, sets it as the context's project name, builds the frame, attaches
     * it to the source if there is one, registers it and makes it visible. Returns null if
     * anything throws.
     */
    public static JFrame openProject(String path, DataSource source) {
        try {
            boolean fromSettings = false;
            resolvePath: {
                // Without a data source and path, let the user pick the project.
                selectProject: {
                    try {
                        if (source != null)
                            break selectProject;
                        if (path != null)
                            break resolvePath;
                    } catch (Exception e1) {
                        throw e1;
                    }
                    ProjectSelector selector = new ProjectSelector(false);
                    try {
                        // Declining the selector ends the process with status 0 rather than
                        // returning null.
                        if (!selector.accepted)
                            System.exit(0);
                    } catch (Exception e1) {
                        throw e1;
                    } 
                    // The selector's readOnly flag becomes the argument to the ProjectFrame
                    // constructor; every other route passes false.
                    fromSettings = selector.readOnly;
                    // The chosen path is read from the map that launch installs as sharedValues,
                    // under the strings[5] key.
                    path = (String) AppContext.getInstance().sharedValues.get(strings[5]);
                    if (ImportChoiceDialog.instanceCount == 0)
                        break resolvePath;
                }
                if (path == null)
                    path = source.getName();
            } 
            AppContext.getInstance().setProjectName(path);
            // Built as a ProjectFrame, so the cast in the setDocument call below always holds.
            JFrame frame = new ProjectFrame(fromSettings);
            try {
                if (source != null)
                    source.setDocument((ProjectFrame) frame);
            } catch (Exception exception) {
                throw exception;
            } 
            AppContext.getInstance().addWindow(frame);
            // The frame is made visible only after it is registered with the context.
            frame.setVisible(true);
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } 
    }

}
