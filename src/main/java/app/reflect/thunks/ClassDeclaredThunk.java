/*
 * Stores a KClassImpl.a_2 and a KClassImpl, and on invoke calls KClassImpl.a_2.v with the data
 * first and the class second, returning the result uncached.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassDeclaredThunk implements Function0 {
    public final KClassImpl.a_2 classData;
    public final KClassImpl klass;
    public ClassDeclaredThunk(KClassImpl.a_2 classData,KClassImpl klass){
        this.classData = classData;
        this.klass = klass;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.v(classData,klass);
    }
}
