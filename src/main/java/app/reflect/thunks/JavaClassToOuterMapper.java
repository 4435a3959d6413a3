/*
 * Singleton Function1 that casts its argument to Class and returns JavaClassMapper.outerOf for
 * that class.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function1;

public class JavaClassToOuterMapper implements Function1 {
    public static final JavaClassToOuterMapper INSTANCE = new JavaClassToOuterMapper();
    @Override
    public Object invoke ( Object cls){
        return JavaClassMapper.outerOf((Class)cls);
    }
}
