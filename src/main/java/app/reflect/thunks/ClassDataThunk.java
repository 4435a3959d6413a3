/*
 * Defers KClassImpl.a_2.h until invoke, passing it the stored KClassImpl itself rather than a
 * KClassImpl.a_2; each invoke repeats the call.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassDataThunk implements Function0 {
    public final KClassImpl klass;
    public ClassDataThunk(KClassImpl klass) {
        this.klass = klass;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.h(klass);
    }
}
