/**
 * Holds one catalog entry's name, type, description and label, plus two paths built by appending
 * suffixes from the decoded string table to the name.
 */
public class ItemRecord {
	final ItemCatalog parent;
	public Config type;
	public String name;
	public String primaryPath;
	public String secondaryPath;
	public String description;
	public String label;

	public ItemRecord(ItemCatalog parent, String name, Config type,
			String description, String label) {
		// SelectionBox.state is read once; when nonzero, each construction increments
		// AppContext.counter.
		int flag = SelectionBox.state;
		this.parent = parent;

		this.type = type;
		this.name = name;
		// Both paths are fixed here, so later changes to name do not update them.
		this.primaryPath = name + strings[1];
		this.secondaryPath = name + strings[0];
		this.description = description;
		this.label = label;
		if (flag != 0)
			AppContext.counter++;
	}

	private static final String[] strings = decodeStrings(new String[] { "", "" });

	// the string table is stored XOR-encoded and decoded on class load
	private static String[] decodeStrings(String[] encoded) {
		String[] dc = new String[encoded.length];
		for (int n = 0; n < encoded.length; ++n) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; ++i) {
				int key;
				// The key depends only on a character's position modulo 5.
				switch (i % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 100;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			dc[n] = new String(chars).intern();
		}
		return dc;
	}

}
