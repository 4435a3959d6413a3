/*
 * Wraps a KClassImpl.a_2 as a Function0; each invoke calls KClassImpl.a_2.e on it and returns the
 * result unchanged.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassCompanionThunk implements Function0 {
    public final KClassImpl.a_2 classData;
    public ClassCompanionThunk(KClassImpl.a_2 classData){
        this.classData = classData;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.e(classData);
    }
}
