package com.zallaro.nourishinglife.common.factory;

import java.lang.reflect.Constructor;

/**
 * Creates objects reflectively; returns null when the class cannot be instantiated.
 */
public class BaseFactory {

    /**
     * new instance by the no-argument constructor
     *
     * @param clazz
     * @return the new object, null on failure
     */
    public static <T> T newInstance(Class<T> clazz) {
        try {
            // Needs a public no-argument constructor. Any failure, including an exception thrown
            // by the constructor itself, is printed and ends in null, so callers must check for
            // null.
            return clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * new instance by the constructor with exactly these parameter types
     *
     * @param clazz
     * @param types constructor parameter types
     * @param args  constructor arguments
     * @return the new object, null on failure
     */
    public static <T> T newInstance(Class<T> clazz, Class<?>[] types, Object[] args) {
        try {
            // getConstructor finds only a public constructor whose parameter types match types
            // exactly and in order; args must line up with them.
            Constructor<T> constructor = clazz.getConstructor(types);
            return constructor.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
