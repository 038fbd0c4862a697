package conch.com.launcherTV.market.utils;

/**
 * <p/>
 * Basic object operations, such as converting an object to String, converting arrays and
 * comparing objects.
 *
 */
public class ObjectUtils {

	private ObjectUtils() {
		throw new AssertionError();
	}

	/**
	 * 判断两个对象是否相等。
	 *
	 * @param actual 操作对象1
	 * @param expected 操作对象2
	 * @return true : 两个对象相等
	 */
	public static boolean isEquals(Object actual, Object expected) {
		// The identity test covers both-null and same-instance; equals is only called on a
		// non-null actual.
		return actual == expected || (actual == null ? expected == null : actual.equals(expected));
	}

	/**
	 * 获取字符串对象
	 * <ul>
	 * <li>如果为{@code null}，返回{@code ""}</li>
	 * <li>如果不是{@code null}，返回调用{@code toString}后的字符串</li>
	 * </ul>
	 *
	 * @param obj 操作对象
	 * @return 字符串
	 */
	public static String nullStrToEmpty(Object obj) {
		// Strings come back as they are, without a toString call.
		return (obj == null ? "" : (obj instanceof String ? (String) obj : obj.toString()));
	}

	/**
	 * long[] => Long[]
	 *
	 * @param t 待转换的数组
	 * @return 转换后的数组
	 */
	public static Long[] transformLongArray(long[] t) {
		Long[] r = new Long[t.length];

		for (int i = 0; i < t.length; i++) {
			r[i] = t[i];
		}

		return r;
	}

	/**
	 * Long[] => long[]
	 *
	 * @param t 待转换的数组
	 * @return 转换后的数组
	 */
	public static long[] transformLongArray(Long[] t) {
		long[] r = new long[t.length];

		for (int i = 0; i < t.length; i++) {
			// Unboxing a null element throws NullPointerException.
			r[i] = t[i];
		}

		return r;
	}

	/**
	 * int[] => Integer[]
	 *
	 * @param t 待转换的数组
	 * @return 转换后的数组
	 */
	public static Integer[] transformIntArray(int[] t) {
		Integer[] r = new Integer[t.length];

		for (int i = 0; i < t.length; i++) {
			r[i] = t[i];
		}

		return r;
	}

	/**
	 * Integer[] => int[]
	 *
	 * @param t 待转换的数组
	 * @return 转换后的数组
	 */
	public static int[] transformIntArray(Integer[] t) {
		int[] r = new int[t.length];

		for (int i = 0; i < t.length; i++) {
			// Unboxing a null element throws NullPointerException.
			r[i] = t[i];
		}

		return r;
	}

	/**
	 * 同类型数据的大小比较，{@code null}小于任何非{@code null}数据
	 *
	 * @param a 待比较数据1
	 * @param b 待比较数据2
	 * @return {@code 0}: 两者相等<br>
	 * 负数: 数据1小于数据2<br>
	 * 正数: 数据1大于数据2
	 */
	public static <V> int compare(V a, V b) {
		if (a == null) {
			return b == null ? 0 : -1;
		} else {
			// A non-null a must be Comparable to b's type, otherwise the cast throws
			// ClassCastException.
			return b == null ? 1 : ((Comparable<V>) a).compareTo(b);
		}
	}
}
