/*
 * Wraps an e_2 value as a Function0<Object>; each invoke passes it to e_2.D and returns that value
 * as is.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.e_2;

public class ModuleTypesThunk implements Function0<Object> {
    public final e_2 descriptor;
    public ModuleTypesThunk(e_2 descriptor){
        
        this.descriptor = descriptor;
        
    }
    @Override
    public Object invoke(){
        return e_2.D(descriptor);
    }
}
