/*
 * Singleton Function1 that casts its argument to Class and returns JavaClassMapper.toKClass for
 * that class.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function1;

public class JavaClassToKClassMapper implements Function1 {
    public static final JavaClassToKClassMapper INSTANCE = new JavaClassToKClassMapper();
    @Override
    public Object invoke(Object cls){
        return JavaClassMapper.toKClass((Class)cls);
    }
}
