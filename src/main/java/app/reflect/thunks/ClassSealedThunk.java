/*
 * Wraps a KClassImpl.a_2 as a Function0; each invoke hands it to KClassImpl.a_2.l and returns that
 * value without caching.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassSealedThunk implements Function0 {
    public final KClassImpl.a_2 classData;
    public ClassSealedThunk(KClassImpl.a_2 classData){
        this.classData = classData;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.l(classData);
    }
}
