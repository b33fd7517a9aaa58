/*
 * Stand-in for the FLEXlm licence library, which cannot be had here.
 * It holds only what FlexVendorInfo uses and grants no licence: the vendor data it describes
 * is never checked against anything, so every licence check that needs the library fails.
 */
package com.macrovision.flexlm;

import java.security.PublicKey;

public abstract class VendorInfo
{
	public VendorInfo() throws FlexlmException
	{
	}

	public abstract String getVendorName();

	public abstract PublicKey getPublicKey(int keyInd);

	public abstract int[] getEncryptionSeeds();

	public abstract int[] getVendorKeys();

	public abstract int[] getCroKeys();

	public abstract int getDefaultStrength();
}
