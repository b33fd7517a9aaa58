/*
 * Stand-in for the FLEXlm licence library's public key (see VendorInfo): it holds the vendor
 * name and key text it is given and verifies nothing, so no licence is granted through it.
 */
package com.macrovision.flexlm.misc;

import java.security.PublicKey;

public class FlexlmPublicKey implements PublicKey
{
	private final String key;

	public FlexlmPublicKey(String vendor, String key)
	{
		this.key = key;
	}

	public String getAlgorithm()
	{
		return null;
	}

	public String getFormat()
	{
		return null;
	}

	public byte[] getEncoded()
	{
		return key == null ? null : key.getBytes();
	}
}
