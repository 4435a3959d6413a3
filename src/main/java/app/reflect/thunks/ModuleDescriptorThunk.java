/*
 * Wraps an e_2 value as a Function0<Object> whose invoke forwards it to e_2.z and returns that
 * result as is.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.e_2;

public class ModuleDescriptorThunk implements Function0<Object> {
    public final e_2 descriptor;
    public ModuleDescriptorThunk(e_2 descriptor){
        
        this.descriptor = descriptor;
        
    }
    @Override
    public Object invoke(){
        return e_2.z(descriptor);
    }
}
