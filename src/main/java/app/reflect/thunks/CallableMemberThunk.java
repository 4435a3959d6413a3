/*
 * Holds a CallableMemberDescriptor and an int index, and on each invoke passes both to e_2.H,
 * descriptor first, returning its result; the index is not range-checked here and nothing is
 * cached.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.e_2;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

public class CallableMemberThunk implements Function0<Object> {
    public final CallableMemberDescriptor descriptor;
    public final int index;
    public CallableMemberThunk(CallableMemberDescriptor descriptor, int index){
        
        this.descriptor = descriptor;
        this.index = index;
        
    }
    @Override
    public Object invoke(){
        return e_2.H(descriptor,index);
    }
}
