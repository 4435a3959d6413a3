/*
 * Wraps a q_2 value as a Function0 whose invoke passes it to the static q_2.a; each invoke repeats
 * that call and caches nothing.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.q_2;

public class CallableDescriptorThunk implements Function0 {
    public final q_2 descriptor;
    public CallableDescriptorThunk(q_2 descriptor){
        this.descriptor = descriptor;
    }
    @Override
    public Object invoke(){
        return q_2.a(descriptor);
    }
}
