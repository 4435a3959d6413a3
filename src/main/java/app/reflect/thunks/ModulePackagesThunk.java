/*
 * Holds an e_2 value and forwards it to e_2.B on each invoke, returning the result; nothing is
 * cached between calls.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.e_2;

public class ModulePackagesThunk implements Function0<Object> {
    public final e_2 descriptor;
    public ModulePackagesThunk(e_2 descriptor){
        
        this.descriptor = descriptor;
        
    }
    @Override
    public Object invoke(){
        return e_2.B(descriptor);
    }
}
