package common;

/** 存储值的基类 */
public class BaseStoredValues {
}
