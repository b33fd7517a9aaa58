import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A field's record line holds its name, label and order number, each cut to the room it has.
 */
public class FieldDescriptorTest
{
	@Test
	public void longNameAndLabelAreCutToTheirRoom()
	{
		FieldDescriptor field = new FieldDescriptor();
		field.name = "OFFSET";
		field.label = "L";
		byte[] line = new byte[40];
		field.writeRecord(line, 0);
		assertEquals("OFF L                     1    ", new String(line, 0, 31));
		field.label = "Distance from source to receiver";
		field.writeRecord(line, 0);
		assertEquals("OFF Distance from source  1    ", new String(line, 0, 31));
	}
}
