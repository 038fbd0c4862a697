package conch.com.launcherTV.market.utils;

/**
 * <p>数组工具类</p>
 *
 */
public class ArrayUtils {

  /**
   * Throws so that even reflective construction fails; the class holds only static helpers.
   */
  private ArrayUtils() {
    throw new AssertionError();
  }

  /**
   * 判断数组是否为null或长度为0
   *
   * @param array 被判断的数组
   * @return true 表示数组为空
   */
  public static <V> boolean isEmpty(V[] array) {
    return array == null || array.length == 0;
  }

  /**
   * 获取指定元素在数组中的上一个元素的值，如果数组为空、指定的元素不在数组中<b>或者</b>没有上一个元素，则返回缺省值对象
   *
   * @param array 指定的数组
   * @param target 指定的数组元素
   * @param defaultValue 缺省值
   * @param cyclic 数组是否循环
   * @return 数组元素
   */
  public static <V> V getLast(V[] array, V target, V defaultValue, boolean cyclic) {
    if (isEmpty(array)) {
      return defaultValue;
    }

    int idx = -1;
    // Stops at the first match, so with duplicates the earliest copy decides; isEquals lets a null
    // target match a null element.
    for (int i = 0; i < array.length; i++) {
      if (ObjectUtils.isEquals(target, array[i])) {
        idx = i;
        break;
      }
    }

    if (idx == -1) {
      return defaultValue;
    } else if (idx == 0) {
      // For {a, b, c} and target a, cyclic gives c and non-cyclic gives the default; a one-element
      // cyclic array returns that element itself.
      return cyclic ? array[array.length - 1] : defaultValue;
    } else {
      return array[idx - 1];
    }
  }

  /**
   * 获取指定元素在数组中的下一个元素的值，如果数组为空、指定的元素不在数组中<b>或者</b>没有下一个元素，则返回缺省值对象
   *
   * @param array 指定的数组
   * @param target 指定的数组元素
   * @param defaultValue 缺省值
   * @param cyclic 数组是否循环
   * @return 数组元素
   */
  public static <V> V getNext(V[] array, V target, V defaultValue, boolean cyclic) {
    if (isEmpty(array)) {
      return defaultValue;
    }

    int idx = -1;
    for (int i = 0; i < array.length; i++) {
      if (ObjectUtils.isEquals(target, array[i])) {
        idx = i;
        break;
      }
    }

    if (idx == -1) {
      return defaultValue;
    } else if (idx == array.length - 1) {
      // For {a, b, c} and target c, cyclic gives a and non-cyclic gives the default.
      return cyclic ? array[0] : defaultValue;
    } else {
      return array[idx + 1];
    }
  }

  /**
   * 获取指定元素在数组中的上一个元素的值，如果数组为空、指定的元素不在数组中<b>或者</b>没有上一个元素，则返回null
   *
   * @param array 指定的数组
   * @param target 指定的数组元素
   * @param cyclic 数组是否循环
   * @return 数组元素
   */
  public static <V> V getLast(V[] array, V target, boolean cyclic) {
    return getLast(array, target, null, cyclic);
  }

  /**
   * 获取指定元素在数组中的下一个元素的值，如果数组为空、指定的元素不在数组中<b>或者</b>没有下一个元素，则返回null
   *
   * @param array 指定的数组
   * @param target 指定的数组元素
   * @param cyclic 数组是否循环
   * @return 数组元素
   */
  public static <V> V getNext(V[] array, V target, boolean cyclic) {
    return getNext(array, target, null, cyclic);
  }

  /**
   * 获取指定元素在数组中的上一个元素值
   *
   * @param values 指定的数组
   * @param target 指定的数组元素
   * @param defaultValue 缺省值
   * @param cyclic 数组是否循环
   * @throws IllegalArgumentException 当数组长度为0时抛出
   * @return 数组元素
   */
  public static long getLast(long[] values, long target, long defaultValue, boolean cyclic) {
    // Unlike the object overloads, an empty array throws instead of yielding the default; a null
    // array fails on the length read.
    if (values.length == 0) {
      throw new IllegalArgumentException("The length of source array must be greater than 0.");
    } else {
      // Boxes the whole array on every call; the boxed default is never null, so unboxing the
      // result cannot fail.
      return getLast(ObjectUtils.transformLongArray(values), target, defaultValue, cyclic);
    }
  }

  /**
   * 获取指定元素在数组中的下一个元素值
   *
   * @param values 指定的数组
   * @param target 指定的数组元素
   * @param defaultValue 缺省值
   * @param cyclic 数组是否循环
   * @throws IllegalArgumentException 当数组长度为0时抛出
   * @return 数组元素
   */
  public static long getNext(long[] values, long target, long defaultValue, boolean cyclic) {
    // Same empty-array rule as the long getLast above.
    if (values.length == 0) {
      throw new IllegalArgumentException("The length of source array must be greater than 0.");
    } else {
      return getNext(ObjectUtils.transformLongArray(values), target, defaultValue, cyclic);
    }
  }

  /**
   * 获取指定元素在数组中的上一个元素值
   *
   * @param values 指定的数组
   * @param target 指定的数组元素
   * @param defaultValue 缺省值
   * @param cyclic 数组是否循环
   * @throws IllegalArgumentException 当数组长度为0时抛出
   * @return 数组元素
   */
  public static int getLast(int[] values, int target, int defaultValue, boolean cyclic) {
    if (values.length == 0) {
      throw new IllegalArgumentException("The length of source array must be greater than 0.");
    } else {
      return getLast(ObjectUtils.transformIntArray(values), target, defaultValue, cyclic);
    }
  }

  /**
   * 获取指定元素在数组中的下一个元素值
   *
   * @param values 指定的数组
   * @param target 指定的数组元素
   * @param defaultValue 缺省值
   * @param cyclic 数组是否循环
   * @throws IllegalArgumentException 当数组长度为0时抛出
   * @return 数组元素
   */
  public static int getNext(int[] values, int target, int defaultValue, boolean cyclic) {
    if (values.length == 0) {
      throw new IllegalArgumentException("The length of source array must be greater than 0.");
    } else {
      return getNext(ObjectUtils.transformIntArray(values), target, defaultValue, cyclic);
    }
  }
}
