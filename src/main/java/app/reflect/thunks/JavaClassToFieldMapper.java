/*
 * Singleton Function1 that casts its argument to Class and returns JavaClassMapper.fieldsOf for
 * that class.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function1;

public class JavaClassToFieldMapper implements Function1 {
    public static final JavaClassToFieldMapper INSTANCE = new JavaClassToFieldMapper();
    @Override
    public Object invoke ( Object cls){
        return JavaClassMapper.fieldsOf((Class)cls);
    }
}
