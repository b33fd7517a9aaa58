/**
 * Guard fields read by ComplexGrid, ModelEntry and SpectrogramWriter; they keep their default values, so every
 * guarded loop runs to its end.
 */
public class Flags
{
	public static boolean stopLoops;
	public static boolean enabled;
	public static boolean halt;
}
