/*
 * Stand-in for the FLEXlm licence library's exception (see VendorInfo): it grants nothing.
 */
package com.macrovision.flexlm;

public class FlexlmException extends Exception
{
	public FlexlmException(String message)
	{
		super(message);
	}
}
