/*
 * Holds one process-wide flag, speakerOff, which starts true.
 */
package informative.world.video.callerid;

public class Util {

	public static boolean speakerOff = true;
}
