/*
 * Clamps a float or int into an inclusive range, e.g. constrain(12, 0, 10) returns 10.
 */
package conch.com.launcherTV.pubilc.tablayout;

public class MathUtils {

	static float constrain(float amount, float min, float max) {
		return amount < min ? min : (amount > max ? max : amount);
	}


	static int constrain(int amount, int low, int high) {
		return amount < low ? low : (amount > high ? high : amount);
	}

}
