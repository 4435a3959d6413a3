/*
 * Holds a DescriptorOwner and defers e_2.F on it until invoke, which repeats the call each time
 * and returns the result uncached.
 */
package app.reflect.thunks;

import descriptors.DescriptorOwner;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.e_2;

public class DescriptorOwnerThunk implements Function0<Object> {
    public final DescriptorOwner owner;
    public DescriptorOwnerThunk(DescriptorOwner owner){
        
        this.owner = owner;
        
    }
    @Override
    public Object invoke(){
        return e_2.F(owner);
    }
}
