/*
 * Holds a KClassImpl and on each invoke returns the result of KClassImpl.a_2.r applied to it, with
 * nothing cached.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassTypeParamsThunk implements Function0 {
    public final KClassImpl klass;
    public ClassTypeParamsThunk(KClassImpl klass){
        this.klass = klass;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.r(klass);
    }
}
