/*
 * Creates an object through its no-argument constructor, printing the trace and returning null on
 * any failure.
 */
package com.dalnovex.app.util;

public final class InstanceUtils {

    public static Object newInstance(Class clazz)
    {
        Object object=null;

        try {
            object = clazz.newInstance();

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return object;
    }

}
