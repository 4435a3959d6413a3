/*
 * Wraps a KClassImpl.a_2 so that KClassImpl.a_2.m runs on it only when invoke is called, and again
 * on each later call.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassEnumThunk implements Function0 {
    public final KClassImpl.a_2 classData;
    public ClassEnumThunk(KClassImpl.a_2 classData){
        this.classData = classData;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.m(classData);
    }
}
