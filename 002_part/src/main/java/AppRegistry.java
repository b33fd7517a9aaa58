/*
 * Gives the program one shared entry point for its tasks: a single instance forwards listener
 * registration, loading, descriptor lookup and name listing to an Updater, and logs any failure
 * instead of throwing it. It also builds per-name file paths under a base directory, and starts a
 * task from key/value arguments by checking that the descriptor and metadata files exist, creating
 * an engine class by name, and registering the wrapped task before starting it. The base directory
 * comes from customPath, or from the environment's home directory when customPath is empty. The
 * Updater is built only once, with the base directory in effect at that moment, so setCustomPath
 * must run before the first forwarding call to affect it.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class AppRegistry {
    /**
     * Table of 16 entries filled by the static initializer from decoded entries 1 to 16, so
     * strings[k] holds decoded[k+1]; used as path suffixes, a subdirectory name and message
     * prefixes.
     */
    private static final String[] strings;
    /**
     * Created on the first getInstance call and reused after that.
     */
    static AppRegistry instance;
    /**
     * Receives each Listing created by startTask; getTaskList exposes it as a Poster.
     */
    ListenerRegistry taskList = new ListenerRegistry();
    String currentName = "";
    String currentPath = "";

    /**
     * Cleared at the start of every locate call and set only when one of its two candidate paths
     * exists.
     */
    boolean found = false;
    /**
     * Set by locate when neither candidate exists or when an exception occurs.
     */
    Exception lastError = null;
    /**
     * Empty means getBaseDir falls back to the home directory.
     */
    String customPath = "";
    /**
     * Empty means getWorkDir falls back to the home directory plus DIR_NAME.
     */
    String workDir = "";
    /**
     * Built lazily by getManager; null until the first forwarding call.
     */
    Updater manager = null;
    /**
     * Assigned decoded entry 0 by the static initializer.
     */
    public static final String DIR_NAME;
    String currentRoot = "";

    AppRegistry() {
    }

    public static AppRegistry getInstance() {
        if (instance == null) {
            instance = new AppRegistry();
        }
        return instance;
    }

    /**
     * Each forwarding method in this group gets the manager and passes the call through; when the
     * Updater cannot be created, the call does nothing beyond logging.
     */
    public void addListener(Listener cb) {
        try {
            Updater mgr = this.getManager();
            mgr.addListener(cb);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    public void removeListener(Listener cb) {
        try {
            Updater mgr = this.getManager();
            mgr.removeListener(cb);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    public void addParamListener(String docPath, ParamListener cb) {
        try {
            Updater mgr = this.getManager();
            mgr.addParamListener(docPath, cb);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * A false result can mean either that the listener is absent or that the manager could not be
     * created.
     */
    public boolean hasListener(Listener cb) {
        try {
            Updater mgr = this.getManager();
            return mgr.hasListener(cb);
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    public boolean removeParamListener(String docPath, ParamListener cb) {
        try {
            Updater mgr = this.getManager();
            return mgr.removeParamListener(docPath, cb);
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    public void removeParamListenerFromAll(ParamListener cb) {
        try {
            Updater mgr = this.getManager();
            mgr.removeParamListenerFromAll(cb);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    public Poster getTaskList() {
        return this.taskList;
    }

    /**
     * The base directory is read only on the first call; later changes to customPath do not move
     * an existing manager.
     */
    public Updater getManager() throws Exception {
        if (this.manager == null) {
            this.manager = new Updater(this.getBaseDir());
        }

        return this.manager;
    }

    /**
     * A null list returns at once; load logs its own failures, so one bad name does not stop the
     * names after it.
     */
    public void loadAll(ArrayList<String> names) {
        boolean debug = Descriptor.DEBUG;
        try {
            if (names == null) {
                return;
            }

            for (int i = 0; i < names.size(); ++i) {
                String name = names.get(i);
                this.load(name);
                if (debug) {
                    break;
                }
            }

        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    public void load(String path) {
        try {
            Updater mgr = this.getManager();
            mgr.load(path);
        } catch (Exception e) {
            ErrorLog.log(e);
        }

    }

    /**
     * Returns null when the manager cannot be created or its lookup throws.
     */
    public Descriptor getDescriptor(String docPath) {
        try {
            Updater mgr = this.getManager();
            return mgr.getDescriptor(docPath);
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /**
     * Returns an empty list instead of failing, so callers can always iterate the result.
     */
    public ArrayList<String> filterNames(TaskRunStatus condition) {
        ArrayList<String> names;
        try {
            Updater mgr = this.getManager();
            names = mgr.listNames(condition);
        } catch (Exception e) {
            ErrorLog.log(e);
            names = new ArrayList<>();
        }

        return names;
    }

    public ArrayList<String> listNames() {
        ArrayList<String> results = new ArrayList<>();

        try {
            Updater mgr = this.getManager();
            results = mgr.listAll();
        } catch (Exception e) {
            ErrorLog.log(e);
            results = new ArrayList<>();
        }

        return results;
    }

    /**
     * Both files are checked before either is read, so a missing file produces an exception whose
     * message ends with the task name; the reflection and file-read exceptions propagate to the
     * caller.
     */
    public void startTask(String name, String engineName) throws Exception {
        String dPath = this.getDescriptorPath(name);
        String cPath = this.getMetadataPath(name);
        File dFile = new File(dPath);
        File cFile = new File(cPath);

        if (!dFile.exists()) {
            throw new Exception(strings[12] + name);
        }

        if (!cFile.exists()) {
            throw new Exception(strings[14] + name);
        }

        Descriptor doc = Descriptor.fromFile(dPath);
        Metadata props = new Metadata();
        props.read(cPath);
        // The resolved class needs an accessible no-argument constructor; the instance is checked
        // against Kind only after it has been created.
        Object newObj = Class.forName(NameMapper.resolve(engineName)).newInstance();

        if (!(newObj instanceof Kind)) {
            throw new Exception(strings[13] + engineName + "");
        }

        Kind eng = (Kind) newObj;
        Listing et = new Listing(eng, props, doc, dPath);
        // Registering before start means the task is already in taskList when it begins running.
        this.taskList.register(et);
        et.start();
    }

    /**
     * Each path builder returns base directory, separator, name, then a fixed suffix from the
     * table, and creates the base directory if it is missing; for name "job" the result is the
     * base directory followed by separator, "job" and the suffix.
     */
    public String getDataPath(String name) throws Exception {
        String basePath = this.getBaseDir();
        return basePath + File.separator + name + strings[4];
    }

    public String getDescriptorPath(String name) throws Exception {
        String basePath = this.getBaseDir();
        return basePath + File.separator + name + strings[8];
    }

    public String getMetadataPath(String name) throws Exception {
        String basePath = this.getBaseDir();
        return basePath + File.separator + name + strings[11];
    }

    public String getOutputPath(String name) throws Exception {
        String basePath = this.getBaseDir();
        return basePath + File.separator + name + strings[15];
    }

    /**
     * Creates the directory if needed; on failure it throws and workDir keeps its old value.
     */
    public void setWorkDir(String dirPath) throws Exception {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new Exception(strings[0] + dirPath);
        }
        this.workDir = dirPath;
    }

    /**
     * Existence is checked on every call, so a directory deleted since the last call is created
     * again.
     */
    public String getWorkDir() throws Exception {
        if (!this.workDir.equals("")) {
            File dir = new File(this.workDir);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new Exception(strings[0] + this.workDir);
            }
            return this.workDir;
        }

        String home = Environment.getInstance().getHomeDir();
        // Default location when no work directory was set.
        String path = home + File.separator + DIR_NAME;
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new Exception(strings[0] + path);
        }
        return path;
    }

    /**
     * Appends a fixed subdirectory to either customPath or the home directory and creates it when
     * absent, throwing if creation fails.
     */
    String getBaseDir() throws Exception {
        String basePath = Environment.getInstance().getHomeDir();

        if (!this.customPath.equals("")) {
            basePath = this.customPath;
        }

        String path = basePath + File.separator + strings[1];
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new Exception(strings[0] + path);
        }
        return path;
    }

    /**
     * Scans adjacent pairs, treating params[i] as a key and params[i+1] as its value, and returns
     * the first match; the step is one, so for {"x", K, "v"} with K the matching key the result is
     * "v". A key in the last slot has no value and is never tested; null or a single element gives
     * "".
     */
    public String findCommentArg(String[] params) {
        boolean debug = Descriptor.DEBUG;
        if (params == null) {
            return "";
        } else {
            for (int i = 0; i < params.length - 1; ++i) {
                String key = params[i];
                String val = params[i + 1];
                if (key.equals(strings[9])) {
                    return val;
                }

                if (debug) {
                    break;
                }
            }

            return "";
        }
    }

    /**
     * Same pair scan as findCommentArg, matching a different key from the table.
     */
    public String findNameArg(String[] params) {
        boolean debug = Descriptor.DEBUG;
        if (params == null) {
            return "";
        } else {
            for (int i = 0; i < params.length - 1; ++i) {
                String key = params[i];
                String val = params[i + 1];
                if (key.equals(strings[3])) {
                    return val;
                }

                if (debug) {
                    break;
                }
            }

            return "";
        }
    }

    /**
     * Same pair scan, matching the engine key.
     */
    public String findEngineArg(String[] params) {
        boolean debug = Descriptor.DEBUG;
        if (params == null) {
            return "";
        } else {
            for (int i = 0; i < params.length - 1; ++i) {
                String key = params[i];
                String val = params[i + 1];
                if (key.equals(strings[2])) {
                    return val;
                }

                if (debug) {
                    break;
                }
            }

            return "";
        }
    }

    /**
     * True only when both the engine and name keys have values; the comment key is optional.
     */
    public boolean hasTaskArgs(String[] params) {
        try {
            String engine = this.findEngineArg(params);
            String name = this.findNameArg(params);
            if (engine.equals("") || name.equals("")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A comment is forwarded only when it is longer than one character; any failure, including
     * from startTask, is printed rather than sent to ErrorLog.
     */
    public void startTaskFromArgs(String[] params) {
        try {
            String engine = this.findEngineArg(params);
            String name = this.findNameArg(params);
            String comment = this.findCommentArg(params);

            if (comment.length() > 1) {
                ErrorLog.getInstance().addComment(comment);
            }

            this.startTask(name, engine);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect on the next path build but not on a manager that already exists.
     */
    public void setCustomPath(String newPath) {
        customPath = newPath;
    }

    public String getCustomPath() {
        return customPath;
    }

    /**
     * First tries filepath/path; if that is absent it moves up two levels from filepath and tries
     * that directory, then a fixed subdirectory, then path. For filepath "/a/b/c" and path "p" the
     * candidates are "/a/b/c/p" and "/a", separator, subdirectory, separator, "p".
     */
    public void locate(String filepath, String path) {
        try {
            this.found = false;
            String path1 = filepath + File.separator + path;
            File file = new File(filepath);
            File test = new File(path1);
            if (test.exists()) {
                this.currentPath = path;
                this.currentName = filepath;
                this.currentRoot = path1;
                this.found = true;
            } else {
                // If filepath has fewer than two parent levels, getParentFile returns null and the
                // next call throws; the catch below records that exception and rethrows it.
                file = file.getParentFile();
                file = file.getParentFile();
                String path2 = file.getPath() + File.separator + strings[5];
                String path3 = path2 + File.separator + path;
                File file2 = new File(path3);
                if (file2.exists()) {
                    this.currentPath = path;
                    this.currentName = filepath;
                    this.currentRoot = path3;
                    this.found = true;
                } else {
                    // A miss is recorded, not thrown, so callers must check found.
                    this.lastError = new Exception(strings[6] + path + strings[7] + filepath);
                }

            }
        } catch (Exception e) {
            this.lastError = e;
            throw e;
        }
    }

    /**
     * Combines the work directory with a random UUID and creates nothing on disk; on failure it
     * returns a fixed table entry instead of throwing.
     */
    public String newUniquePath() {
        try {
            return FileUtil.combine(this.getWorkDir(), UUID.randomUUID().toString());
        } catch (Exception e) {
            ErrorLog.log(e);
            return strings[10];
        }
    }

    static {
        // Decodes the directory name and the string table; each character is XOR-masked with a repeating five-value key.
        String[] literals = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[literals.length];
        for (int n = 0; n < literals.length; n++) {
            char[] chars = literals[n].toCharArray();
            int i = 0;
            // Zero-length entries skip the loop, because the do-while would otherwise index
            // position 0 of an empty array.
            if (chars.length > 0)
            do {
                int mask;
                // The key position cycles through five values, so characters 0, 5, 10 and so on
                // share a mask.
                switch (i % 5) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 101;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
                i++;
            } while (i < chars.length);
            decoded[n] = new String(chars).intern();
        }
        DIR_NAME = decoded[0];
        // The remaining 16 decoded entries fill the table exactly, since the literal array holds
        // 17.
        String[] table = new String[16];
        System.arraycopy(decoded, 1, table, 0, 16);
        strings = table;
    }
}
