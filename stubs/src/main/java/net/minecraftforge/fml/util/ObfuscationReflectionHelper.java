// Stand-in for Forge 47: finds a declared method by its SRG name and opens it.
package net.minecraftforge.fml.util;

import java.lang.reflect.Method;

public final class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {}

    public static Method findMethod(Class<?> owner, String name, Class<?>... parameters) {
        try {
            Method m = owner.getDeclaredMethod(name, parameters);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Unable to find method " + name + " in " + owner.getName(), e);
        }
    }
}
