// Stand-in for the cocos2d-x engine's JS <-> Java bridge (plain stand-in: no JS engine); it keeps and prints what
// Java hands to the script and makes the script's reflection calls to Java's static methods, printing one it cannot make.
package org.cocos2dx.lib;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<>();

    public static int evalString(String script) {
        synchronized (scripts) {
            scripts.add(script);
        }
        System.out.println("to script: " + script);
        return 0;
    }

    // the script's jsb.reflection.callStaticMethod("com/DSH", name, ...) with string arguments
    public static Object callStaticMethod(String className, String methodName, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method;
        try {
            method = Class.forName(className.replace('/', '.')).getMethod(methodName, types);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // the engine reports a call it cannot make and the game goes on
            System.out.println("bridge cannot call " + className + "." + methodName + " with " + args.length + " string arguments");
            return null;
        }
        return method.invoke(null, (Object[]) args);
    }
}
