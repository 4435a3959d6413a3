/*
 * Holds a KClassImpl and on each invoke returns KClassImpl.a_2.i applied to it; the call runs only
 * when invoked.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassTypeThunk implements Function0 {
    public final KClassImpl klass;
    public ClassTypeThunk(KClassImpl klass){
        this.klass = klass;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.i(klass);
    }
}
