/**
 * The program's start: the start dialog, with the import choices enabled.
 */
public class Main
{
	public static void main(String[] args)
	{
		// The 1 turns on the start dialog's import choices.
		AppLauncher.launch(null, 1, args, null);
	}
}
