/*
 * Stateless Function0 shared via INSTANCE whose invoke uses no captured data and returns
 * KClassImpl.a_2.o() each time.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.KClassImpl;

public class EmptyClassDataThunk implements Function0 {
    public static final EmptyClassDataThunk INSTANCE = new EmptyClassDataThunk();
    
    @Override
    public Object invoke(){
        return KClassImpl.a_2.o();
    }
    
    
}
