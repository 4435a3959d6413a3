/*
 * Wraps an e_2 value so that e_2.A runs on it only when invoke is called, returning that result
 * unchanged.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.e_2;

public class ModuleNameThunk implements Function0<Object> {
    public final e_2 descriptor;
    public ModuleNameThunk(e_2 descriptor){
        
        this.descriptor = descriptor;
        
    }
    @Override
    public Object invoke(){
        return e_2.A(descriptor);
    }
    
}
