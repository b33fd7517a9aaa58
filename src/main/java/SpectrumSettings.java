/**
 * The settings of the angle spectra (AngleSpectrum), each of which keeps a reference to them: the number of
 * bins the half turn of angles is divided into.
 */
public class SpectrumSettings
{
	/**
	 * Shared by reference, so a change reaches every spectrum that holds it.
	 */
	public int binCount;
}
