/*
 * Holds an l_2 value and on invoke returns l_2.j0 of it; PropertyScopeThunk wraps the same type
 * but calls l_2.i0.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.l_2;

public class PropertyListThunk implements Function0 {
    public final l_2 descriptor;
    public PropertyListThunk(l_2 descriptor){
        this.descriptor =
            descriptor
        ;
        
    }
    @Override
    public Object invoke(){
        return l_2.j0(descriptor);
    }
}
