/**
 * The panel of LwrsWidget that shows the profile along the current transect. Only its guard flags are here
 * so far: its component part (made as new ProfilePanel(boolean, owner, int), getTransect()) comes with
 * LwrsWidget, as Transect is not yet in the build.
 */
public class ProfilePanel
{
	public static boolean loopGuard;
	public static boolean resetToggle;
	public static boolean stopEarly;
	public static boolean branchFlag;
}
