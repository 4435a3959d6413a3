/*
 * Defers KClassImpl.a_2.q on a stored KClassImpl until invoke, passing the class itself rather
 * than a KClassImpl.a_2.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassSupertypesThunk implements Function0 {
    public final KClassImpl klass;
    public ClassSupertypesThunk(KClassImpl klass){
        this.klass = klass;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.q(klass);
    }
}
