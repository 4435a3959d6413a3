/*
 * Holds a KClassImpl.a_2 and forwards it to KClassImpl.a_2.w on each invoke, returning that result
 * without caching it here.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassFieldsThunk implements Function0 {
    public final KClassImpl.a_2 classData;
    public ClassFieldsThunk(KClassImpl.a_2 classData){
        this.classData = classData;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.w(classData);
    }
}
