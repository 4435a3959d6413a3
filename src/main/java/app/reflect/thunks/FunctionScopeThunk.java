/*
 * Holds a k_2 value and on each invoke returns k_2.j0 applied to it; the call is deferred until
 * invoke and never cached.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.k_2;

public class FunctionScopeThunk implements Function0 {
    public final k_2 descriptor;
    public FunctionScopeThunk(k_2 descriptor){
        
        this.descriptor = descriptor;
        
    }
    
    
    @Override
    public Object invoke(){
        return k_2.j0(descriptor);
    }
}
