/*
 * Singleton Function1 casting its argument to Class and returning ClassMethodMapper.methodsOf, not
 * a JavaClassMapper method.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function1;

public class JavaClassToMethodMapper implements Function1 {
    public static final JavaClassToMethodMapper INSTANCE = new JavaClassToMethodMapper();
    @Override
    public Object invoke (Object cls){
        return ClassMethodMapper.methodsOf((Class)cls);
    }
}
