/*
 * Holds a DescriptorOwner and on each invoke returns e_2.G applied to it; DescriptorOwnerThunk has
 * the same shape but calls e_2.F instead.
 */
package app.reflect.thunks;

import descriptors.DescriptorOwner;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.e_2;

public class DescriptorDefaultThunk implements Function0<Object> {
    public final DescriptorOwner owner;
    public DescriptorDefaultThunk(DescriptorOwner owner){
        
        this.owner = owner;
        
    }
    @Override
    public Object invoke(){
        return e_2.G(owner);
    }
}
