/*
 * Wraps a KClassImpl.a_2 as a Function0 and forwards it to KClassImpl.a_2.k each time invoke runs,
 * returning the result unchanged.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassNestedThunk implements Function0 {
    public final KClassImpl.a_2 classData;
    public ClassNestedThunk(KClassImpl.a_2 classData){
        this.classData = classData;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.k(classData);
    }
}
