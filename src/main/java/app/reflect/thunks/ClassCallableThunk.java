/*
 * Captures a KClassImpl and a KClassImpl.a_2 so that a later invoke can call KClassImpl.a_2.p with
 * them, class first and data second, returning that result without caching it.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassCallableThunk implements Function0 {
    public final KClassImpl klass;
    public final KClassImpl.a_2  classData;
    public ClassCallableThunk(KClassImpl klass,KClassImpl.a_2 classData){
        this.klass =
            klass
        ;
        this.classData = classData;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.p(klass,classData);
    }
}
