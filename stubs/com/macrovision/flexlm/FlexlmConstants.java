/*
 * Stand-in for the FLEXlm licence library's constants interface (see VendorInfo): it grants nothing.
 */
package com.macrovision.flexlm;

public interface FlexlmConstants
{
}
