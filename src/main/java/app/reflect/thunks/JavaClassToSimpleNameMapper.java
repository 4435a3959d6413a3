/*
 * Singleton Function1 that casts its argument to Class and returns JavaClassMapper.simpleName for
 * that class unchanged.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function1;

public class JavaClassToSimpleNameMapper implements Function1 {
    public static final JavaClassToSimpleNameMapper INSTANCE = new JavaClassToSimpleNameMapper();
    @Override
    public Object invoke(Object cls){
        return JavaClassMapper.simpleName((Class)cls);
    }
}
