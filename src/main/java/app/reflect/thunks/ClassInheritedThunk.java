/*
 * Pairs a KClassImpl.a_2 with a KClassImpl and on invoke calls KClassImpl.a_2.u with the data
 * first and the class second, the same order the constructor takes.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassInheritedThunk implements Function0 {
    public final KClassImpl.a_2 classData;
    public final KClassImpl klass;
    public ClassInheritedThunk(KClassImpl.a_2 classData,KClassImpl klass){
        this.classData = classData;
        this.klass = klass;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.u(classData,klass);
    }
}
