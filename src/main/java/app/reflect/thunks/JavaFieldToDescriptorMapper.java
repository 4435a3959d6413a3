/*
 * Singleton Function1 that casts its argument to Class and returns c_2.b_2.b applied to it; other
 * types throw ClassCastException.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.c_2;

public class JavaFieldToDescriptorMapper implements Function1 {
    public static final JavaFieldToDescriptorMapper INSTANCE = new JavaFieldToDescriptorMapper();
    @Override
    public Object invoke(Object cls){
        return c_2.b_2.b((Class)cls);
    }
}
