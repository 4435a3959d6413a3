/*
 * Wraps a k_2 value as a Function0; invoke calls k_2.i0 on it, whereas FunctionScopeThunk calls
 * k_2.j0 on the same type.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.k_2;

public class FunctionDescriptorThunk implements Function0 {
    public final k_2 descriptor;
    public FunctionDescriptorThunk(k_2 descriptor){
        
        this.descriptor = descriptor;
        
    }
    
    
    @Override
    public Object invoke(){
        return k_2.i0(descriptor);
    }
}
