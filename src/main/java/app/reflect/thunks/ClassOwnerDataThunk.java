/*
 * Keeps a KClassImpl.a_2 and a KClassImpl and on invoke passes them, data first and class second,
 * to KClassImpl.a_2.t, returning its result; every invoke repeats the call.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassOwnerDataThunk implements Function0 {
    public final KClassImpl.a_2 classData;
    public final KClassImpl klass;
    public ClassOwnerDataThunk(KClassImpl.a_2 classData,KClassImpl klass){
        this.classData = classData;
        this.klass =
            klass
        ;
        
    }
    
    @Override
    public Object invoke(){
        return KClassImpl.a_2.t(classData,klass);
    }
    
    
}
