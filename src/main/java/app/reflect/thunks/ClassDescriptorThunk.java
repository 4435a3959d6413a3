/*
 * Wraps a g_2 value as a Function0; each invoke passes it to the static g_2.n0 and returns
 * whatever that call returns.
 */
package app.reflect.thunks;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.g_2;

public class ClassDescriptorThunk implements Function0<Object> {
    public final g_2 descriptor;
    public ClassDescriptorThunk(g_2 descriptor){
        this.descriptor = descriptor;
    }
    @Override
    public Object invoke(){
        return g_2.n0(descriptor);
    }
}
