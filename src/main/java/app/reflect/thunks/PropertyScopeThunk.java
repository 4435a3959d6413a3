/*
 * Wraps an l_2 value as a Function0 whose invoke passes it to l_2.i0 and returns that result,
 * repeating the call each time.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.l_2;

public class PropertyScopeThunk implements Function0 {
    public final l_2 descriptor;
    
    public PropertyScopeThunk(l_2 descriptor){
        this.descriptor =
            descriptor
        ;
        
    }
    @Override
    public Object invoke(){
        return l_2.i0(descriptor);
    }
}
