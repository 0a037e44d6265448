/*
 * Reaches the test server class through the system class loader and reflection. Whichever
 * Robolectric sandbox loader runs a test, it talks to one shared copy of the server's static
 * state.
 */
package com.peltaren.greatgame;

import java.lang.reflect.Method;

/**
 * The stand-in server runs once per test JVM: it is loaded by the system class loader, outside
 * Robolectric's sandbox, and reached here through static methods that take and give strings.
 */
public final class TestServer {

    private static Class<?> server() throws Exception {
        return ClassLoader.getSystemClassLoader().loadClass("com.peltaren.greatgame.server.StubServer");
    }

    public static void start() {
        call("start");
    }

    /** Calls one of StubServer's static methods with string arguments. */
    public static String call(String name, String... args) {
        // Matches only a public static method with exactly as many String parameters as there are
        // arguments. Lookup, access and thrown failures all surface as IllegalStateException.
        try {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method method = server().getMethod(name, types);
            Object result = method.invoke(null, (Object[]) args);
            return result == null ? null : result.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
