/*
 * Wraps a KClassImpl.a_2 as a Function0 whose every invoke forwards it to KClassImpl.a_2.s and
 * returns that result as is.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassConstructorThunk implements Function0 {
    public final KClassImpl.a_2 classData;
    public ClassConstructorThunk(KClassImpl.a_2 classData){
        this.classData = classData;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.s(classData);
    }
}
