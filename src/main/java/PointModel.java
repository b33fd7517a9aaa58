import java.io.IOException;

/**
 * A model of the project's geometry, kept in a file of its own: the model's name in the geometry folder
 * (AppContext.getGeometryDirectory; ValidatedNamePanel checks that the name is free). The file holds the model's
 * properties (e.g. where it came from and when it was made) and, once committed, the title of each of its three
 * parameters and which way each one runs where the model is shown (Parameter). SettingsDialog2 makes new ones.
 */
public class PointModel
{
	/** The parameters, by their index. */
	public static final int FIRST = 0;
	/**
	 * Indices into titles and parameters; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static final int SECOND = 1;
	public static final int THIRD = 2;

	protected final String name;
	protected final Metadata properties = new Metadata();
	/**
	 * Titles start empty, so commit writes "" for any not set.
	 */
	protected final String[] titles = { "", "", "" };
	protected final Parameter[] parameters = { new Parameter(), new Parameter(), new Parameter() };

	public PointModel(String name)
	{
		this.name = name;
	}

	public Metadata getProperties()
	{
		return properties;
	}

	public void setTitle(int parameter, String title)
	{
		titles[parameter] = title;
	}

	public Parameter getParameter(int parameter)
	{
		return parameters[parameter];
	}

	/**
	 * Takes the titles and directions of the parameters into the properties, under "parameterN." (N from 1):
	 * title, direction (horizontal or vertical) and value (true for the parameter that holds the model's values).
	 */
	public void commit()
	{
		// save writes only the properties, so commit must run first for the parameters to reach
		// the file.
		for (int i = 0; i < parameters.length; i++)
		{
			// Keys count from 1: index 0 gives "parameter1.title".
			String key = "parameter" + (i + 1) + ".";
			properties.put(key + "title", titles[i]);
			properties.put(key + "direction", parameters[i].horizontal ? "horizontal" : "vertical");
			properties.put(key + "value", parameters[i].value);
		}
	}

	/** Writes the properties to the model's file. */
	public void save() throws IOException
	{
		// The path is the directory string followed directly by the name; no separator is added.
		properties.save(AppContext.getGeometryDirectory() + name);
	}

	/**
	 * Which way a parameter runs where the model is shown, across (horizontal) or down (vertical), and whether it
	 * holds the model's values rather than a position.
	 */
	public static class Parameter
	{
		/**
		 * A new parameter runs across and holds a position, not the values.
		 */
		public boolean horizontal = true;
		public boolean value;

		/**
		 * Each setter sets both fields, so nothing from an earlier choice lingers.
		 */
		public void setHorizontal()
		{
			horizontal = true;
			value = false;
		}

		public void setVertical()
		{
			horizontal = false;
			value = false;
		}

		public void setHorizontalValue()
		{
			horizontal = true;
			value = true;
		}

		public void setVerticalValue()
		{
			horizontal = false;
			value = true;
		}
	}
}
