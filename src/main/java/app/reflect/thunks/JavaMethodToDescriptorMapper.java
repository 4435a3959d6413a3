/*
 * Singleton Function1 that casts its argument to java.lang.reflect.Method and returns c_2.a_2.b of
 * it; a non-Method argument throws ClassCastException.
 */
package app.reflect.thunks;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.c_2;

public class JavaMethodToDescriptorMapper implements Function1 {
    public static final JavaMethodToDescriptorMapper INSTANCE = new JavaMethodToDescriptorMapper();
    @Override
    public Object invoke (Object method){
        return c_2.a_2.b((Method)method);
    }
}
