/*
 * Singleton Function1 that casts its argument to Class and returns JavaClassMapper.packageOf for
 * that class.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function1;

public class JavaClassToPackageMapper implements Function1 {
    public static final JavaClassToPackageMapper INSTANCE = new JavaClassToPackageMapper();
    @Override
    public Object invoke(Object cls){
        return JavaClassMapper.packageOf((Class)cls);
    }
}
