/*
 * Defers KClassImpl.a_2.j on the stored KClassImpl.a_2 until invoke runs, repeating the call on
 * every invoke with no caching.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class ClassDataOwnerThunk implements Function0 {
    public final KClassImpl.a_2 classData;
    public ClassDataOwnerThunk(KClassImpl.a_2 classData){
        this.classData = classData;
    }
    @Override
    public Object invoke(){
        return KClassImpl.a_2.j(classData);
    }
}
