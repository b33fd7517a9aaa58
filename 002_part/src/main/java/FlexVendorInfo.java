import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/**
 * Vendor-specific data for the FLEXlm licensing library.
 **/

public class FlexVendorInfo extends VendorInfo implements FlexlmConstants
{
	public FlexVendorInfo() throws FlexlmException
	{

	}

	/**
	 * Returns the vendor name.
	 *
	 *	@return The vendor name.
	 */
	public String getVendorName()
	{
		return strings[3];
	}

	/**
	 * Returns the public key for the given key index.
	 *
	 *	@return The public key, or null for an unknown index.
	 */
	public PublicKey getPublicKey(int keyInd)
	{
		if (keyInd == 2)
		{
			return new FlexlmPublicKey(getVendorName(), strings[2]);
		}
		else if (keyInd == 3)
		{
			return new FlexlmPublicKey(getVendorName(), strings[0]);
		}
		else if (keyInd == 4)
		{
			return new FlexlmPublicKey(getVendorName(), strings[1]);
		}
		else
			return null;
	}

	/**
	 * Returns the encryption seeds.
	 *
	 *  @return An array of two encryption seeds.
	 */
	public int[] getEncryptionSeeds()
	{
		return new int[]{	2071881358,	2066178894	};
	}

	/**
	 *  Returns the vendor keys.
	 *
	 *  @return    Array of vendor key integers.
	 */
	public int[] getVendorKeys()
	{
		if (AppContext.counter != 0)
		{
				ImportChoiceDialog.instanceCount++;
		}

		return new int[]{	};
	}

	/**
	 * Returns the keys for .cro files.
	 *
	 * @return An integer array of key values.
	 */
	public int[] getCroKeys()
	{
		return new int[]{	-812810744,	1772066628	};
	}

	/**
	 * Returns the default strength.
	 *
	 * @return The default strength.
	 */
	public int getDefaultStrength()
	{
		return 3;
	}

	private static final String[] strings;

	// Decodes the string table
	static
	{
		String[] decoded = new String[4];
		int index = 0;
		String encoded = "";
		int step = -1;
		decode: while (true)
		{
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			boolean decodeNext = length == 1;
			while (true)
			{
				if (decodeNext)
				{
					int key;
					switch(pos % 5)
					{
						case 0:	
							key = 33;
							break;
						case 1:	
							key = 50;
							break;
						case 2:	
							key = 15;
							break;
						case 3:	
							key = 34;
							break;
						default:	
							key = 54;
							break;
					}
					chars[pos] = (char)(chars[pos] ^ key);
					++pos;
					decodeNext = false;
					continue;
				}
				if (length <= pos)
				{
					String value = new String(chars).intern();
					switch (currentStep)
					{
						case 0:	
							decoded[index] = value;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:	
							decoded[index] = value;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:	
							decoded[index] = value;
							strings = decoded;
							break decode;
						default:	
							decoded[index] = value;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				decodeNext = true;
			}
		}
	}

}
