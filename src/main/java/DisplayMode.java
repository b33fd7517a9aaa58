/**
 * Which velocity the travel-time calculation (TravelTimeCalculator.interpolation) takes for the top layer:
 * the layer's own, or the fast or the slow velocity of an anisotropic medium where the tables have it.
 */
public enum DisplayMode
{
	Normal,
	/**
	 * Used only where the tables give an anisotropic velocity.
	 */
	AnisotropicFast,
	AnisotropicSlow
}
